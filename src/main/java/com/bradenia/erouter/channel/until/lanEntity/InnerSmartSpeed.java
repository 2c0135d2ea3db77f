/*
 * Pairs a device MAC with its speed level; SmartSpeed reads both to build its speed list.
 */
package com.bradenia.erouter.channel.until.lanEntity;

public class InnerSmartSpeed {
	private String deviceMac;//设备MAC地址
	private String speedLev;//设备平均网速
	
	public String getSpeedLev() {
		return speedLev;
	}
	public void setSpeedLev(String speedLev) {
		this.speedLev = speedLev;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

}
