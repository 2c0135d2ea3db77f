/*
 * A platform TimePicker fixed to the app's spinner style and 24-hour mode, with helpers that show
 * a Calendar's time and read the hour of day.
 */
package com.bradenia.erouter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bradenia.erouter.R;

import java.util.Calendar;

/**
 * 时间选择（24小时制，滚轮样式）
 */
public class TimePicker extends android.widget.TimePicker {

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		// The style is passed as defStyleRes, so SpinnerTimePicker applies unless attributes
		// override it.
		super(context, attrs, 0, R.style.SpinnerTimePicker);
		setIs24HourView(true);
	}

	/**
	 * 显示calendar中的时、分（立即读取，不保留calendar）
	 */
	public void setCalendar(Calendar calendar) {
		setHour(calendar.get(Calendar.HOUR_OF_DAY));
		setMinute(calendar.get(Calendar.MINUTE));
	}

	/**
	 * 0-23点
	 */
	public int getHourOfDay() {
		return getHour();
	}
}
