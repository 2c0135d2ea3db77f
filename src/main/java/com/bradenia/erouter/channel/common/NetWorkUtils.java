/*
 * Converts the Wi-Fi DHCP gateway address, held as a packed integer, into dotted-quad text.
 */
package com.bradenia.erouter.channel.common;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetWorkUtils {

	public static String int2ip(long ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	public static String getGatewayIpAddress(Context context) {
		String gatewayIp;
		// Any failure, such as missing DHCP data, is logged and yields null.
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			DhcpInfo di = wifiMgr.getDhcpInfo();
			long ip = di.gateway;
			gatewayIp = int2ip(ip);
		} catch (Exception ex) {
			Log.i("ERouter", "获取IP出错,请保证是WIFI,或者请重新打开网络!");
			gatewayIp = null;
		}
		return gatewayIp;
	}
}
