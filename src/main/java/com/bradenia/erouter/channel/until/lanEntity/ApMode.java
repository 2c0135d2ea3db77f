/*
 * Builds the argument string for AP mode from four settings, each emitted as its " --name=" prefix
 * followed directly by the value.
 */
package com.bradenia.erouter.channel.until.lanEntity;

public class ApMode extends LanBuildCMD {
	
	private String apIP;
	private String wifiName;
	private String encrypt;
	private String wifiPW;
	
	private static final String _IP=" --ip=";
	private static final String _WIFINAME=" --wifiname=";
	private static final String _ENCRYPT=" --encrypt=";
	private static final String _WIFIPW=" --wifipw=";
	
	
	public String getApIP() {
		return apIP;
	}
	public void setApIP(String apIP) {
		this.apIP = apIP;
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
	/**
	 * Fixed order ip, wifiname, encrypt, wifipw; apIP A, wifiName B, encrypt None, empty wifiPW
	 * gives " --ip=A --wifiname=B --encrypt=None --wifipw=". An unset field appears as the text
	 * null.
	 */
	@Override
	public String buildCMD() {
		return _IP+apIP+_WIFINAME+wifiName+_ENCRYPT+encrypt+_WIFIPW+wifiPW;
	}

}
