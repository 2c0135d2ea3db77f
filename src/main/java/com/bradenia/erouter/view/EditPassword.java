/*
 * An EditText whose input type is fixed to a password text field in its constructors.
 */
package com.bradenia.erouter.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框：输入内容以圆点显示
 */
public class EditPassword extends EditText {

	public EditPassword(Context context) {
		this(context, null);
	}

	public EditPassword(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super, so it overrides any inputType given in the XML attributes.
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
