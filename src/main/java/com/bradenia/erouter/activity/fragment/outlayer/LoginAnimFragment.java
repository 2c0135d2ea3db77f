/*
 * Login screen fragment. The user types the router admin password, attemptLogin builds an Account
 * aimed at the gateway address, and loginStep runs a LoginTask behind a spinner that cannot be
 * closed. On success a shell command goes over the open channel and an ERouterGetTask is started,
 * and its reply arrives in the handler. A String reply opens MainActivity with it as the LoginMAC
 * extra and finishes the host activity; any other reply closes the channel and shows a toast. The
 * login form starts transparent and appears only when a host calls playInAnim. The other buttons
 * open quick setup, extender setup, help and a purchase page.
 */
package com.bradenia.erouter.activity.fragment.outlayer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.core.Account;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.bradenia.erouter.common.CommonMethod;
import com.bradenia.erouter.loadModules.QuickSetDialog;
import com.bradenia.erouter.loadModules.SetAPModeActivity;
import com.bradenia.erouter.loadModules.login.LoginCfg;
import com.bradenia.erouter.loadModules.login.LoginTask;
import com.bradenia.erouter.mainModules.MainActivity;
import com.bradenia.erouter.until.DisplayUtil;
import com.bradenia.erouter.view.EditPassword;
import com.bradenia.erouter.view.MDialog;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 登录页：输入路由器管理密码登录，登录成功后取路由器MAC进入主界面；
 * 另有快速设置、扩展器设置、帮助和购买入口.
 */
public class LoginAnimFragment extends Fragment implements View.OnClickListener {

    /**
     * 取登录MAC的消息号.
     */
    private final int GET_LOGINMAC = 1;

    /**
     * 登录表单.
     */
    private LinearLayout mLoginForm;

    /**
     * Password field; attemptLogin rejects an empty value with a field error.
     */
    private EditPassword mPasswordView;

    /**
     * The task that is running; both callbacks set it back to null, so null means no login is in
     * progress.
     */
    private LoginTask mAuthTask;

    /**
     * Spinner shown from loginStep until the MAC reply, a login failure or a cancel. On the
     * success path the handler is what dismisses it.
     */
    private ProgressDialog progress;

    /**
     * 表单动画.
     */
    private AnimatorSet mAnimatorSet;

    /**
     * 收取路由器返回的登录MAC.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object msgObj = msg.obj;
            switch (msg.what) {
                case GET_LOGINMAC:
                    if (progress != null) {
                        progress.dismiss();
                    }
                    // Any obj that is not a String, null included, takes the failure branch.
                    if (msgObj instanceof String) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("LoginMAC", (String) msgObj);
                        startActivity(intent);
                        // Finishing the host activity takes the login screen off the back stack,
                        // so pressing back in MainActivity does not return here.
                        getActivity().finish();
                    } else {
                        // 断开，才能重新登录
                        ChannelManager.closeChannel();
                        Toast.makeText(getActivity(), "获取路由器信息失败,请重试!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_loginanim, null);
        mLoginForm = (LinearLayout) mRoot.findViewById(R.id.login_form);
        mPasswordView = (EditPassword) mRoot.findViewById(R.id.login_password);

        mRoot.findViewById(R.id.login_button).setOnClickListener(this);
        mRoot.findViewById(R.id.login_quickset).setOnClickListener(this);
        mRoot.findViewById(R.id.login_extender).setOnClickListener(this);
        mRoot.findViewById(R.id.login_help).setOnClickListener(this);
        mRoot.findViewById(R.id.login_buy).setOnClickListener(this);

        // 表单等playInAnim再显示
        if (savedInstanceState == null) {
            // When there is saved state the alpha is not forced to 0, so a recreated form stays
            // visible without replaying the animation.
            ViewHelper.setAlpha(mLoginForm, 0f);
        }
        return mRoot;
    }

    /**
     * 登录表单进入动画：从下方上移并淡入.
     */
    public void playInAnim() {
        // Both animators take the set's 800 ms duration: alpha goes from 0 to 1, and the form
        // rises from DisplayUtil.dip2px(80) pixels below to its resting place.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mLoginForm, "alpha", 0f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLoginForm, "translationY",
                DisplayUtil.dip2px(getActivity(), 80), 0f);

        // A second call while the set is still running cancels it first, so two sets never drive
        // the same properties at once. Either way the new set starts again from alpha 0.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(anim1, anim2);
        mAnimatorSet.setDuration(800);
        mAnimatorSet.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_button) {
            attemptLogin();
        } else if (v.getId() == R.id.login_quickset) {
            // 构造方法是protected，用匿名子类创建
            QuickSetDialog quickSetDialog = new QuickSetDialog(getActivity()) {
            };
            quickSetDialog.show();
        } else if (v.getId() == R.id.login_extender) {
            startActivity(new Intent(getActivity(), SetAPModeActivity.class));
        } else if (v.getId() == R.id.login_help) {
            startActivity(new Intent(getActivity(), MDialog.class));
        } else if (v.getId() == R.id.login_buy) {
            CommonMethod.startBuyActivity(getActivity());
        }
    }

    /**
     * 检查密码后登录.
     */
    private void attemptLogin() {
        String password = mPasswordView.getText().toString();
        // An empty field sets the error and the focus and returns before any network work. A
        // password of only spaces is not empty and passes.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            mPasswordView.requestFocus();
            return;
        }

        Account account = new Account();
        // The host is the current Wi‑Fi gateway from MyApplication.getIpString. Port 22 and user
        // root are the same for every login.
        account.setHostName(((MyApplication) getActivity().getApplication()).getIpString());
        account.setPort(22);
        account.setRouterUser("root");
        account.setRouterPassword(password);
        loginStep(account);
    }

    /**
     * 登录
     */
    private void loginStep(Account account) {
        progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(LoginCfg.CHANNEL_INFO_CONNECTING);
        progress.setMax(200);
        progress.show();
        // The spinner cannot be closed by back or by an outside touch, so only the task callbacks
        // or the handler end it.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        mAuthTask = new LoginTask(getActivity(), account);
        mAuthTask.setOnLoginResult(new LoginTask.OnLoginResult() {
            @Override
            public void OnPostResult(boolean result) {
                mAuthTask = null;
                if (result) {
                    // 禁用回显（LoginTask里发的那条还在连接中的通道上，发不出去）
                    ChannelManager.getChannel().sendMsg("stty -echo");
                    // progress stays up here; the handler dismisses it when the MAC reply arrives.
                    getLoginMAC();
                } else {
                    // 失败原因已由LoginTask提示
                    progress.dismiss();
                }
            }

            @Override
            public void OnCancled() {
                mAuthTask = null;
                progress.dismiss();
            }
        });
        // Starts the task; its outcome reaches only the listener set above.
        mAuthTask.execute((Void) null);
    }

    /**
     * 取路由器的登录MAC，结果回到handler.
     */
    private void getLoginMAC() {
        // The request is sent only when Encoder returns a frame. The reply comes to handler with
        // what equal to GET_LOGINMAC.
        String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_LOGINMAC);
        if (sFrame != null) {
            ERouterGetTask eRouterGetTask = new ERouterGetTask(getActivity(), false, handler,
                    sFrame[1], sFrame[0], GET_LOGINMAC);
            eRouterGetTask.execute();
        }
    }
}
