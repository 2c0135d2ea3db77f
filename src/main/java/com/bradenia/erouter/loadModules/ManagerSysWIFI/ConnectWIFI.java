/*
 * Connects the device to a given Wi-Fi access point or, failing that, to mobile data, and reports
 * whether a connection was reached. connectNet tries connectingInternetWifi first and calls
 * connectingInternetGPRS only if that fails. The Wi-Fi path in selAutoWifi turns Wi-Fi on if
 * needed, checks that the SSID is in a scan, adds a network configuration, waits, and reads the
 * current SSID again. The waits use Thread.sleep, so a caller can block for about 16 s (3 + 3 + 10
 * on the disabling path) plus the time of the scan.
 */
package com.bradenia.erouter.loadModules.ManagerSysWIFI;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * @说明 连接网络
 */
public class ConnectWIFI {
	/**
	 * Context handed to every MyWifiManager created here.
	 */
	private Context context;
	public ConnectWIFI(Context context) {
		this.context=context;
	}
	
	/**
	 * 连接到接入点AP
	 * @param ssid
	 * @param pw
	 * @param encrypt
	 * @return
	 */
	public boolean connectingInternetWifi(String ssid,String pw,String encrypt)
	{
		boolean isOK=false;
		try 
		{
			// Any exception from the connect steps is printed and reported as false; an interrupt
			// is kept for the caller.
			isOK=selAutoWifi(ssid,pw,encrypt);
			// Wi-Fi counts only when selAutoWifi finds the SSID and isWifiContected also agrees.
			if(isOK)
			{
				MyWifiManager myWifiManager=new MyWifiManager(context);
				isOK=myWifiManager.isWifiContected(context);	
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
		}
		return isOK;
	}
	
	/**
	 * 对WiFi进行连接操作
	 * @return
	 * @throws InterruptedException 
	 */
	public boolean selAutoWifi(String ssid,String pw,String encrypt) throws InterruptedException {
		
		boolean isOK=false;
		
		MyWifiManager myWifiManager=new MyWifiManager(context);
		
		int wifitype = 0;
		
		// WPA is tested before WEP, so a value like "WPA2-PSK", or one naming both, gives type 3,
		// and anything else, including an empty string, gives 0. A null encrypt throws, and
		// connectingInternetWifi then reports false.
		if(encrypt.contains("WPA"))
		{
			wifitype = 3;
		}
		else if(encrypt.contains("WEP"))
		{
			wifitype = 2;
		}
		else
		{
			wifitype = 0;
		}
		
		final int wifiCipherType = wifitype;
		String strSSID = ssid;
		String strPassWord = pw;
		//获取当前的SSID
		String curWifiSSID = myWifiManager.getWifiSSID();
		//当前未连接到指定AP
		if(!curWifiSSID.substring(1, curWifiSSID.length() - 1).equals(strSSID))
		{
			// Reached only when the current SSID, with its first and last characters removed
			// ("home" in quotes gives home), differs from ssid. Each state branch waits so Wi-Fi
			// can settle, e.g. DISABLING waits 3 s, reopens and waits 3 s more.
			if(myWifiManager.checkState() == WifiManager.WIFI_STATE_DISABLING)
			{
				Thread.sleep(3000);
				//先将WiFi状态打开，并连接WiFi
				myWifiManager.openWifi();
				Thread.sleep(3000);
			}
			else if(myWifiManager.checkState() == WifiManager.WIFI_STATE_DISABLED)
			{
				//先将WiFi状态打开，并连接WiFi
				myWifiManager.openWifi();
				Thread.sleep(3000);
			}
			else if(myWifiManager.checkState() == WifiManager.WIFI_STATE_ENABLING)
			{
				Thread.sleep(3000);
			}
			else if(myWifiManager.checkState() == WifiManager.WIFI_STATE_ENABLED)
			{
				
			}
			else
			{
				myWifiManager.openWifi();
				Thread.sleep(3000);
			}
			
			{
				myWifiManager.startScan();
				//得到扫描结果
				List<ScanResult> wifiList = myWifiManager.getWifiList();
				//指定的接入点是否查找到
				boolean isLastSetInList = false;
				
				//进一步确认扫描结果中是否有指定的接入点
				for (ScanResult scanResult : wifiList) 
				{
					// Scan SSIDs are compared as they are, without the trimming used for the
					// current SSID.
					if (scanResult.SSID.equals(strSSID))
					{	
						//接入点在扫描列表中存在时，则尝试连接
						isLastSetInList = true;
						break;
					}
				}
				//没能成功扫描到此次的接入点，无需连接
				if(!isLastSetInList)
				{
					// If the AP is not in the scan, no configuration is added.
					return false;
				}
				
				WifiConfiguration wifiConfig = myWifiManager.createWifiInfo(strSSID, strPassWord, wifiCipherType);
				myWifiManager.addNetwork(wifiConfig);
				// This is a fixed 10 s wait for association. The SSID is then read again and
				// trimmed the same way, and only an exact match counts.
				Thread.sleep(10000);
				
				//连接到接入点后再次判断是否已经成功连接上指定的路由器
				String connectLaterSSID = myWifiManager.
						getWifiSSID().substring(1, myWifiManager.getWifiSSID().length() - 1);
				
				if(connectLaterSSID.equals(strSSID))
				{
					isOK=true;
				}
				else
				{
					isOK=false;
				}

			}
		}
	else
	{
		// The device is already on the requested network, so it skips the scan and the reconnect.
		isOK=true;
	}
	return isOK;
		
}

	

	/**
	 * 连接到SIM卡网关
	 */
	public boolean connectingInternetGPRS()
	{
		boolean isGprs=false;
		try
				
		{

			MyWifiManager myWifiManager=new MyWifiManager( context);
			// Wi-Fi is switched off before mobile data is tried.
			myWifiManager.closeWifi();
			boolean isAccessSIM=myWifiManager.getSIMInfo();
			if(isAccessSIM)				
			{
				// isGprs is set to true once the SIM check passes. It is replaced only when the
				// first connectivity check fails, which gives one retry after 5 s.
				isGprs=true;
				myWifiManager.toggleMobileData(context,true);
				if(!myWifiManager.isNetworkConnected(context))
				{
					Thread.sleep(5000);
					isGprs=myWifiManager.isNetworkConnected(context);
				}
				
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			if (e instanceof InterruptedException)
				Thread.currentThread().interrupt();
			// Any exception, including an interrupt during the wait, gives false.
			isGprs=false;
		}
		
		return isGprs;
	}
	
	
	public boolean connectNet(String ssid,String pw,String encrypt)
	{
		boolean isOK=false;
		if(connectingInternetWifi(ssid,pw,encrypt))
		{
			isOK=true;
		}
		else
		{
			if(connectingInternetGPRS())
			{
				isOK=true;
			}
		}
		
		return isOK;
		
	}
}
