/*
 * A ViewPager subclass that adds a public scroll-lock flag, false by default; the context-only
 * constructor passes null attributes to the other constructor.
 */
package com.bradenia.erouter.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ChildViewPager extends ViewPager{
  
	public boolean mIsLockScoll=false;
    public ChildViewPager(Context context){
        this(context, null);
    }

    public ChildViewPager(Context context , AttributeSet attrs){
        super(context, attrs);
    }
}
