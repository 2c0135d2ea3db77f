/*
 * Adds no behaviour to TimePicker. Both constructors delegate to it, so it gets the same 24-hour
 * spinner setup.
 */
package com.bradenia.erouter.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 持续时间选择：小时（0-23）和分钟，24小时制滚轮样式；getHour()、getMinute()即时长
 */
public class ContinueTimePicker extends TimePicker {

	public ContinueTimePicker(Context context) {
		super(context);
	}

	public ContinueTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
