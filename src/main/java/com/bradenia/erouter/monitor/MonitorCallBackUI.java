/*
 * Callbacks through which a UI receives traffic readings and login or disconnect outcomes.
 */
package com.bradenia.erouter.monitor;

public interface MonitorCallBackUI  {
    void monitorResult(TrafficInfo result);
    void monitorLogin(boolean result);
    void monitorDisconnect(boolean result);
}
