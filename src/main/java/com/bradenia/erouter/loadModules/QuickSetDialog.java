/*
 * Shows the quick_set_dialog_layout dialog and routes clicks on its two buttons through onClick:
 * quick_set opens AddRouterActivity from the Context given at construction, and quick_set_nexttime
 * calls the registered OnClickNetTimeListener. Either button dismisses the dialog, so each showing
 * handles one choice.
 */
package com.bradenia.erouter.loadModules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bradenia.erouter.R;

public class QuickSetDialog extends AlertDialog implements
		View.OnClickListener {
/**
 * Kept from whichever constructor ran, so onClick can start AddRouterActivity from the same
 * Context that created the dialog.
 */
private Context context;
	public interface OnClickNetTimeListener{
		void OnClickNetTime();
	}
	private OnClickNetTimeListener onOnClickNetTimeListener;
	protected QuickSetDialog(Context context) {
		super(context);
		this.context=context;
	}

	protected QuickSetDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	protected QuickSetDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_set_dialog_layout);
		findViewById(R.id.quick_set).setOnClickListener(this);
		findViewById(R.id.quick_set_nexttime).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.quick_set){
			context.startActivity(new Intent(context,AddRouterActivity.class));
			dismiss();
		}else if(v.getId() == R.id.quick_set_nexttime){
			// The listener is optional; with none set, the next-time button only dismisses the
			// dialog.
			if(onOnClickNetTimeListener!=null){
				onOnClickNetTimeListener.OnClickNetTime();
			}
			dismiss();
		}
		
	}
	
	public void setOnOnClickNetTimeListener(
			OnClickNetTimeListener onOnClickNetTimeListener) {
		this.onOnClickNetTimeListener = onOnClickNetTimeListener;
	}
}
