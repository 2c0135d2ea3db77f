/*
 * Welcome pages shown inside a parent pager. onCreate fills mFragments with two
 * LoginAnimImageBaseFragment pages, and the child pager shows them through an adapter on the child
 * fragment manager. playPage resets every other page and plays the enter animation of the page
 * being shown. Page changes reach playPage through the page listener, and the first page is played
 * by a post that runs 300 ms after the view is built. The skip button only forwards to the
 * listener set through setWelcomAnimFragmentInterface.
 */
package com.bradenia.erouter.activity.fragment.outlayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradenia.erouter.R;
import com.bradenia.erouter.activity.fragment.base.LoginAnimImageBaseFragment;
import com.bradenia.erouter.activity.fragment.outlayer.welcomelayer.LoginAnimImageSecondFragment;
import com.bradenia.erouter.activity.fragment.outlayer.welcomelayer.LoginAnimImageThridFragment;
import com.bradenia.erouter.view.ChildViewPager;

import java.util.ArrayList;

/**
 * 欢迎动画页：子ViewPager依次显示欢迎图片页，显示哪页就播放哪页的进入动画；“跳过”直接去登录页.
 */
public class WelcomAnimFragment extends Fragment {

    /**
     * 子ViewPager.
     */
    private ChildViewPager vp_child;

    /**
     * 欢迎图片页.
     */
    private ArrayList<LoginAnimImageBaseFragment> mFragments = new ArrayList<LoginAnimImageBaseFragment>();

    /**
     * Receiver for the skip tap; while it is null, tapping skip does nothing.
     */
    private WelcomAnimFragmentInterface mWelcomAnimFragmentInterface;

    public interface WelcomAnimFragmentInterface {
        /**
         * 点击跳过.
         */
        void onSkip();
    }

    public void setWelcomAnimFragmentInterface(WelcomAnimFragmentInterface welcomAnimFragmentInterface) {
        this.mWelcomAnimFragmentInterface = welcomAnimFragmentInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // List order is page order: index 0 is shown first and index 1 second, and both the
        // adapter and playPage index into this list.
        mFragments.add(new LoginAnimImageSecondFragment());
        mFragments.add(new LoginAnimImageThridFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_welcomanim, null);
        vp_child = (ChildViewPager) mRoot.findViewById(R.id.vp_child);

        mRoot.findViewById(R.id.btn_welcome_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWelcomAnimFragmentInterface != null) {
                    mWelcomAnimFragmentInterface.onSkip();
                }
            }
        });

        // 嵌套在父级ViewPager的页里，子页由子FragmentManager管理
        vp_child.setAdapter(new ChildFragmentPagerAdapter(getChildFragmentManager()));
        vp_child.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                playPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // 第一页不会触发onPageSelected，等子页的视图建好后播放
        vp_child.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current item is read when the post runs, so if the user swipes within those
                // 300 ms, the page they are on is the one played.
                playPage(vp_child.getCurrentItem());
            }
        }, 300);
        return mRoot;
    }

    /**
     * 播放当前页的进入动画，其它页复位.
     */
    private void playPage(int position) {
        // With two pages and position 1, page 0 is reset and page 1 plays. A position outside 0 to
        // size-1 would throw at get.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i != position) {
                mFragments.get(i).reset();
            }
        }
        // If the page's view has not been created yet, the animation is skipped and is not tried
        // again.
        LoginAnimImageBaseFragment page = mFragments.get(position);
        // 子页的动画要用到它的视图
        if (page.getView() != null) {
            page.playInAnim();
        }
    }

    /**
     * 欢迎图片页适配器.
     */
    private class ChildFragmentPagerAdapter extends FragmentPagerAdapter {
        public ChildFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built at that position instead of a new one.
            // FragmentPagerAdapter calls this only when it holds no fragment for that slot.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
