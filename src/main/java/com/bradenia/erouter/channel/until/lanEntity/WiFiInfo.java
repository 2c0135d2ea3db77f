/*
 * Holds the Wi-Fi settings, switch, name, encryption, signal level and password, and renders all
 * five as arguments in one string.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.io.Serializable;

public class WiFiInfo extends LanBuildCMD implements Serializable {
	/**
	 * * 关闭后不需要再填写WIFI的信息；
	 * “1”：开启 “2”：关 OK
	 */
	private String sSwitch;//WIFI状态
	private String sWifiname;//wifi名字 校验
	private String sEncrypt;//wifi加密方式 “None”:无密码；“WPA/WPA2-PSK”：WPA加密 OK
	
	private String sSignallev;//信号强度 “1”：强 “2”：中 “3”：弱 OK
	private String sWifipw;//当加密方式为“None”时，密码设为空字段
	
	private static final String sSwitchP=" --switch=";
	private static final String sWifinameP=" --wifiname=";
	private static final String sEncryptP=" --encrypt=";
	private static final String sSignallevP=" --signallev=";
	private static final String sWifipwP=" --wifipw=";
	
	@Override
	public String buildCMD() {
		// All five options are emitted whatever the switch value, in order switch, wifiname,
		// encrypt, signallev, wifipw; switch 1, name N, encrypt None, level 2, empty password
		// gives " --switch=1 --wifiname=N --encrypt=None --signallev=2 --wifipw=". An unset field
		// appears as the text null.
		return sSwitchP+getsSwitch()+sWifinameP+getsWifiname()+sEncryptP+getsEncrypt()
				+sSignallevP+getsSignallev()+sWifipwP+getsWifipw();
	}
	
	/**
	 * Accessor names keep the field's s prefix, as getsSwitch and setsSwitch.
	 */
	public String getsSwitch() {
		return sSwitch;
	}
	public void setsSwitch(String sSwitch) {
		this.sSwitch = sSwitch;
	}
	public String getsWifiname() {
		return sWifiname;
	}
	public void setsWifiname(String sWifiname) {
		this.sWifiname = sWifiname;
	}
	public String getsEncrypt() {
		return sEncrypt;
	}
	public void setsEncrypt(String sEncrypt) {
		this.sEncrypt = sEncrypt;
	}
	public String getsSignallev() {
		return sSignallev;
	}
	public void setsSignallev(String sSignallev) {
		this.sSignallev = sSignallev;
	}
	public String getsWifipw() {
		return sWifipw;
	}
	public void setsWifipw(String sWifipw) {
		this.sWifipw = sWifipw;
	}

}
