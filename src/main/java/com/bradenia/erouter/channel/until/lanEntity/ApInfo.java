/*
 * Holds one access point found by a search: its own IP, MAC, SSID and version, plus the IP, SSID
 * and MAC of the device it reports, a pairing value and a selection flag. It extends LanBuildCMD
 * but renders no arguments, and it is Serializable. Each accessor only stores or reads its field,
 * with no checks, so unset strings stay null and apFlag starts false.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.io.Serializable;

public class ApInfo extends LanBuildCMD implements Serializable{//搜索操作的返回值
	private String selfIP;//AP模式路由器IP
	private String macID;//AP的MAC地址
	private String ssid;//AP模式的WIFI名字
	private String version;//版本
	private String routerIP;//设备IP
	private String routerSSID;//设备的SSID
	private String pair;//是否对码
	private String routerMACID;//设备MAC
	private boolean apFlag;//标记该ap是否已经选中
	
	
	public boolean isApFlag() {
		return apFlag;
	}
	public void setApFlag(boolean apFlag) {
		this.apFlag = apFlag;
	}
	public String getSelfIP() {
		return selfIP;
	}
	public void setSelfIP(String selfIP) {
		this.selfIP = selfIP;
	}
	/**
	 * Returns null, so this type yields no argument string and only carries search results.
	 */
	@Override
	public String buildCMD() {
		return null;
	}
	public String getMacID() {
		return macID;
	}
	public void setMacID(String macID) {
		this.macID = macID;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getPair() {
		return pair;
	}
	public void setPair(String pair) {
		this.pair = pair;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getRouterIP() {
		return routerIP;
	}
	public void setRouterIP(String routerIP) {
		this.routerIP = routerIP;
	}
	public String getRouterSSID() {
		return routerSSID;
	}
	public void setRouterSSID(String routerSSID) {
		this.routerSSID = routerSSID;
	}
	public String getRouterMACID() {
		return routerMACID;
	}
	public void setRouterMACID(String routerMACID) {
		this.routerMACID = routerMACID;
	}
	
}
