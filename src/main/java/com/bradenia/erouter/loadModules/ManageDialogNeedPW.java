/*
 * Builds and shows a new one-field password dialog on each call to showDialog. type picks the
 * title and hint, and cancelable goes to the builder. Every exit goes through dismissed, which
 * passes the result and the stored type to the listener if one is set.
 */
package com.bradenia.erouter.loadModules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.bradenia.erouter.R;

/**
 * 输入密码的对话框：无线网络密码或路由器登录密码。
 * OK reports (false, text, type); the cancel button or, when cancelable, back reports
 * (true, "", type).
 */
public class ManageDialogNeedPW {

	/**
	 * connect_password selects the Wi‑Fi password wording; any other value, login_password here,
	 * selects the router login wording.
	 */
	public enum NeedType {
		connect_password, login_password
	}

	public interface onDialogDismissListener {
		void onDialogDismiss(boolean isCancle, String text, NeedType type);
	}

	private Context context;
	private NeedType type;
	private boolean cancelable;
	private onDialogDismissListener onDialogDismissListener;

	public ManageDialogNeedPW(Context context, NeedType type, boolean cancelable) {
		this.context = context;
		this.type = type;
		this.cancelable = cancelable;
	}

	public void setOnDialogDismissListener(onDialogDismissListener listener) {
		this.onDialogDismissListener = listener;
	}

	public void showDialog() {
		// The inflated EditText becomes the dialog's whole content. A new one is made on each
		// call, so typed text does not carry over from one dialog to the next.
		final EditText editText = (EditText) LayoutInflater.from(context).inflate(
				R.layout.edittext, null);
		// The password variation masks the typed characters.
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (type == NeedType.connect_password) {
			builder.setTitle("请输入无线网络密码");
			editText.setHint("无线网络密码");
		} else {
			builder.setTitle("请输入路由器登录密码");
			editText.setHint("路由器登录密码");
		}
		builder.setView(editText);
		builder.setCancelable(cancelable);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK passes the text exactly as typed, empty string included, so the listener has
				// to check for an empty value itself.
				dismissed(false, editText.getText().toString());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissed(true, "");
			}
		});
		// The negative button dismisses the dialog rather than cancelling it, so this listener
		// does not report a second time after it.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissed(true, "");
			}
		});
		builder.create().show();
	}

	private void dismissed(boolean isCancle, String text) {
		if (onDialogDismissListener != null) {
			onDialogDismissListener.onDialogDismiss(isCancle, text, type);
		}
	}
}
