package com.bradenia.erouter.activity.fragment.base;

import android.support.v4.app.Fragment;

/**
 * 欢迎动画页的基类：子类提供进入、退出动画，reset 默认什么也不做。
 */
public abstract class LoginAnimImageBaseFragment extends Fragment {

    /**
     * 播放进入动画.
     */
    public abstract void playInAnim();

    /**
     * 播放退出动画.
     */
    public abstract void playOutAnim();

    /**
     * 复位.
     */
    public void reset() {
    }
}
