/*
 * Holds one traffic sample as plain floats with getters and setters: receive and transmit rates
 * for the network side and the PLC side. TrafficMonitor's decoder starts all four at zero and
 * fills them from a speed report.
 */
package com.bradenia.erouter.monitor;

public class TrafficInfo {
    private float netRX;
    private float netTX;
    private float plcRX;
    private float plcTX;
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
