/*
 * Thin wrapper over WifiManager, ConnectivityManager and TelephonyManager. The WifiManager is
 * taken from the application context once, in the constructor, and reused; the connectivity checks
 * use the Context passed to each call. createWifiInfo builds a WifiConfiguration for an open, WEP
 * or WPA network and removes any saved network with the same SSID. A caller connects by passing
 * that result to addNetwork.
 */
package com.bradenia.erouter.loadModules.ManagerSysWIFI;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

/**
 * @说明 系统WiFi与移动网络的操作
 */
public class MyWifiManager {
	private Context context;
	private WifiManager mWifiManager;

	public MyWifiManager(Context context) {
		this.context = context;
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 开始扫描
	 */
	public void startScan() {
		// Returns at once; results appear later through getWifiList.
		mWifiManager.startScan();
	}

	/**
	 * 得到扫描结果
	 */
	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	/**
	 * 当前连接的SSID，带引号（如 "\"ES_BBCC\""），与WifiInfo给出的一致
	 */
	public String getWifiSSID() {
		return mWifiManager.getConnectionInfo().getSSID();
	}

	/**
	 * WiFi状态：0 正在关闭，1 已关闭，2 正在打开，3 已打开，4 未知
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	/**
	 * 打开WiFi
	 */
	public void openWifi() {
		// The isWifiEnabled checks make openWifi and closeWifi do nothing when Wi‑Fi is already in
		// the wanted state.
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * 关闭WiFi
	 */
	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * 生成网络配置
	 * @param type 0 无加密，2 WEP，3 WPA
	 */
	public WifiConfiguration createWifiInfo(String SSID, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// WifiConfiguration expects the SSID in double quotes, so Home is stored as "Home" with
		// the quotes included.
		config.SSID = "\"" + SSID + "\"";

		// 已保存过同名网络时先删除，使用这次的密码
		WifiConfiguration tempConfig = isExsits(SSID);
		if (tempConfig != null) {
			// The removal happens here, when the config is built, so the saved network is gone
			// even if the new config is never added.
			mWifiManager.removeNetwork(tempConfig.networkId);
		}

		// Types other than 0, 2 and 3 return a config with only the SSID set and no key management
		// bit.
		if (type == 0) {
			// Open network: key management NONE and an empty WEP key.
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (type == 2) {
			config.hiddenSSID = true;
			// The WEP key is quoted, which WifiConfiguration reads as an ASCII key rather than
			// hex.
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (type == 3) {
			// The passphrase is quoted too; without quotes it would be read as a raw hex key.
			config.preSharedKey = "\"" + password + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.status = WifiConfiguration.Status.ENABLED;
		}
		return config;
	}

	private WifiConfiguration isExsits(String SSID) {
		List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
		if (existingConfigs != null) {
			for (WifiConfiguration existingConfig : existingConfigs) {
				// Compares against the quoted form because saved configs keep the quotes. The
				// first match wins; null means no match or that the list was unavailable.
				if (("\"" + SSID + "\"").equals(existingConfig.SSID)) {
					return existingConfig;
				}
			}
		}
		return null;
	}

	/**
	 * 添加一个网络并连接
	 */
	public void addNetwork(WifiConfiguration wcg) {
		int wcgID = mWifiManager.addNetwork(wcg);
		// Passing true disables the other configured networks, so the device tries to join this
		// one.
		mWifiManager.enableNetwork(wcgID, true);
	}

	/**
	 * WiFi是否已连接
	 */
	public boolean isWifiContected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Null info, as on a device without Wi‑Fi, counts as not connected.
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}

	/**
	 * 是否有已连接的网络
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * SIM卡是否可用
	 */
	public boolean getSIMInfo() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked and unknown states give false.
		return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 打开或关闭移动数据（系统不支持时不做任何事）
	 */
	public void toggleMobileData(Context context, boolean enabled) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// The method is looked up by reflection. If it is missing or the call is refused, the
			// exception is printed and the setting stays as it was.
			Method setMobileDataEnabled = connectivityManager.getClass()
					.getMethod("setMobileDataEnabled", boolean.class);
			setMobileDataEnabled.invoke(connectivityManager, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
