/*
 * Keeps every open subclass screen in one shared list and ends them all when the router channel
 * drops. Each instance adds itself in onCreate, registers as a ChannelManager listener in
 * onResume, and unregisters and leaves the list in onDestroy. When onStateChanged sees
 * DISCONNECTED, it stops the traffic monitor or sets AP mode. It then posts a dialog that cannot
 * be dismissed except by its button. That button closes the channel, opens WelcomeActivity unless
 * in AP mode, and finishes every listed activity.
 */
package com.bradenia.erouter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bradenia.erouter.channel.core.Channel;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.monitor.TrafficMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听通道状态，连接断开时提示并结束所有界面
 */
public abstract class ListenChannelBaseActivity extends BaseActivity implements ChannelManager.ChannelListener {
	/**
	 * When true, the restart after a disconnect skips opening WelcomeActivity; it is set by the
	 * setter or by a disconnect that finds no traffic monitor running.
	 */
	private boolean isAPMode = false;

	public void setIsAPMode(boolean mode) {
		isAPMode = mode;
	}

	/**
	 * Static, so one list is shared by every subclass instance across the app; the disconnect
	 * handler finishes its entries.
	 */
	private static List<Activity> lstActivity = new ArrayList<Activity>();
	/**
	 * Null until set through the setter; a disconnect sets it to false.
	 */
	private Boolean bChannelStatus;

	public Boolean getbChannelStatus() {
		return bChannelStatus;
	}

	public void setbChannelStatus(Boolean bChannelStatus) {
		this.bChannelStatus = bChannelStatus;
	}

	public static Class<?> class1;

	private Activity activityP;

	public Activity getActivityP() {
		return activityP;
	}

	public void setActivityP(Activity activityP) {
		this.activityP = activityP;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy removes whatever activityP holds at that time, so replacing it through
		// setActivityP changes which entry leaves the list.
		activityP = this;
		lstActivity.add(activityP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again each time the screen comes to the foreground; only onDestroy removes the
		// listener.
		registerChannelStateListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelManager.unRegisterListener(this);
		lstActivity.remove(activityP);
	}

	public void onStateChanged() {
		Channel ch = ChannelManager.getChannel();
		// States other than DISCONNECTED are ignored.
		boolean statues = ch.getStatus() == Channel.DISCONNECTED;
		if (statues) {
			// A running monitor is stopped and AP mode is left as it was; with no monitor running,
			// AP mode is forced on, so no WelcomeActivity is opened afterwards.
			if (TrafficMonitor.isMonitor()) {
				TrafficMonitor.stopMonitor();
			} else {
				isAPMode = true;
			}
			bChannelStatus = false;
			showFinishDialog();
		}
	}

	public void showFinishDialog() {
		// Posting to the main looper builds and shows the dialog on the UI thread, whatever thread
		// delivered the state change.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activityP);
				// Not cancelable, and outside touches are ignored, so only the button closes it
				// and runs the restart.
				builder.setMessage("与路由器连接断开").setCancelable(false)
						.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ReStartMainActivity(false);
							}
						});
				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			}

			/**
			 * 关闭通道并结束所有界面
			 * 
			 * @param islogin
			 */
			private void ReStartMainActivity(boolean islogin) {
				// The channel is closed before any screen is opened or finished.
				ChannelManager.closeChannel();
				if (!isAPMode) {
					startActivity(new Intent(ListenChannelBaseActivity.this, WelcomeActivity.class));
				}
				// Walks the shared list from the newest entry to the oldest.
				for (int i = lstActivity.size() - 1; i >= 0; i--) {
					lstActivity.get(i).finish();
				}
			}
		});
	}

	private void registerChannelStateListener() {
		ChannelManager.registerListener(this);
	}
}
