/*
 * A ViewPager subclass with no added behaviour; the one-argument constructor delegates to the
 * attribute constructor.
 */
package com.bradenia.erouter.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 帮助页的ViewPager
 */
public class HelpViewpager extends ViewPager {

	public HelpViewpager(Context context) {
		this(context, null);
	}

	public HelpViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
