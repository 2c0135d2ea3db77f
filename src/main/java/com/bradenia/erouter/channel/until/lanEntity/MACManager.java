/*
 * Plain Serializable holder for five MAC strings, plc, router, wifi, wan and lan, set and read
 * through accessors; it does not extend LanBuildCMD and builds no command.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.io.Serializable;

/**
 * 获取系统状态的返回值
 *
 */
public class MACManager implements Serializable{
	/**
	 * Each field stays null until its setter is called.
	 */
	private String plcMAC;
	private String routerMAC;
	private String wifiMAC;
	private String wanMAC;
	private String lanMAC;
	public String getRouterMAC() {
		return routerMAC;
	}
	public void setRouterMAC(String routerMAC) {
		this.routerMAC = routerMAC;
	}
	public String getWifiMAC() {
		return wifiMAC;
	}
	public void setWifiMAC(String wifiMAC) {
		this.wifiMAC = wifiMAC;
	}
	public String getWanMAC() {
		return wanMAC;
	}
	public void setWanMAC(String wanMAC) {
		this.wanMAC = wanMAC;
	}
	public String getLanMAC() {
		return lanMAC;
	}
	public void setLanMAC(String lanMAC) {
		this.lanMAC = lanMAC;
	}
	public String getPlcMAC() {
		return plcMAC;
	}
	public void setPlcMAC(String plcMAC) {
		this.plcMAC = plcMAC;
	}
}
