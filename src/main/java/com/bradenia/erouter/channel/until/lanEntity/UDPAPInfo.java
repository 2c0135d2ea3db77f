/*
 * Serializable holder for one extender found by UDP broadcast. It carries the extender's Wi‑Fi
 * name, IP and MAC as strings, without checking their format.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.io.Serializable;

/**
 * UDP广播搜索到的扩展器（AP）信息
 */
public class UDPAPInfo implements Serializable {
	private String ssid;//扩展器WIFI名称
	private String APiP;//扩展器IP
	private String macAddr;//扩展器MAC

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getAPiP() {
		return APiP;
	}

	public void setAPiP(String APiP) {
		this.APiP = APiP;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}
}
