package com.bradenia.erouter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bradenia.erouter.R;

import java.util.Calendar;

/**
 * 持续时间选择：小时（0-23）和分钟，24小时制滚轮样式；getHour()、getMinute()即时长
 */
public class ContinueTimePicker extends android.widget.TimePicker {

	public ContinueTimePicker(Context context) {
		this(context, null);
	}

	public ContinueTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs, 0, R.style.SpinnerTimePicker);
		setIs24HourView(true);
	}

	/**
	 * 时长取calendar中的时、分（立即读取，不保留calendar）
	 */
	public void setCalendar(Calendar calendar) {
		setHour(calendar.get(Calendar.HOUR_OF_DAY));
		setMinute(calendar.get(Calendar.MINUTE));
	}
}
