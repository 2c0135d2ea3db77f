/*
 * Serves as the launch screen. It starts the push SDK and Bmob, then looks up ConfigerEntity
 * records in the background. From the record with the latest update time it stores the shop URL
 * and offers a store update if the server version code is higher than the installed one. It then
 * opens the LitePal database and reads the stored guide flag. That flag decides whether the pager
 * holds a welcome page and a login page or only the login page. Showing the login page shrinks and
 * raises the logo and plays the login fragment's entry animation. Pressing back twice within two
 * seconds ends the process.
 */
package com.bradenia.erouter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.bradenia.erouter.activity.fragment.outlayer.LoginAnimFragment;
import com.bradenia.erouter.activity.fragment.outlayer.WelcomAnimFragment;
import com.bradenia.erouter.activity.fragment.outlayer.WelcomAnimFragment.WelcomAnimFragmentInterface;
import com.bradenia.erouter.common.ConfigerEntity;
import com.bradenia.erouter.until.DisplayUtil;
import com.bradenia.erouter.view.ParentViewPager;
import com.gc.materialdesign.widgets.Dialog;
import com.igexin.sdk.PushManager;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.tablemanager.Connector;

public class WelcomeActivity extends FragmentActivity {

    /**
     * Logo.
     */
    private TextView tv_logo;

    /**
     * 父级ViewPager.
     */
    private ParentViewPager vp_parent;

    /**
     * Logo动画开始高度.
     */
    private float mLogoY;

    /**
     * Logo动画.
     */
    private AnimatorSet mAnimatorSet;

    /**
     * 欢迎动画Fragment.
     */
    private WelcomAnimFragment mWelcomAnimFragment;

    /**
     * 登录动画Fragment.
     */
    private LoginAnimFragment mLoginAnimFragment;
    /**
     * 欢迎动画Fragment.
     */
    private final int FRAGMENT_WELCOMEANIM = 0;

    /**
     * 登录动画Fragment.
     */
    private final int FRAGMENT_LOGINANIM = 1;

    /**
     * Static, so the two-second exit window is shared by all instances; true only between the
     * first back press and the delayed reset.
     */
    private static Boolean isExit = false;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push SDK is given the application context, not this activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
        //bmob后端云
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");

        BmobQuery<ConfigerEntity> bmobQuery = new BmobQuery<ConfigerEntity>();
        // Only records whose isNew value differs from "true" are fetched.
        bmobQuery.addWhereNotEqualTo("isNew", "true");
        // The query runs asynchronously, so the rest of onCreate goes on while the listener waits
        // for the result.
        bmobQuery.findObjects(this, new FindListener<ConfigerEntity>() {

            @Override
            public void onSuccess(List<ConfigerEntity> object) {
                // A null or empty result leaves the stored URL and the update check untouched.
                if (object != null && object.size() > 0) {
                    ConfigerEntity newConfiger = object.get(0);
                    // Each entry is compared with the running pick, whose date dateFirst holds, so
                    // the entry with the latest update date is used.
                    if (object.size() > 1) {
                        DateFormat fmt = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date dateFirst = null;
                        try {
                            dateFirst = fmt.parse(object.get(0).getUpdatedAt());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // If the first record's date cannot be parsed, the callback stops
                            // here: no URL is stored and no update check runs.
                            return;
                        }

                        for (int i = 1; i < object.size(); i++) {
                            Date dateTemp = null;
                            try {
                                dateTemp = fmt.parse(object.get(i)
                                        .getUpdatedAt());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // after is strict, so on equal dates the earlier entry stays chosen;
                            // with dates 10:00, 12:00 and 11:00, index 1 is picked and 11:00 does
                            // not replace it.
                            if (dateTemp.after(dateFirst)) {
                                newConfiger = object.get(i);
                                dateFirst = dateTemp;
                            }
                        }
                    }
                    /**
                     * 保存购物地址
                     */
					SharedPreferences sharePre = getSharedPreferences("Erouter",
							MODE_PRIVATE);
					// Uses the same "Erouter" preferences file that holds the guide flag.
					Editor editor = sharePre.edit();
					editor.putString("buyurl", newConfiger.getBuyurl());
					editor.commit();
                    /**
                     * 检查版本更新
                     */
                    PackageManager pm = getPackageManager();
                    PackageInfo pi = null;
                    try {
                        pi = pm.getPackageInfo(getPackageName(), 0);
                        String versionName = pi.versionName;
                        int code = pi.versionCode;
                        // Installed code 5 against server code 6 shows the dialog; an equal or
                        // higher installed code shows nothing.
                        if (code < newConfiger.getVersionCode()) {
                            // 跳转到市场应用升级
                            Dialog dialog = new Dialog(WelcomeActivity.this,
                                    "有新版本啦", newConfiger.getUpdateNote());
                            dialog.addCancelButton("下次再说");
                            dialog.setOnAcceptButtonClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // A market: URI opens this package's store page; the catch
                                        // covers devices where no app can handle that intent,
                                        // because startActivity then throws.
                                        String str = "market://details?id="
                                                + getPackageName();// 本app的包名
                                        Intent localIntent = new Intent(
                                                "android.intent.action.VIEW");
                                        localIntent.setData(Uri.parse(str));
                                        startActivity(localIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.show();
                            dialog.getButtonAccept().setText("去应用商店更新");
                        }
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });

        // Creates or opens the LitePal database before any DataSupport query runs.
        Connector.getDatabase();
        // The guide flag read just after this must be set before init builds the adapter, because
        // getCount and getItem branch on it.
        setContentView(R.layout.activity_welcome);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status bar flag exists only from KitKat onward.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        /**
         * 是否需要一体机导航页
         */
        isNeedLoadGuide = isNeedGuide();

        /**
         * 查找控件
         */
        findView();

        /**
         * 设置点击
         */
        setClick();

        /**
         * 初始化adapter
         */
        init();
    }

    /**
     * 查找控件.
     */
    private void findView() {
        tv_logo = (TextView) findViewById(R.id.tv_logo);
        vp_parent = (ParentViewPager) findViewById(R.id.vp_parent);
    }

    /**
     * 设置监听.
     */
    private void setClick() {

        // Drives the login animations when the pager lands on a page.
        vp_parent.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int selectId) {
                // In guide mode, reaching page 1 shows the login view and stores the flag that
                // skips the guide on the next launch.
                if (isNeedLoadGuide) {
                    switch (selectId) {
                        case FRAGMENT_LOGINANIM: // 登录页
                            showLoginView();
                            loadLogin(null);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Without the guide, there is only one page; the logo animation is delayed
                    // 8000 ms and the login fragment animation 600 ms.
                    vp_parent.mLoginPageLock = true;
                    tv_logo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mLogoY set to 0f means not yet captured; the Y is read once, before
                            // the first animation moves the logo, so later runs start from the
                            // original spot.
                            if (mLogoY == 0f)
                                mLogoY = ViewHelper.getY(tv_logo);
                            playLogoInAnim();
                        }
                    }, 8000);
                    vp_parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoginAnimFragment.playInAnim();
                        }
                    }, 600);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    /*
     * 显示登录界面.
	 */
    private void showLoginView() {
        // Locks the pager, starts the login fragment animation after 300 ms and the logo animation
        // after 500 ms.
        vp_parent.mLoginPageLock = true;
        tv_logo.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLogoY == 0f)
                    mLogoY = ViewHelper.getY(tv_logo);

                playLogoInAnim();
            }
        }, 500);

        vp_parent.postDelayed(new Runnable() {

            @Override
            public void run() {
                mLoginAnimFragment.playInAnim();
            }
        }, 300);
    }

    /**
     * 初始化adapter.
     */
    private void init() {
        ParentFragmentStatePagerAdapter adapter = new ParentFragmentStatePagerAdapter(
                getSupportFragmentManager());
        vp_parent.setAdapter(adapter);
    }

    /**
     * Logo第二阶段动画.
     */
    private void playLogoInAnim() {

        // The logo shrinks to 70% in both directions and moves from its captured Y to 60 dp,
        // converted to pixels.
        ObjectAnimator anim1 = ObjectAnimator
                .ofFloat(tv_logo, "scaleX", 1f, 0.7f);
        ObjectAnimator anim2 = ObjectAnimator
                .ofFloat(tv_logo, "scaleY", 1f, 0.7f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(tv_logo, "y", mLogoY,
                DisplayUtil.dip2px(this, 60));

        // Cancels a set that is still running so two sets don't animate the same properties at
        // once.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }

        mAnimatorSet = new AnimatorSet();
        // Chaining anim1 with anim2 and anim2 with anim3 starts all three together, each lasting
        // the 1000 ms set below.
        mAnimatorSet.play(anim1).with(anim2);
        mAnimatorSet.play(anim2).with(anim3);
        mAnimatorSet.setDuration(1000);
        mAnimatorSet.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                // The first back press only arms the exit flag and shows a hint.
                isExit = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // After 2000 ms the flag clears, so a second press must come within that
                        // window.
                        isExit = false;
                    }
                }, 2000);
            } else {
                this.finish();
                // The second press finishes this activity and ends the whole process.
                System.exit(0);
            }
        }
        return false;
    }


    /**
     * 是否需要一体机导航页
     */
    boolean isNeedLoadGuide = false;

    private boolean isNeedGuide() {
        SharedPreferences sharePre = getSharedPreferences("Erouter", MODE_PRIVATE);
        // Defaults to true, so the guide shows until loadLogin stores false.
        return sharePre.getBoolean("isNeedGuide", true);
    }

    public void loadLogin(View view) {
        // 记录已不再需要导航页
        SharedPreferences sharePre = getSharedPreferences("Erouter", MODE_PRIVATE);
        Editor editor = sharePre.edit();
        // The view parameter is not used; this only persists the flag.
        editor.putBoolean("isNeedGuide", false);
        editor.commit();
    }

    /**
     * Fragment适配器.
     */
    public class ParentFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        public ParentFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // In guide mode, position 0 is the welcome animation and position 1 the login
            // animation.
            if (isNeedLoadGuide) {
                switch (position) {
                    case FRAGMENT_WELCOMEANIM: // 欢迎动画，由instantiateItem接上“跳过”
                        fragment = new WelcomAnimFragment();
                        break;
                    case FRAGMENT_LOGINANIM: // 登录动画
                        mLoginAnimFragment = new LoginAnimFragment();
                        fragment = mLoginAnimFragment;
                        break;
                }
            } else {
                // Without the guide, every position gets a new login fragment and immediately
                // schedules showLoginView.
                mLoginAnimFragment = new LoginAnimFragment();
                showLoginView();
                fragment = mLoginAnimFragment;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // 新建的页和重建（如旋转）后由FragmentManager恢复、不经getItem的页都在此取回，欢迎页接上“跳过”
            if (item instanceof LoginAnimFragment) {
                mLoginAnimFragment = (LoginAnimFragment) item;
            } else if (item instanceof WelcomAnimFragment) {
                mWelcomAnimFragment = (WelcomAnimFragment) item;
                // The pager receives the welcome fragment, and its skip callback jumps to the
                // login page, which fires onPageSelected with FRAGMENT_LOGINANIM.
                vp_parent.setWelcomAnimFragment(mWelcomAnimFragment);
                mWelcomAnimFragment
                        .setWelcomAnimFragmentInterface(new WelcomAnimFragmentInterface() {

                            @Override
                            public void onSkip() {
                                vp_parent.setCurrentItem(FRAGMENT_LOGINANIM);
                            }
                        });
            }
            return item;
        }

        @Override
        public int getCount() {
            // Two pages with the guide, one page without it.
            return isNeedLoadGuide ? 2 : 1;
        }
    }
}
