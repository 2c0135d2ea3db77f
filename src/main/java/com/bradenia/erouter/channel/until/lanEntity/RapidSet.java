/*
 * Gathers the online login settings and the Wi-Fi name, encryption and password into one argument
 * string for quick setup. The prefixes match those of InternetInfo and WiFiInfo, but the Wi-Fi
 * switch and signal-level options are not included.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.io.Serializable;

public class RapidSet extends LanBuildCMD implements Serializable{//快速设置
	private String onLine;//是否需要输入上网账号密码
	private String onLineAccount;//上网账号
	private String onLinePW;//上网密码
	private String wifiName;//WIFI名字
	private String encrypt;//wifi加密方式
	private String wifiPW;//wifi密码
	
	
	private static final String sOnLine=" --online=";
	private static final String sOnLineAccount=" --onlineaccount=";
	private static final String sOnLinePW=" --onlinepw=";
	private static final String sWifiname=" --wifiname=";
	private static final String sEncryptP=" --encrypt=";
	private static final String sWifipwP=" --wifipw=";
	
	public String getOnLine() {
		return onLine;
	}
	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}
	public String getOnLineAccount() {
		return onLineAccount;
	}
	public void setOnLineAccount(String onLineAccount) {
		this.onLineAccount = onLineAccount;
	}
	public String getOnLinePW() {
		return onLinePW;
	}
	public void setOnLinePW(String onLinePW) {
		this.onLinePW = onLinePW;
	}
	public String getWifiName() {
		return wifiName;
	}
	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}
	public String getEncrypt() {
		return encrypt;
	}
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
	public String getWifiPW() {
		return wifiPW;
	}
	public void setWifiPW(String wifiPW) {
		this.wifiPW = wifiPW;
	}
	@Override
	public String buildCMD() {
		// Fixed order online, onlineaccount, onlinepw, wifiname, encrypt, wifipw, each value
		// placed right after its prefix without quoting; an unset field gives the text null.
		// Example: online 1, account u, password p, name N, encrypt None, empty wifiPW gives "
		// --online=1 --onlineaccount=u --onlinepw=p --wifiname=N --encrypt=None --wifipw=".
		return sOnLine+getOnLine()+sOnLineAccount+getOnLineAccount()+sOnLinePW+getOnLinePW()
				+sWifiname+getWifiName()+sEncryptP+getEncrypt()+sWifipwP+getWifiPW();
	}
}
