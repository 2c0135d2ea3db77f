/*
 * A ViewPager that can be frozen. While the public mLoginPageLock flag is true it neither
 * intercepts nor handles touch events, so swipes no longer change the page. Otherwise it behaves
 * as a normal ViewPager.
 */
package com.bradenia.erouter.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bradenia.erouter.activity.fragment.outlayer.WelcomAnimFragment;

/**
 * 欢迎页的父级ViewPager：锁定后不能滑动翻页
 */
public class ParentViewPager extends ViewPager {

	/**
	 * 登录页锁定，为true时不响应滑动
	 */
	public boolean mLoginPageLock = false;

	/**
	 * 欢迎动画页，其中的子ViewPager先处理滑动
	 */
	private WelcomAnimFragment mWelcomAnimFragment;

	public ParentViewPager(Context context) {
		this(context, null);
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWelcomAnimFragment(WelcomAnimFragment welcomAnimFragment) {
		this.mWelcomAnimFragment = welcomAnimFragment;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mLoginPageLock) {
			// Not intercepting leaves the touch with the children, and onTouchEvent below also
			// returns false, so no swipe reaches the pager.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLoginPageLock) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
