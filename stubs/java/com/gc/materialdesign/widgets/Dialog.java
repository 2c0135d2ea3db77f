// Stand-in for the material-design widgets library's Dialog, written for this project: a plain
// dialog built in code (title, a scrolling content area with the message and an optional view,
// an accept button and an optional cancel button). Accept and cancel run their listener, then
// dismiss the dialog.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

	private final LinearLayout content;
	private final ScrollView scrollView;
	private final Button buttonAccept;
	private final Button buttonCancel;

	private View.OnClickListener onAcceptButtonClickListener;
	private View.OnClickListener onCancelButtonClickListener;

	public Dialog(Context context, String title, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(context, 20);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, dp(context, 8));

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(0, 0, 0, dp(context, 12));
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		scrollView = new ScrollView(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		content.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		scrollView.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// weight 1: the content scrolls and the buttons stay visible when it is taller than the screen
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		buttons.setPadding(0, dp(context, 12), 0, 0);
		buttonCancel = new Button(context);
		buttonCancel.setVisibility(View.GONE);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelButtonClickListener != null) {
					onCancelButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
		buttonAccept = new Button(context);
		buttonAccept.setText("确定");
		buttonAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAcceptButtonClickListener != null) {
					onAcceptButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
		buttons.addView(buttonCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		buttons.addView(buttonAccept, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Shows the view below the message, inside the scrolling content.
	 */
	public void setView(View view) {
		content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void addCancelButton(String text) {
		buttonCancel.setText(text);
		buttonCancel.setVisibility(View.VISIBLE);
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		onAcceptButtonClickListener = listener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		onCancelButtonClickListener = listener;
	}

	/**
	 * This stub returns a plain android Button, whereas the library's Dialog returns its own
	 * ButtonFlat widget.
	 */
	public Button getButtonAccept() {
		return buttonAccept;
	}

	public ScrollView getScorllView() {
		return scrollView;
	}
}
