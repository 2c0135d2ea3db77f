/*
 * Sets a phone up to configure a router over that router's own Wi-Fi network. The router is picked
 * either from a scanned QR code or from the list of nearby networks, and its connect password is
 * asked for when needed. The user then fills in the new Wi-Fi name, password and encryption, plus
 * dial-up credentials for a master router. Pressing a set button validates the form, joins the
 * router's network, and logs in with an Account. After that it sends a RapidSet (master) or ApMode
 * (adapter) command through ERouterGetTask, and the task's result comes back through the Handler.
 * The fields mWifiInfo, account, settingType and progress carry state between these asynchronous
 * steps.
 */
package com.bradenia.erouter.loadModules;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.BaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.CommonAdapter;
import com.bradenia.erouter.adapter.CommonViewHolder;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.core.Account;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.ApMode;
import com.bradenia.erouter.channel.until.lanEntity.RapidSet;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.bradenia.erouter.loadModules.ManageDialogNeedPW.NeedType;
import com.bradenia.erouter.loadModules.ManageDialogNeedPW.onDialogDismissListener;
import com.bradenia.erouter.loadModules.ManagerSysWIFI.ConnectWIFI;
import com.bradenia.erouter.loadModules.ManagerSysWIFI.MyWifiManager;
import com.bradenia.erouter.loadModules.login.LoginTask;
import com.bradenia.erouter.loadModules.login.LoginTask.OnLoginResult;
import com.bradenia.erouter.until.DecodeBarCode;
import com.gc.materialdesign.widgets.Dialog;

import java.util.ArrayList;
import java.util.List;

public class AddRouterActivity extends BaseActivity implements
		OnClickListener {

	// 扫描二维码
	private final static int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * Both views come from one reused layout holding a title and an edit text; initView relabels
	 * them as the dial-up account and password fields.
	 */
	private View include1;
	private View include2;

	private EditText dchpNameEdtetext;

	private TextView dchpName;

	private EditText dhcpPasswordEditext;

	private TextView dhcpPassword;

	private Context ctx;

	private Button scanBtn;

	private Button selectBtn;

	private EditText wifiName;

	private CheckBox checkboxNeedDial;

	private LinearLayout layoutNeedDial;

	/**
	 * Scrolled to the bottom whenever the dial-up section is shown or hidden, so the newly changed
	 * area stays in view.
	 */
	private ScrollView scrollView;

	ListView wifiListView;

	/**
	 * Latest scan results, replaced by each startGetWifiList call and never null after initView;
	 * list positions index directly into it.
	 */
	private List<ScanResult> wifilist;

	private EditText nameEdittext;

	private EditText passwordEdittext;

	private TextView keyTypeDetail;

	private RelativeLayout keyTypeLayout;

	/**
	 * Encryption code sent to the router, set by showPopMenu: "1" WPA, "2" WPA2, "3" WPA/WPA2, so
	 * the default matches the combined option.
	 */
	private String sEntype = "3";

	/**
	 * SSID taken from the last accepted QR scan; only onActivityResult writes it.
	 */
	private String ssid = "";

	private ImageButton searchWifi;

	private LoginTask mAuthTask;

	AlertDialog dialog;

	private Button setAsMaster;

	private Button setAsAdapter;

	/**
	 * The router network the phone must join to configure it, which is separate from the new Wi-Fi
	 * name and password typed into the form.
	 */
	MWifiInfo mWifiInfo;

	private class MWifiInfo {

		String name = "";
		String password = "";
		/**
		 * Holds the ScanResult capabilities text, for example "[WPA2-PSK-CCMP][ESS]"; connectWIFI
		 * only looks for "WEP" inside it.
		 */
		String passwordType = "";
	}

	/**
	 * Login details for the router's shell, created on first use and kept across retries so a
	 * re-entered login password survives the next settingStart.
	 */
	private Account account = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		startGetWifiList();
	}

	private void initView() {
		ctx = this;
		include1 = this.findViewById(R.id.include1);
		include2 = this.findViewById(R.id.include2);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		dchpName = (TextView) include1.findViewById(R.id.title);
		dchpNameEdtetext = (EditText) include1.findViewById(R.id.edittext);
		dhcpPassword = (TextView) include2.findViewById(R.id.title);
		dhcpPasswordEditext = (EditText) include2.findViewById(R.id.edittext);
		dchpName.setText("账户");
		dhcpPassword.setText("密码");

		scanBtn = (Button) findViewById(R.id.scan_btn);
		selectBtn = (Button) findViewById(R.id.select_btn);
		wifiName = (EditText) findViewById(R.id.wifiname_editText);

		checkboxNeedDial = (CheckBox) findViewById(R.id.checkbox_need_dial);
		layoutNeedDial = (LinearLayout) findViewById(R.id.dhcp_layout);

		checkboxNeedDial
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							layoutNeedDial.setVisibility(View.VISIBLE);
						} else {
							layoutNeedDial.setVisibility(View.GONE);
						}

						// 滚动到底部
						Handler handler = new Handler();
						// Posting defers the scroll until after the visibility change has been
						// laid out; scrolling at once would use the old content height.
						handler.post(new Runnable() {
							public void run() {
								scrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
				});

		scanBtn.setOnClickListener(this);
		selectBtn.setOnClickListener(this);

		wifilist = new ArrayList<ScanResult>();
		keyTypeLayout = (RelativeLayout) findViewById(R.id.layout_key_type);
		keyTypeLayout.setOnClickListener(this);
		nameEdittext = (EditText) findViewById(R.id.edittext_wifi_name);
		passwordEdittext = (EditText) findViewById(R.id.edittext_wifi_password);
		keyTypeDetail = (TextView) findViewById(R.id.textview_internet_type_detail);
		setAsMaster = (Button) findViewById(R.id.set_master_router);
		setAsAdapter = (Button) findViewById(R.id.set_adapter_router);

		setAsMaster.setOnClickListener(this);
		setAsAdapter.setOnClickListener(this);

		mWifiInfo = new MWifiInfo();

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_scan;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_scan, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean re = true;
		int id = item.getItemId();

		if (id == R.id.action_scan) {
			startScan();
		} else {
			re = super.onOptionsItemSelected(item);
		}
		return re;
	}

	/**
	 * 开始扫描
	 * 
	 */
	private void startScan() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	/**
	 * 处理二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The scanned text sits under the "result" extra and is decoded before parsing.
				Bundle bundle = data.getExtras();
				// 解析扫描到的内容
				String ssidScanResult = DecodeBarCode.decodeBar(bundle
						.getString("result"));
				// "1#" marks a router code and "2#" an adapter code; when both are present, "1#"
				// wins. Example: "x1#Home" splits into ["x","Home"], so ssid becomes "Home". "x1#"
				// splits to one element because trailing empty strings are dropped, and it is
				// rejected.
				if (ssidScanResult.contains("1#") || ssidScanResult.contains("2#")) {
					if (ssidScanResult.contains("1#")) {
						String[] ssids = ssidScanResult.split("1#");
						if (ssids.length > 1) {
							ssid = ssids[1];
							wifiName.setText(ssid);
						} else {
							Toast.makeText(this, "请扫描路由器二维码", Toast.LENGTH_SHORT).show();
							break;
						}
					}
					else if(ssidScanResult.contains("2#"))
					{
						Toast.makeText(this, "适配器无需配置，请扫描路由器", Toast.LENGTH_SHORT).show();
						break;
					}
					// Runs only for a router code that yielded an SSID; both rejected cases break
					// out before reaching this line.
					checkSsidInWifiList(ssid);
				} else {
					Toast.makeText(this, "请扫描路由器二维码", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * Rescans, then looks the SSID up in the fresh list. It returns true only when the network is
	 * visible and is either open or already has a password. The password is kept while the SSID
	 * stays the same, so a password typed into the prompt counts on the next set press. When a
	 * password is missing, it opens the prompt and returns false without a toast. The prompt only
	 * stores the password, so the user must press a set button again.
	 */
	private boolean checkSsidInWifiList(String ssid) {
		startGetWifiList();
		boolean re = false;
		
		if(!mWifiInfo.name.equals(ssid))
		{
			mWifiInfo.name = ssid;
			mWifiInfo.password = "";
			mWifiInfo.passwordType = "";
		}
		
		if (wifilist != null && wifilist.size() > 0) {
			for (int i = 0; i < wifilist.size(); i++) {
				String ssidLocal = this.wifilist.get(i).SSID;
				if (ssidLocal.equals(ssid)) {
					mWifiInfo.passwordType = wifilist.get(i).capabilities;
					if (mWifiInfo.passwordType.contains("WPA") || mWifiInfo.passwordType.contains("WEP")) {
						// 提示输入密码
						if (mWifiInfo.password.equals("")) {
							showInPutConnectDialog(NeedType.connect_password);
							return false;
						}
						re = true;
					} else {
						re = true;
					}
					break;
				}
			}
			if (!re)
				Toast.makeText(this, "未找到扫描的路由器信号，请确保路由器开启", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "未找到扫描的路由器信号，请确保路由器开启或手机WiFi开关开启", Toast.LENGTH_SHORT).show();
		}
		return re;
	}

	private void showInPutConnectDialog(NeedType type) {
		showInPutConnectDialog(type, true);
	}

	private void showInPutConnectDialog(NeedType type, boolean isCancable) {
		ManageDialogNeedPW dialogNeedPW = new ManageDialogNeedPW(this, type,
				isCancable);
		dialogNeedPW
				.setOnDialogDismissListener(new onDialogDismissListener() {

					@Override
					public void onDialogDismiss(boolean isCancle, String password,
							NeedType type) {
						// A connect password is stored whether or not the dialog was cancelled;
						// only a login password requires confirmation.
						if(type == NeedType.connect_password)
						{
							mWifiInfo.password = password;
						}
						else if(type == NeedType.login_password && !isCancle)
						{
							// The typed password replaces the one that failed; settingStart then
							// fills in the host name and logs in again with it.
							if(account == null) 
							{
								account = new Account();
								account.setPort(22);
							}
							account.setRouterPassword(password);
							
							AddRouterActivity.this.settingStart();
						}
					}
				});
		dialogNeedPW.showDialog();
	}

	@Override
	public void onClick(View v) {
		// The search button belongs to the list dialog, so wifiListView already exists when
		// makeWifiListUpdate runs here.
		if (v.getId() == R.id.button_search_wifi) {
			// do search
			this.startGetWifiList();
			makeWifiListUpdate();
		} else if (v.getId() == R.id.scan_btn) {
			startScan();
		} else if (v.getId() == R.id.select_btn) {
			showWifiListDialog();
		} else if (v.getId() == R.id.layout_key_type) {
			showPopMenu(v);
		} else if (v.getId() == R.id.set_master_router) {
			setAsMastRouter();
		} else if (v.getId() == R.id.set_adapter_router) {
			setAsAdapterRouter();
		}
	}

	/**
	 * 开始搜索热点
	 */
	private void startGetWifiList() {
		// When the manager returns null, an empty list is used so callers can index and size it
		// without null checks.
		MyWifiManager wifiManager = new MyWifiManager(
				AddRouterActivity.this);
		wifiManager.startScan();
		List<ScanResult> tempList = wifiManager.getWifiList();
		if (tempList == null) {
			wifilist = new ArrayList<ScanResult>();
		} else {
			wifilist = tempList;
		}
	}

	/**
	 * 显示搜索热点列表
	 */
	private void showWifiListDialog() {
		startGetWifiList();
		// The dialog and its adapter are built once and reused. Later calls only hand the adapter
		// the fresh list, because startGetWifiList replaces the list object and the adapter would
		// otherwise keep the old one.
		if (dialog == null) {
			AlertDialog.Builder builder = new Builder(AddRouterActivity.this);
			dialog = builder.create();

			View viewLayout = LayoutInflater.from(AddRouterActivity.this)
					.inflate(R.layout.wifi_list, null);
			wifiListView = (ListView) viewLayout.findViewById(R.id.wifiListView);
			searchWifi = (ImageButton) viewLayout
					.findViewById(R.id.button_search_wifi);
			searchWifi.setOnClickListener(this);

			dialog.setView(viewLayout);
			wifiListView
					.setAdapter(new CommonAdapter<ScanResult>(this, wifilist,
							R.layout.setlist_item_textview) {
						@Override
						public void setViewData(
								CommonViewHolder commonViewHolder,
								View currentView, ScanResult item) {
							TextView textView = (TextView) commonViewHolder.get(
									commonViewHolder, currentView, R.id.text1);
							textView.setText(item.SSID);
						}
					});
			wifiListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// Choosing a network resets any previously entered password and records its
					// capabilities for connectWIFI.
					dialog.dismiss();
					wifiName.setText(wifilist.get(index).SSID);
					mWifiInfo.name = wifilist.get(index).SSID;
					mWifiInfo.passwordType = wifilist.get(index).capabilities;
					mWifiInfo.password = "";
					if (wifilist.get(index).capabilities.contains("WPA")
							|| wifilist.get(index).capabilities.contains("WEP")) {
						// 提示输入密码
						showInPutConnectDialog(NeedType.connect_password);
						if(AddRouterActivity.this.progress != null)AddRouterActivity.this.progress.dismiss();
					}
				}
			});
		} else {
			makeWifiListUpdate();
		}
		dialog.show();
	}

	/**
	 * 选择加密方法
	 * 
	 * @param view
	 */
	private void showPopMenu(View view) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.inflate(R.menu.menu_wifi_set_keytype_need);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.action_wifi_set_wpa) {
							keyTypeDetail.setText("WPA加密");
							sEntype = "1";
						} else if (item.getItemId() == R.id.action_wifi_set_wpa2) {
							keyTypeDetail.setText("WPA2加密");
							sEntype = "2";
						} else if (item.getItemId() == R.id.action_wifi_set_wpawpa2) {
							keyTypeDetail.setText("WPA/WPA2加密");
							sEntype = "3";
						}
						// Returning false leaves the click unconsumed; the selection has already
						// been recorded above.
						return false;
					}
				});
		popupMenu.show();
	}

	/**
	 * 更新列表
	 */
	private void makeWifiListUpdate() {
		// Assumes the list dialog has been built; the only callers are the dialog's own search
		// button and the reuse path in showWifiListDialog.
		CommonAdapter<ScanResult> adapter = (CommonAdapter<ScanResult>) wifiListView
				.getAdapter();

		adapter.setmList(wifilist);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 如果有控件为空
	 */
	private void showError(EditText editText) {
		editText.setError(getResources().getString(R.string.error_field_required));
		editText.requestFocus();

	}

	/**
	 * 效验数据
	 * 
	 * @param isNeedDail
	 */
	private boolean vaildData(boolean isNeedDail) {
		// Checks fields top to bottom, and only the first failure gets an error and focus. A
		// seven-character password such as "abc1234" passes the empty check but fails the length
		// check of 8. The dial-up fields are checked only when isNeedDail is set.
		boolean re = true;
		if ("".equals(wifiName.getText().toString())) {
			wifiName.setError("请扫描路由器或选择无线网络");
			wifiName.requestFocus();
			re = false;
		}
		// setting for wifi
		else if ("".equals(nameEdittext.getText().toString())) {
			showError(nameEdittext);
			re = false;
		}
		// check string
		else if ("".equals(passwordEdittext.getText().toString())) {
			showError(passwordEdittext);
			re = false;
		} else if (passwordEdittext.getText().toString().length() < 8) {
			passwordEdittext.setError(getResources().getString(
					R.string.error_field_too_short));
			passwordEdittext.requestFocus();
			re = false;
		} else if (isNeedDail) {
			if ("".equals(dchpNameEdtetext.getText().toString())) {
				showError(dchpNameEdtetext);
				re = false;
			} else if ("".equals(dhcpPasswordEditext.getText().toString())) {
				showError(dhcpPasswordEditext);
				re = false;
			}
		}

		return re;
	}

	/**
	 * mast router
	 */
	private void setAsMastRouter() {
		// A master router needs the dial-up fields only while the checkbox is ticked.
		if (vaildData(checkboxNeedDial.isChecked())) {
			if(this.checkSsidInWifiList(wifiName.getText().toString()))
			{
				settingType = 1;
				settingStart();
			}
		}
	}

	/**
	 * salve router
	 */
	private void setAsAdapterRouter() {
		// Adapter setup never needs dial-up credentials, so validation always skips them.
		if (vaildData(false)) {
			if(this.checkSsidInWifiList(wifiName.getText().toString()))
			{
				settingType = 2;
				settingStart();
			}
		}
	}

	/**
	 * The spinner from the current settingStart call, dismissed by whichever step finishes or
	 * fails first.
	 */
	private ProgressDialog progress = null;
	/**
	 * 1 selects the master command and 2 the adapter command in loginStep; it is set just before
	 * each settingStart from the set buttons.
	 */
	private int settingType;

	/**
	 * Shows a non-cancellable spinner, then joins the router's Wi-Fi. It fills in the host name
	 * from the application's IP, using defaults root/admin on port 22 for a new account, and
	 * starts the login. If the join fails or no IP is known, it asks for the Wi-Fi password again
	 * with a dialog that cannot be cancelled and drops the spinner.
	 */
	private void settingStart() {

		ProgressDialog dialog = new ProgressDialog(ctx);
        dialog.setIndeterminate(true);  
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
        dialog.setMessage("正在设置，此过程将耗时3分钟...");  
        dialog.setMax(200);
        dialog.show();  
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        progress = dialog;
		
        if(connectWIFI(mWifiInfo))
        {
        	MyApplication app = (MyApplication) getApplication();
			if(account == null)
			{
				account = new Account();
				account.setHostName(app.getIpString());
				account.setPort(22);
				account.setRouterPassword("admin");
				account.setRouterUser("root");
			}
			else
			{
				account.setHostName(app.getIpString());
			}
			if(app.getIpString() != null)
			{
				loginStep(account);
			}
			else
			{
				showInPutConnectDialog(NeedType.connect_password,false);
				progress.dismiss();
			}
        }
		else
		{
			// 需要重新输入无线网络密码
			showInPutConnectDialog(NeedType.connect_password,false); 
			progress.dismiss();
		}
	}
    
    /**
     * With an empty password it passes "W" as the type. Otherwise it chooses "WEP" when the
     * capabilities mention WEP and "WPA" for everything else, including WPA2 networks.
     */
    private boolean connectWIFI(MWifiInfo data)
    {
    	ConnectWIFI conctedWifi;
    	conctedWifi = new ConnectWIFI(ctx);
		if ("".equals(data.password))
			return conctedWifi.connectingInternetWifi(data.name, "", "W");
		else {
			if (data.passwordType.contains("WEP")) {
				return conctedWifi.connectingInternetWifi(data.name,
						data.password, "WEP");
			} else {
				return conctedWifi.connectingInternetWifi(data.name,
						data.password, "WPA");
			}
		}
    }

	/**
	 * Results from ERouterGetTask arrive with what set to the task's last constructor argument: 1
	 * for adapter and 2 for master setup, handled alike. Only a Boolean true counts as success;
	 * then the channel is closed and the finish dialog offered. Any other object is a failure, and
	 * the spinner is dismissed either way.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			case 1:
			case 2:
				if (obj instanceof Boolean) {
					if ((Boolean) obj) {
						ChannelManager.closeChannel();
						showFinishDialog();
					} else {
						Toast.makeText(ctx, "设置失败,请重试!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ctx, "设置失败,请重试!", Toast.LENGTH_SHORT).show();
				}
				
				if(progress!=null)progress.dismiss();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 登录步骤
	 * 
	 * @param aCct
	 */
	private void loginStep(Account aCct) {
		// The task reports through OnLoginResult. Both callbacks clear mAuthTask, so a finished or
		// cancelled task is not kept.
		mAuthTask = new LoginTask(this, aCct);

		mAuthTask.setOnLoginResult(new OnLoginResult() {

			@Override
			public void OnPostResult(boolean result) {
				mAuthTask = null;
				if (result) {
					// 禁用回显
					ChannelManager.getChannel().sendMsg("stty -echo");

					if (settingType == 1) {
						settingMasterRouter();
					} else {
						settingSalveRouter();
					}
					
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} else {
					// 重新输入密码
					showInPutConnectDialog(NeedType.login_password);
					// After a failed login the cancellable prompt asks for the router password;
					// confirming it retries through settingStart with the same settingType.
					progress.dismiss();
				}
			}

			@Override
			public void OnCancled() {
				mAuthTask = null;
			}
		});
		mAuthTask.execute((Void) null);
	}

	private void showFinishDialog()
	{
		final Dialog dialog = new Dialog(this, "设置成功，是否继续", "点击继续设置，设置其他路由器");
		dialog.addCancelButton("结束");
		dialog.setOnAcceptButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Continuing opens a fresh instance of this screen for the next router and closes
				// this one, so no form state or account carries over.
				startActivity(new Intent(AddRouterActivity.this,AddRouterActivity.class));
				AddRouterActivity.this.finish();
			}
		});
		dialog.setOnCancelButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AddRouterActivity.this.finish();
			}
		});
		dialog.show();
		// The accept button text is set after show().
		dialog.getButtonAccept().setText("继续设置");
		
	}
	
	private void settingMasterRouter() {

		RapidSet rapidSet = new RapidSet();
		rapidSet.setWifiName(nameEdittext.getText().toString());
		rapidSet.setWifiPW(passwordEdittext.getText().toString());
		rapidSet.setEncrypt(sEntype);
		rapidSet.setOnLineAccount(dchpNameEdtetext.getText().toString());
		rapidSet.setOnLinePW(dhcpPasswordEditext.getText().toString());
		if (checkboxNeedDial.isChecked()) {
			// "1" tells the router to dial out with the account fields, and "0" means no dial-up.
			// The account fields are sent in both cases.
			rapidSet.setOnLine("1");
		} else {
			rapidSet.setOnLine("0");
		}

		String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_SET_RAPID,
				rapidSet.buildCMD());

		if (sFrame != null) {
			// The encoder returns a two-element frame, and the task takes element 1 before element
			// 0. When encoding fails and returns null, no command is sent.
			ERouterGetTask task = new ERouterGetTask(ctx, false, handler,
					sFrame[1], sFrame[0], 2);
			task.execute();
		}
	}

	private void settingSalveRouter(){
		// The adapter command uses a fixed AP address and reuses the same Wi-Fi name, password and
		// encryption fields as the master form.
		ApMode apMode = new ApMode();
		apMode.setApIP("192.168.2.254");
		apMode.setEncrypt(sEntype);
		apMode.setWifiName(nameEdittext.getText().toString());
		apMode.setWifiPW(passwordEdittext.getText().toString());
		String[] sFrame = Encoder.encodeSetLanSession(ERouterCMD.ROUTER_CMD_GET_APMODE,
				apMode.buildCMD());
		if (sFrame != null) {
			ERouterGetTask task = new ERouterGetTask(ctx, false, handler,
					sFrame[1], sFrame[0], 1);
			task.execute();
		}
	}
}
