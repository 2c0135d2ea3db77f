/*
 * Reads a '#'-separated login string from the launch intent (router MAC, then optional version and
 * SSID), saves or updates that router with LitePal, stores the MAC in shared preferences and hosts
 * a navigation drawer. Drawer positions 1 to 3 open other screens, and any other position puts the
 * nested dashboard fragment in the container. The fragment shows net and PLC speed gauges and uses
 * the current Wi-Fi SSID to decide whether the second line is shown. It starts the traffic monitor
 * once the device-list search reports back, and again on later resumes. Speed samples reach the
 * screen through monitorResult or through the fragment's handler (message what 1); each path turns
 * the TX speed into a pointer angle and a formatted value with a unit. Static flags and the static
 * trafficMonitor tie the activity and fragment lifecycles together.
 */
package com.bradenia.erouter.mainModules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.api.IOnSearchDeviceInfoResult;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.core.Channel;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.model.Router;
import com.bradenia.erouter.channel.until.lanEntity.MonitorSpeedInfo;
import com.bradenia.erouter.fragment.NavigationDrawerFragment;
import com.bradenia.erouter.monitor.MonitorCallBackUI;
import com.bradenia.erouter.monitor.NetCheck;
import com.bradenia.erouter.monitor.TrafficInfo;
import com.bradenia.erouter.monitor.TrafficMonitor;
import com.bradenia.erouter.setModules.OneKeySetActivity;
import com.bradenia.erouter.setModules.SetActivity;
import com.bradenia.erouter.view.MHelpDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.util.List;

import org.litepal.crud.DataSupport;

//主界面：显示一系列的主界面内容布局，在上方显示一个带有抽屉功能的可左右滑动的滑动栏。
public class MainActivity extends ListenChannelBaseActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;
	/**
	 * Replaced each time the fragment builds its view, so it always delivers to the newest
	 * fragment's handler; the activity's onDestroy stops monitoring only if one was ever created.
	 */
	private static TrafficMonitor trafficMonitor;
	/**
	 * Set true when the fragment resumes and false on its pause or destroy; both display paths
	 * drop samples while it is false.
	 */
	private static boolean monitorFlag = true; // 网络流量数据流标识
	/**
	 * Stays true in this file; monitorDisconnect restarts monitoring only while it is true.
	 */
	private static boolean bChannelStatus = true;
	/**
	 * Written by the monitor's login and disconnect callbacks.
	 */
	private static boolean monitorLoginFlag = true; // 登录标识

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle drawerToggle; // 抽屉开关的图标功能
	/**
	 * Raw extra with fields separated by '#', for example "mac#v1#Home".
	 */
	private String loginMAC;
	/**
	 * Third login field, trimmed, or empty if absent; the fragment reads it through its activity
	 * to decide AP mode.
	 */
	private String routerSSID;

	/**
	 * Time of the last back press that showed the exit toast; 0 until then.
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 登录信息
		loginMAC = this.getIntent().getStringExtra("LoginMAC");
		// The extra must be present, because split on null throws; split always yields at least
		// one element, so sLoginMac[0] exists. For "mac#v1#Home" this gives ["mac","v1","Home"].
		String[] sLoginMac = loginMAC.split("#");
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		mTitle = getTitle();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 显示顶部返回菜单按钮

		mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				this.mDrawerLayout, // DrawerLayout
				toolbar, this);// toolbar

		// The router is found by MAC, and only the first match is used and updated.
		List<Router> routers = DataSupport.where("routermacAdress = ?",
				sLoginMac[0]).find(Router.class);
		Router router;
        if(routers != null && routers.size() >0){
			router = routers.get(0);
			// Missing fields become empty strings; for "mac#v1" the version is "v1" and the SSID
			// is "".
			router.setRouterVer(sLoginMac.length>1?sLoginMac[1] : "");
			router.setRouterSSID(sLoginMac.length>2?sLoginMac[2] : "");
			router.update(router.getRouterid());
            
        }else{
        	// An unknown MAC gets a new row with the same field rules.
        	router = new Router();
			router.setRoutermacAdress(sLoginMac[0]);
			router.setRouterVer(sLoginMac.length>1?sLoginMac[1] : "");
			router.setRouterSSID(sLoginMac.length>2?sLoginMac[2] : "");
			router.save();
        }
		// The last login MAC is stored for a known router and a new one alike.
		SharedPreferences sharedPreferences = getSharedPreferences("erouter",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("lastLoginMac", sLoginMac[0]).commit();
		// Makes this router the app-wide current router.
		MyApplication.setRouter(router);
		// Trimmed here, whereas the copy saved to the database keeps any surrounding spaces;
		// getWifiState compares this trimmed value with the connected SSID.
		routerSSID = sLoginMac.length>2?sLoginMac[2].trim():"";
		mNavigationDrawerFragment.refreshVersionname();
		mNavigationDrawerFragment.setActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared channel when the activity goes, then stops the static monitor.
		ChannelManager.closeChannel();
		if (trafficMonitor != null) {
			TrafficMonitor.stopMonitor();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_main;
	}

	/**
	 * Positions 1 to 3 start other activities. Every other position, for example 0, builds a
	 * dashboard fragment with section number position + 1, so position 0 becomes section 1.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		if (position == 1) {
			Intent intent = new Intent(MainActivity.this,
					OneKeySetActivity.class);
			startActivity(intent);
		}
		// 路由器分享
		else if (position == 2) {
			Intent intent = new Intent(MainActivity.this,
					ShareRouterActivity.class);
			startActivity(intent);
		}
		// 设置
		else if (position == 3) {
			Intent intent = new Intent(MainActivity.this, SetActivity.class);
			startActivity(intent);
		} else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			placeholderFragment = PlaceholderFragment.newInstance(
					position + 1, this);
			// The activity must be set before the fragment's view is built, because getWifiState
			// casts it to MainActivity and reads routerSSID; commit only schedules the
			// transaction, so the view is built after this call.
			placeholderFragment.setActivity(this);

			fragmentManager.beginTransaction()
					.replace(R.id.container, placeholderFragment).commit();
		}
	}

	PlaceholderFragment placeholderFragment;

	/**
	 * Only section 1 sets a title; any other number leaves the previous mTitle in place.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		}
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * Flipped on every press of the menu key.
	 */
	Boolean isOn = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Action-bar items are inflated only while the drawer is closed.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Because mExitTime starts at 0, the first back press always shows the toast. For a
			// press at time t followed by one at t+1500 ms, the activity finishes; a follow-up at
			// t+2500 ms shows the toast again and resets the timer.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				isOn = !isOn;
			}
			// Non-back keys go to the default handling; the back key is always consumed by
			// returning true.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment implements
			MonitorCallBackUI, IOnSearchDeviceInfoResult {
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Set from the host through setActivity; getWifiState uses it for the Wi-Fi service and
		 * the router SSID.
		 */
		private Activity activity;
		/**
		 * Set by newInstance and used for database lookups, preferences and the help dialog.
		 */
		Context context;
		private TextView netUpload, netDownload, plcUpload, plcDownload;
		private TextView plcDownloadSpeed, netDownloadSpeed;
		private TextView netSpeedUnit, plcSpeedUnit;
		TextView deviceTextView;
		private RelativeLayout internetLine, plcLine;
		private ImageView floatIconInternet, floadIconPlc, mainRouterImagvie,
				currentRouterImageView, internetWarrning, plcWarrning;
		private ImageView netFlag;
		ImageView netPointer, plcPointer;
		ObjectAnimator floadInternet, floadPlc;
		/**
		 * mHandler is created on demand in setAnimation to run the repeating internet animation.
		 */
		private Handler mHandler, mPlcHandler;

		/**
		 * Becomes true once the device search reports; it decides whether resume starts and pause
		 * or destroy stops the monitor.
		 */
		private boolean isLoadData = false;
		/**
		 * True when the connected SSID differs from the router SSID; it selects between the
		 * repeating loop and the internet/PLC chain.
		 */
		private boolean isAPMode = false;

		private Matrix matrix = new Matrix();
		SwipeRefreshLayout swipeRefreshLayout;
		private TextView routerSSIDTextView, currentSSIDTextView;

		View rootView;

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber,
				Context context) {
			// The section number goes into the arguments bundle, which onAttach reads back.
			PlaceholderFragment fragment = new PlaceholderFragment();
			fragment.setContext(context);
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Replaces the shared monitor with one bound to this fragment's handler.
			trafficMonitor = new TrafficMonitor(getActivity(), handler);
			rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			ImageView deviceIcon = (ImageView) rootView
					.findViewById(R.id.imageView2);
			ImageView sceneIcon = (ImageView) rootView
					.findViewById(R.id.imageView4);
			deviceTextView = (TextView) rootView
					.findViewById(R.id.device_textView);

			netUpload = (TextView) rootView
					.findViewById(R.id.textview_main_net_upload); // 上传
			netDownload = (TextView) rootView
					.findViewById(R.id.textview_main_net_download); // 下载
			plcUpload = (TextView) rootView
					.findViewById(R.id.textview_main_plc_upload);
			plcDownload = (TextView) rootView
					.findViewById(R.id.textview_main_plc_download);

			plcDownloadSpeed = (TextView) rootView.findViewById(R.id.plc_speed);
			netDownloadSpeed = (TextView) rootView.findViewById(R.id.net_speed);

			netSpeedUnit = (TextView) rootView.findViewById(R.id.net_speed_unit);
			plcSpeedUnit = (TextView) rootView.findViewById(R.id.plc_speed_unit);

			netFlag = (ImageView) rootView.findViewById(R.id.net_flag);
			netFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					startActivity(intent);

				}
			});

			// Test field: a number typed here is pushed through the handler as if it were a real
			// speed sample.
			final EditText speed = (EditText) rootView.findViewById(R.id.speed_test);
			Button speedbtn = (Button) rootView.findViewById(R.id.speedBtn_test);
			speedbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("".equals(speed.getText().toString())) {
						return;
					}
					Message message = new Message();
					MonitorSpeedInfo monitorSpeedInfo = new MonitorSpeedInfo();
					monitorSpeedInfo.setNetRX(0);
					monitorSpeedInfo.setPlcRX(0);
					// Test input path: the entered number is fed in as the TX speed for both the
					// net and PLC lines, which drives the gauges exactly as a real sample would. An
					// empty field sends nothing; any other non-numeric entry makes parseFloat throw.
					monitorSpeedInfo.setNetTX(Float.parseFloat(speed.getText().toString()));
					monitorSpeedInfo.setPlcTX(Float.parseFloat(speed.getText().toString()));
					message.obj = monitorSpeedInfo;
					// Message code 1 is the only one the handler acts on.
					message.what = 1;
					handler.sendMessage(message);
					
				}
			});
			TextView sceneTextView = (TextView) rootView
					.findViewById(R.id.scene_textView);

			List<DeviceInfo> connectedDevices = DataSupport.where(
					"isConnect = ? and routerid = ?", "1",
					ManageDeviceInfo.getRouterid(context) + "").find(DeviceInfo.class);
			// getAllDeviceInfoList reports to this fragment's OnSearchResult, which sets
			// isLoadData and starts the monitor.
			ManageDeviceInfo manageDeviceInfo = new ManageDeviceInfo(context);
			manageDeviceInfo.getAllDeviceInfoList(this);

			if (connectedDevices != null && connectedDevices.size() > 0) {
				
			}
			deviceIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							DeviceListActivity.class);
					startActivity(intent);

				}
			});

			sceneIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SceneActivity.class);
					startActivity(intent);
				}
			});
			netPointer = (ImageView) rootView.findViewById(R.id.net_cicle_pointer);// 网络流量指针
			plcPointer = (ImageView) rootView.findViewById(R.id.plc_cicle_pointer);// plc流量指针
			// -125 degrees is the zero-speed position, equal to getScale(0).
			netPointer.setRotation(-125);
			plcPointer.setRotation(-125);
			internetLine = (RelativeLayout) rootView
					.findViewById(R.id.internet_line);
			plcLine = (RelativeLayout) rootView
					.findViewById(R.id.plc_line);
			floatIconInternet = (ImageView) rootView
					.findViewById(R.id.float_icon_internet);
			floadIconPlc = (ImageView) rootView
					.findViewById(R.id.float_icon_plc);
			routerSSIDTextView = (TextView) rootView
					.findViewById(R.id.router_ssid_textview);
			currentSSIDTextView = (TextView) rootView
					.findViewById(R.id.current_ssid_textview);

			mainRouterImagvie = (ImageView) rootView.findViewById(R.id.mainMasterrouter);
			currentRouterImageView = (ImageView) rootView
					.findViewById(R.id.mainRouter);
			internetWarrning = (ImageView) rootView
					.findViewById(R.id.internet_warning_icon);
			plcWarrning = (ImageView) rootView.findViewById(R.id.plc_warning_icon);
			// Must run after the views above are assigned and after setActivity.
			getWifiState();

			return rootView;
		}
		// 将速度映射为指针角度（-125 到 125 度）
		private int getScale(float speed) {
	        // atan(speed / 1260) goes from 0 towards π/2 for non-negative speeds, and times 500/π
	        // gives 0 to 250, so the result is -125 to 125. For example, 0 maps to -125, 1260
	        // gives atan(1) = π/4, which maps to 0, and very large speeds approach 125. The int
	        // cast truncates toward zero.
	        return (int) ((Math.atan(speed / 1260) * 500 / Math.PI)) - 125;
	    }
		/**
		 * Start angles for the next pointer animation; only the handler path updates them, at the
		 * end of each sample.
		 */
		int lastNetDegree = -125;
		int lastPlcDegree = -125;


		@Override
		public void onResume() {
			super.onResume();
			// The quick-set help dialog appears only while its preference flag is unset.
			showHelperQuickSetDialog();
			monitorFlag = true;
			// Monitoring restarts on resume only when the channel is not disconnected and the
			// device search has already reported.
			if (ChannelManager.getChannel().getStatus() != Channel.DISCONNECTED) {
				if(isLoadData){
				regTrafficMonitor();
				checkNetState();
				}
			}
		}

		private void showHelperQuickSetDialog() {
			// 一键设置提醒
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("erouter", Context.MODE_PRIVATE);
			// Defaults to false, so the first call shows the dialog.
			boolean isShowQuickSetDialog = sharedPreferences.getBoolean(
					"isShowQuickSetDialog", false);
			if (!isShowQuickSetDialog) {
				MHelpDialog mHelpDialog = new MHelpDialog(context,
						R.style.loading_dialog);
				mHelpDialog
						.setOnButtonClickListener(new MHelpDialog.OnButtonClickListener() {
							@Override
							public void onOKClick(View view) {
								context.startActivity(new Intent(context,
										OneKeySetActivity.class));
							}

							@Override
							public void onCancleClick(View view) {
							}
						});
				mHelpDialog.show();
			}
			// Written on every call, whatever the user picks, so the dialog appears at most once
			// while the preference remains.
			sharedPreferences.edit().putBoolean("isShowQuickSetDialog", true)
					.commit();
		}

		private void checkNetState() {
			// The Boolean result is stored app-wide and then drives the network icon and the
			// warnings.
			NetCheck netCheck = new NetCheck() {
				@Override
				protected void onPostExecute(Boolean aBoolean) {
					super.onPostExecute(aBoolean);
					MyApplication.setIsCaneAccessNet(aBoolean);
					// Skipped when the view has not been built.
					if (netFlag != null) {
						if (aBoolean) {
							netFlag.setImageResource(R.drawable.ic_action_network_wifi);
							// On success the floating-icon animation starts and both warnings are
							// hidden; on failure only the internet warning is shown.
							setAnimation(floatIconInternet);
							plcWarrning.setVisibility(View.INVISIBLE);
							internetWarrning.setVisibility(View.INVISIBLE);
						} else {
							netFlag.setImageResource(R.drawable.ic_action_network_wifi_disable);
							internetWarrning.setVisibility(View.VISIBLE);
						}
					}
				}
			};
			netCheck.execute();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onPause() {
			super.onPause();
			// Clearing the static flag keeps samples arriving while paused from being drawn.
			MainActivity.monitorFlag = false;
			if (isLoadData) {
				TrafficMonitor.stopMonitor();
			}

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Removes the pending postDelayed runnables, which ends the stepIntenertRecursive
			// loop.
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}
			MainActivity.monitorFlag = false;
			if (isLoadData) {
				TrafficMonitor.stopMonitor();
			}

		}

		private void regTrafficMonitor() {
				// Starts whichever monitor onCreateView created most recently.
				trafficMonitor.startMonitor();
		}

		@Override
		public void onAttach(Activity activity) {
			// Passes the section number to the host so it can pick the title; the host must be
			// MainActivity and the arguments must come from newInstance.
			super.onAttach(activity);
			((MainActivity) activity).onSectionAttached(getArguments().getInt(
					ARG_SECTION_NUMBER));
		}

		// 此方法为定时查询回调方法
		@Override
		public void monitorResult(TrafficInfo trafficInfo) {
			// Samples are ignored while the screen is paused.
			if (trafficInfo != null && monitorFlag) {
				// The upload labels show RX values and the download labels show TX values.
				netUpload.setText(trafficInfo.getNetRX() + "");
				netDownload.setText(trafficInfo.getNetTX() + "");
				plcUpload.setText(trafficInfo.getPlcRX() + "");
				plcDownload.setText(trafficInfo.getPlcTX() + "");
				
			    ObjectAnimator objectAnimatorNet = ObjectAnimator.ofFloat(
			            netPointer, "rotation", lastNetDegree, getScale(trafficInfo.getNetTX()));
			    objectAnimatorNet.setDuration(800);
			    objectAnimatorNet.start();
			    
			    ObjectAnimator objectAnimatorPlc = ObjectAnimator.ofFloat(
			    		plcPointer, "rotation", lastPlcDegree, getScale(trafficInfo.getPlcTX()));
			    objectAnimatorPlc.setDuration(800);
			    objectAnimatorPlc.start();
			    
			    // The net value uses bytes ("B"), while the PLC value uses bits ("b").
			    ConvertResult netConvertResult = convertNetSpeed(trafficInfo.getNetTX());
				netSpeedUnit.setText(netConvertResult.unit);
				netDownloadSpeed.setText(netConvertResult.speedString);
				
				ConvertResult plcConvertResult = convertNetSpeed(trafficInfo.getPlcTX(),"b");
				plcSpeedUnit.setText(plcConvertResult.unit);
				plcDownloadSpeed.setText(plcConvertResult.speedString);
			}
		}

		@Override
		public void monitorLogin(boolean flag) {
			monitorLoginFlag = flag;
		}

		@Override
		public void monitorDisconnect(boolean flag) {
			// 网络断开,重连回调用
			if (bChannelStatus) {
				monitorLoginFlag = flag;
				regTrafficMonitor();
			}
		}

		@Override
		public void OnSearchResult(boolean isSuccess, List<DeviceInfo> result) {
			// Runs whether or not the search succeeded: it marks the data as loaded, starts the
			// monitor and then checks network access.
			isLoadData = true;
			regTrafficMonitor();

			if (!isSuccess) {
				
			} else {
				if (result != null && result.size() > 0) {
				}
			}
			checkNetState();
		}
		
		private void setAnimation(final ImageView view) {
			view.setVisibility(View.VISIBLE);
			// The icon slides from 17 px to the line width minus the icon width minus 17 px, with
			// widths read at call time. For a 300 px line and a 40 px icon it moves from 17 to
			// 243.
			floadInternet = ObjectAnimator.ofFloat(view, "translationX", 17,
					internetLine.getWidth() - view.getWidth() - 17);
			floadInternet.setDuration(2000);
			floadInternet.setInterpolator(new AccelerateDecelerateInterpolator());
			floadInternet.setRepeatMode(ValueAnimator.INFINITE);
			// A repeat count of 0 means one pass; later passes come from stepIntenertRecursive or
			// from the PLC chain.
			floadInternet.setRepeatCount(0);

			floadInternet.start();
			// Outside AP mode, a single handler loop restarts the animation every delayTime ms;
			// the mHandler null check keeps a second call from starting a second loop.
			if (!isAPMode && mHandler == null) {
				mHandler = new Handler();
				stepIntenertRecursive();
			}
			floadInternet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					floatIconInternet.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// In AP mode, the end of each internet pass starts the PLC pass, creating its
					// animator on first use, and the PLC end listener starts the internet pass
					// again, so the two alternate.
					if (isAPMode) {
						if (floadPlc == null) {
							setPlcAnimation(floadIconPlc);
							floadPlc.start();
						} else {
							floadPlc.start();
						}
					}
					floatIconInternet.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}
		
		int delayTime = 5000;
		/**
		 * Re-posts itself every time it runs, each run 5000 ms after the last. Only the handler set
		 * up in setAnimation receives these posts; onDestroy removes them.
		 */
		private void stepIntenertRecursive() {
			// floadInternet must already be assigned; setAnimation assigns it before the first
			// post.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					floadInternet.start();
					stepIntenertRecursive();
				}
			}, delayTime);
		}
		
		private void setPlcAnimation(final ImageView view) {
			view.setVisibility(View.VISIBLE);
			// Uses the same geometry as the internet icon, measured against plcLine.
			floadPlc = ObjectAnimator.ofFloat(view, "translationX", 17,
					plcLine.getWidth() - view.getWidth() - 17);
			floadPlc.setDuration(2000);
			floadPlc.setInterpolator(new AccelerateDecelerateInterpolator());
			floadPlc.setRepeatMode(ValueAnimator.INFINITE);
			floadPlc.setRepeatCount(0);

			floadPlc.addListener(new Animator.AnimatorListener() {
				// 动画结束后开始另一个动画（互联网动画）
				@Override
				public void onAnimationStart(Animator animation) {
					floadIconPlc.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Restarting the internet animator here closes the AP-mode alternation.
					floadInternet.start();
					floadIconPlc.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});

		}
		
		private ConvertResult convertNetSpeed(float speedInt){
			return convertNetSpeed(speedInt,"B");
		}
		
		/**
		 * Values above 1024 are divided by 1024 and get an "M" prefix; all others get "K". Results
		 * are formatted with two decimals: 2048 with "B" gives "2.00" and "MB/S", 1024 stays
		 * "1024.00" and "KB/S", and 512 with "b" gives "512.00" and "Kb/S".
		 */
		private ConvertResult convertNetSpeed(float speedInt,String mbUnit){
			ConvertResult convertResult= new ConvertResult();
			String unit = "KB/S";
			DecimalFormat df = new DecimalFormat("0.00");//格式化小数
			double speed = Double.valueOf(speedInt);
			if (speed > 1024) {
				speed = speed / 1024;
				unit = "M"+mbUnit+"/S";
			}else{
				unit = "K"+mbUnit+"/S";
			}
			convertResult.unit = unit;
			convertResult.speedString = df.format(speed);//返回的是String类型的
			return convertResult;
		}
		
		/**
		 * Holds a formatted number and its unit label together for the two gauge readouts.
		 */
		private class ConvertResult{
			 String speedString = "";
			 String unit = "KB/S";
		}
		
		// 根据当前连接的 SSID 判断是否为 AP 模式，并调整布局
		private void getWifiState() {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) internetLine
					.getLayoutParams();
			
			String routerSSID = ((MainActivity)activity).routerSSID;

			WifiManager wifiManager = (WifiManager) activity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// substring(0, 1) needs a non-empty SSID string.
			String currentSSid = wifiInfo.getSSID();
			// Surrounding double quotes, which WifiManager adds around SSIDs, are stripped, so
			// "\"Home\"" becomes "Home" and can be compared with routerSSID.
			if ("\"".equals(currentSSid.substring(0, 1))
					&& "\"".equals(currentSSid.substring(currentSSid.length() - 1,
							currentSSid.length()))) {
				currentSSid = currentSSid.substring(1,
						currentSSid.length() - 1);
			}
			// When the SSID matches, the PLC line, master router image and router SSID label are
			// hidden and the internet line sits left of the current router image. Otherwise (AP
			// mode) they are shown and the line sits left of the master router image.
			if (routerSSID.equals(currentSSid)) {
				isAPMode = false;
				currentSSIDTextView.setText(currentSSid);
				plcLine.setVisibility(View.GONE);
				mainRouterImagvie.setVisibility(View.GONE);
				routerSSIDTextView.setVisibility(View.GONE);
				layoutParams.addRule(RelativeLayout.LEFT_OF,
						currentRouterImageView.getId());
				internetLine.setLayoutParams(layoutParams);
			} else {
				isAPMode = true;
				currentSSIDTextView.setText(currentSSid);
				routerSSIDTextView.setText(routerSSID);
				plcLine.setVisibility(View.VISIBLE);
				mainRouterImagvie.setVisibility(View.VISIBLE);
				routerSSIDTextView.setVisibility(View.VISIBLE);
				layoutParams.addRule(RelativeLayout.LEFT_OF,
						mainRouterImagvie.getId());
				internetLine.setLayoutParams(layoutParams);
			}

		}
		/**
		 * The handler is created with the fragment and receives both the test button's messages
		 * and the monitor's messages.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Object msgObj = msg.obj;
				switch (msg.what) {
				case 1:
					if (msgObj instanceof MonitorSpeedInfo) {
						MonitorSpeedInfo monitorSpeedInfo = (MonitorSpeedInfo) msgObj;
						// This path shows the same values as monitorResult, but it also stores the
						// end angles so the next animation starts where this one stops.
						if (monitorSpeedInfo != null && monitorFlag) {
							netUpload.setText(monitorSpeedInfo.getNetRX() + "");
							netDownload.setText(monitorSpeedInfo.getNetTX()
									+ "");
							plcUpload.setText(monitorSpeedInfo.getPlcRX() + "");
							plcDownload.setText(monitorSpeedInfo.getPlcTX()
									+ "");

						    ConvertResult netConvertResult = convertNetSpeed(monitorSpeedInfo.getNetTX());
							netSpeedUnit.setText(netConvertResult.unit);
							netDownloadSpeed.setText(netConvertResult.speedString);
							
						    ConvertResult plcConvertResult = convertNetSpeed(monitorSpeedInfo.getPlcTX(),"b");
							plcSpeedUnit.setText(plcConvertResult.unit);
							plcDownloadSpeed.setText(plcConvertResult.speedString);
						    
						    
						    ObjectAnimator objectAnimatorNet = ObjectAnimator.ofFloat(
						            netPointer, "rotation", lastNetDegree, getScale(monitorSpeedInfo.getNetTX()));
						    objectAnimatorNet.setDuration(800);
						    objectAnimatorNet.start();
						    
						    ObjectAnimator objectAnimatorPlc = ObjectAnimator.ofFloat(
						    		plcPointer, "rotation", lastPlcDegree, getScale(monitorSpeedInfo.getPlcTX()));
						    objectAnimatorPlc.setDuration(800);
						    objectAnimatorPlc.start();
						    
						    
						    // The end angles are recomputed from the same TX speeds and saved as
						    // the next start points.
						    lastNetDegree = getScale(monitorSpeedInfo.getNetTX());
						    lastPlcDegree = getScale(monitorSpeedInfo.getPlcTX());

						}
					}
				}

			}
		};
	}

}
