/*
 * Scans the local network for extender-mode routers, lists them in an APItemFragment and logs into
 * the one the user picks. A scan runs a UDPBroadcast task, which posts found devices to the
 * handler. Alongside it, a background thread ticks a progress bar every 200 ms and posts
 * SCAN_LODING, then FINSH_SCAN. startSerarchAP starts or stops a scan, and onCreate calls it once
 * the fragment exists. Tapping a listed device opens a password dialog, and loginStep runs a
 * LoginTask before opening SetActivity. The handler, isInsearch, isStop, count and the thread
 * field are the state these paths share.
 */
package com.bradenia.erouter.loadModules;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.BaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.core.Account;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.model.Router;
import com.bradenia.erouter.channel.until.lanEntity.UDPAPInfo;
import com.bradenia.erouter.channel.until.task.UDPBroadcast;
import com.bradenia.erouter.fragment.APItemFragment;
import com.bradenia.erouter.loadModules.login.LoginTask;
import com.bradenia.erouter.setModules.SetActivity;
import com.gc.materialdesign.widgets.Dialog;

import java.util.ArrayList;

public class SetAPModeActivity extends BaseActivity implements
		APItemFragment.OnFragmentInteractionListener {
	/**
	 * Created during construction on the main thread, so view updates from the UDP task and the
	 * progress thread all run here on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SCAN_LODING_RESULT:
				Object obj = msg.obj;
				// Results arrive as msg.obj; anything but a non-empty list is ignored. Each batch
				// is appended, so the count shown is the running total since the last
				// clearAllItem.
				if (obj instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<UDPAPInfo> udpapInfos = (ArrayList<UDPAPInfo>) obj;
					if (udpapInfos != null && udpapInfos.size() > 0) {
						for (int i = 0; i < udpapInfos.size(); i++) {
							aPItemFragment.addItem(udpapInfos.get(i));
						}
						tv_count.setText("已扫描:" + aPItemFragment.getItemCount() + "个扩展模式路由器");
					}
				}

				break;
			case SCAN_LODING:
				if (!isInsearch) {
					isInsearch = true;
				}
				tv_lodingApk.setText("正在扫描附近的扩展器");
				break;
			case FINSH_SCAN:
				// Clearing the flag here lets the next button press start a new scan after one
				// ends on its own, and lets item taps open the login dialog again.
				isInsearch = false;
				buttonSearch.setText("搜索扩展器");
				tv_lodingApk.setText("扫描完毕");
				im_scan.clearAnimation();
				im_dian.clearAnimation();
				break;
			}
		}
	};
	private ImageView im_scan;
	private ImageView im_dian;
	private TextView tv_lodingApk;
	private ProgressBar pb_loding;
	private TextView tv_count;
	private int count;
	/**
	 * Written on the main thread and read by the progress thread on every tick, hence volatile.
	 */
	private volatile boolean isStop;
	private volatile Thread thread;
	private Button buttonSearch;
	private UDPBroadcast udpBroadcast;

	private LoginTask mAuthTask;
	protected static final int SCAN_LODING_RESULT = 3;
	protected static final int SCAN_LODING = 1;
	protected static final int FINSH_SCAN = 2;
	APItemFragment aPItemFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The activity is passed twice: once as context and once as the listener whose
		// onFragmentInteraction receives item taps.
		aPItemFragment = APItemFragment.newInstance(this, true, this);
		fragmentTransaction.replace(R.id.fragment_container, aPItemFragment);
		fragmentTransaction.commit();
		// Scanning starts as soon as the screen opens; the fragment must be created first because
		// startSerarchAP clears its items.
		startSerarchAP(buttonSearch);
	}

	private void initView() {
		im_scan = (ImageView) findViewById(R.id.im_scan);
		im_dian = (ImageView) findViewById(R.id.im_dian);
		tv_lodingApk = (TextView) findViewById(R.id.tv_lodingApk);
		pb_loding = (ProgressBar) findViewById(R.id.pb_loding);
		pb_loding.setProgress(0);
		tv_count = (TextView) findViewById(R.id.tv_count);
		buttonSearch = (Button) findViewById(R.id.search_ap_btn);

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_set_apmode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_set_apmode, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFragmentInteraction(Object item) {
		showLoginAPDialog(item);
	}

	/**
	 * 登录到扩展器的Dialog
	 */
	private void showLoginAPDialog(final Object item) {
		// Taps are ignored while a scan runs, so the login dialog opens only after the scan is
		// stopped or finished.
		if (isInsearch)
			return;
		final Dialog dialog = new Dialog(this, "登录到扩展器", "");
		View dialogView = LinearLayout.inflate(this,
				R.layout.dialog_aplogin, null);
		final EditText passwordET = (EditText) dialogView
				.findViewById(R.id.password);
		final TextView ap_ip = (TextView) dialogView
				.findViewById(R.id.ap_ip_adress);
		final TextView ap_mac = (TextView) dialogView
				.findViewById(R.id.ap_mac_tv);
		final TextView ap_ssid_tv = (TextView) dialogView
				.findViewById(R.id.ap_ssid_tv);

		if (item instanceof UDPAPInfo) {
			UDPAPInfo udpapInfo = (UDPAPInfo) item;
			ap_ip.setText(udpapInfo.getAPiP());
			ap_mac.setText(udpapInfo.getMacAddr());
			ap_ssid_tv.setText(udpapInfo.getSsid());
		}

		dialog.setView(dialogView);

		dialog.addCancelButton("取消");

		passwordET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.getScorllView().fullScroll(View.FOCUS_DOWN);
			}
		});
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The router's MAC is stored in MyApplication before the password is checked. The
				// Account uses the device IP, port 22, user root and the typed password. An empty
				// password shows a toast and does not call loginStep.
				if (item instanceof UDPAPInfo) {
					UDPAPInfo udpapInfo = (UDPAPInfo) item;
					Router router = new Router();
					router.setRoutermacAdress(udpapInfo.getMacAddr());
					MyApplication.setRouter(router);
					Account account = new Account();
					account.setHostName(udpapInfo.getAPiP());
					account.setPort(22);
					account.setRouterUser("root");
					if (passwordET.getText().toString().equals("")) {
						Toast.makeText(SetAPModeActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						account.setRouterPassword(passwordET.getText()
								.toString());
						loginStep(account);
					}

				}
			}
		});
		dialog.show();
		dialog.getButtonAccept().setText("登录");
	}

	/**
	 * 开始搜索
	 */
	boolean isInsearch=false;
	/**
	 * The argument becomes buttonSearch, so it must be a Button. If a scan is running, it is
	 * stopped: isStop makes the progress thread fill the bar and leave its loop, the UDP task is
	 * stopped, and FINSH_SCAN resets the UI. If not, the list is cleared, both looping animations
	 * start and fillData begins a new scan.
	 */
	public void startSerarchAP(View view) {
		buttonSearch = (Button) view;
		if (isInsearch) {
			isStop = true;
			count = maxCount;
			udpBroadcast.stopTask();
			Message msg = Message.obtain();
			msg.what = FINSH_SCAN;
			handler.sendMessage(msg);
		} else {
			isStop = false;
			buttonSearch.setText("停止搜索");
			aPItemFragment.clearAllItem();
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotateAnimation.setDuration(2000);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			im_scan.startAnimation(rotateAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(3000);
			alphaAnimation.setRepeatCount(Animation.INFINITE);
			im_dian.startAnimation(alphaAnimation);

			count = 0;
			fillData();
		}
		// Flips the flag after either branch: false after a stop and true after a start, matching
		// the button text just set.
		isInsearch = isInsearch ? false : true;
	}

	/**
	 * Only a default; fillData recomputes it from the broadcast settings before the progress
	 * thread reads it.
	 */
	private int maxCount = 160;

	private void fillData() {
		tv_lodingApk.setText("开始准备扫描");
		udpBroadcast = new UDPBroadcast(this, false, handler, SCAN_LODING_RESULT);
		int sendnum = udpBroadcast.getSendNum();
		long waiteTime = udpBroadcast.getWaitTime();
		// Gives one 200 ms tick across the broadcast's whole send window. For example, getSendNum
		// 4 and getWaitTime 8000 give 4*8000/200 = 160 ticks, or 32 seconds. The division
		// truncates, and a product below 200 gives zero ticks, so FINSH_SCAN is posted at once.
		maxCount = (int) ((sendnum * waiteTime) / 200);
		udpBroadcast.execute();
		thread = new Thread() {
			public void run() {
				pb_loding.setMax(maxCount);
				for (int i = 1; i <= maxCount; i++) {
					// 已被新的搜索取代或界面已关闭：不再更新进度，也不发结束
					if (thread != this)
						return;
					// A user stop fills the bar and breaks out, then still falls through to post
					// FINSH_SCAN below.
					if (isStop) {
						pb_loding.setProgress(maxCount);
						break;
					} else {
						Message msg = Message.obtain();
						msg.what = SCAN_LODING;
						handler.sendMessage(msg);
						count = i;
						pb_loding.setProgress(count);
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached after the last tick or after a stop; the handler then resets the button
				// text, the status text and both animations.
				Message msg = Message.obtain();
				msg.what = FINSH_SCAN;
				handler.sendMessage(msg);

			};
		};
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭时停止扫描：进度线程见thread已换即退出，广播任务停止
		thread = null;
		if (udpBroadcast != null)
			udpBroadcast.stopTask();
	}
	
	/**
	 * 登录
	 */
	private void loginStep(final Account account) {

		// A non-cancelable spinner blocks input while LoginTask runs; both result callbacks close
		// it and drop the mAuthTask reference.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在登录，请稍后...");
		dialog.setMax(200);
		dialog.show();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		mAuthTask = new LoginTask(this, account);
		mAuthTask.setOnLoginResult(new LoginTask.OnLoginResult() {
			@Override
			public void OnCancled() {
				dialog.cancel();
				mAuthTask = null;
			}

			@Override
			public void OnPostResult(boolean aBoolean) {
				dialog.cancel();
				mAuthTask = null;

				if (aBoolean) {
					// On success, sends stty -echo over the shared channel to turn off terminal
					// echo on the remote shell, then opens SetActivity with the apsetarr items. A
					// false result is reported as a wrong password.
					ChannelManager.getChannel().sendMsg("stty -echo");
					SetActivity.getInstance(SetAPModeActivity.this, R.array.apsetarr, true);
				} else {
					Toast.makeText(SetAPModeActivity.this, "登录密码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mAuthTask.execute((Void) null);
		dialog.show();

	}
}
