/*
 * A button with a checked flag that setCheck stores and paints at once. Both constructors reach
 * setCheck(false), so the unchecked colours are set before first use.
 */
package com.bradenia.erouter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.bradenia.erouter.R;

/**
 * 可选中的按钮（场景的星期选择）：选中时主题色底白字，未选中时浅灰底深色字
 */
public class MButton extends Button {

	private boolean isCheck = false;

	public MButton(Context context) {
		this(context, null);
	}

	public MButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCheck(false);
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
		if (check) {
			setBackgroundColor(getResources().getColor(R.color.primary));
			setTextColor(Color.WHITE);
		} else {
			setBackgroundColor(Color.parseColor("#E0E0E0"));
			setTextColor(getResources().getColor(R.color.common_text_color));
		}
	}
}
