/*
 * Holds receive and transmit rates for the plc and net ports as floats; each starts at 0 until
 * set, and this code fixes no unit for them.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.io.Serializable;

public class MonitorSpeedInfo implements Serializable{//实时监控各个网口的实时速度
	private float plcRX;
	private float plcTX;
	private float netRX;
	private float netTX;
	public float getNetRX() {
		return netRX;
	}
	public void setNetRX(float netRX) {
		this.netRX = netRX;
	}
	public float getNetTX() {
		return netTX;
	}
	public void setNetTX(float netTX) {
		this.netTX = netTX;
	}
	public float getPlcRX() {
		return plcRX;
	}
	public void setPlcRX(float plcRX) {
		this.plcRX = plcRX;
	}
	public float getPlcTX() {
		return plcTX;
	}
	public void setPlcTX(float plcTX) {
		this.plcTX = plcTX;
	}
}
