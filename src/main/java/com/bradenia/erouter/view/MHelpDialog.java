/*
 * A dialog that shows a one-page ViewPager holding the quick-setup guide, with an optional icon
 * and two buttons. Each button reports to the optional listener and then dismisses the dialog, so
 * a listener cannot keep it open.
 */
package com.bradenia.erouter.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.MGuideViewPageAdapter;

import java.util.ArrayList;

public class MHelpDialog extends Dialog {
	private ViewPager viewPagerLearn; // 选项卡
	private LinearLayout viewCOntainer;
	private ArrayList<View> viewList;
	
	private  MGuideViewPageAdapter pageAdapter;
	private RadioButton radio_aa ;
	private RadioButton radio_ae ;
	private RadioButton radio_re ;


	Context context;
	
	/**
	 * May stay null; both click handlers check it before calling.
	 */
	OnButtonClickListener onButtonClickListener;
	
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}


	public interface OnButtonClickListener{
		void onOKClick(View v);
		void onCancleClick(View v);
	}
	/**
	 * Zero means the icon given in the layout is kept.
	 */
	int dialogIconid = 0;
	String dialogText = "";
	

	public MHelpDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MHelpDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected MHelpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public void setDialogText(String dialogText) {
		this.dialogText = dialogText;
	}

	public void setDialogIconid(int dialogIconid) {
		this.dialogIconid = dialogIconid;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(context);
		factory.inflate(R.layout.mdialog_layout, null);

		
		this.setContentView(R.layout.mdialog_layout);

		viewCOntainer = (LinearLayout) findViewById(R.id.view_container);
		
		ImageView icon = (ImageView) findViewById(R.id.dialog_icon);

		viewPagerLearn = (ViewPager) findViewById(R.id.viewpager_learn);

		pageAdapter=new MGuideViewPageAdapter();
		// This page is inflated with no parent and handed to the adapter as its only page; it is
		// not attached yet, so its OK button is looked up through view1 below.
		View view1 = factory.inflate(R.layout.layout_learn_quickset, null);
		viewList = new ArrayList<View>();
		viewList.add(view1);
		pageAdapter.setViewList(viewList);
		viewPagerLearn.setAdapter(pageAdapter);

		// Only an icon set through setDialogIconid before onCreate runs is applied; a later call
		// has no effect on a dialog that is already created.
		if (dialogIconid != 0) {
			icon.setImageResource(dialogIconid);
		}

		
		// The listener runs first, then the dialog closes whatever the listener did.
		findViewById(R.id.dialog_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onButtonClickListener!=null){
					onButtonClickListener.onCancleClick(v);
				}
				MHelpDialog.this.dismiss();
			}
		});
		
		// the OK button lives inside the inflated guide page
		view1.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onButtonClickListener!=null){
					onButtonClickListener.onOKClick(v);
				}
				MHelpDialog.this.dismiss();
			}
		});
	}
}
