/*
 * Polls the router for speed readings on a background HandlerThread. startMonitor creates the
 * thread and a runnable that reposts itself, and every repeatTime milliseconds that runnable sends
 * a speed request through ERouterGetTask. The result goes to the UI handler given in the
 * constructor. The thread, the current task, the start flag and the interval are all static, so
 * every instance shares them and stopMonitor works without an instance. deCodeReportInfo turns a
 * text report into a TrafficInfo.
 */
package com.bradenia.erouter.monitor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import com.bradenia.erouter.channel.core.ReportChannel;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;

public class TrafficMonitor implements ReportChannel.ReportLoginResult,
        ReportChannel.ReportReceiver, ReportChannel.ReportException {
    private static final String MONITOR_CMD_RX="RX";
    private static final String MONITOR_CMD_TX="TX";
    private static final String MONITOR_CMD_TX_P="\r\n";
    private static final String MONITOR_CMD="getspeed.sh";
    private static final String MONITOR_CMD_=" ";
    private Context ctx;
    private Handler uiHandler;
    private Handler dispatcher;
    private static HandlerThread dispathcerThread;
    /**
     * This value is read on every reschedule, so setRepeatTime takes effect from the next cycle.
     * It is also the delay before the first poll, so polling does not start immediately.
     */
    private static long repeatTime = 4000;
    private static  ERouterGetTask eRouterGetTask = null;
    /**
     * While this is false, the loop keeps rescheduling itself but sends no requests.
     */
    private static boolean startFlag = true;
    public TrafficMonitor(Context ctx, Handler uiHandler) {
        super();
        this.ctx = ctx;
        this.uiHandler = uiHandler;
    }
    public static void setRepeatTime(long repeatTime) {
        TrafficMonitor.repeatTime = repeatTime;
    }
    
    public static boolean isMonitor() {
        return dispathcerThread!=null;
    }
    private void getSpeedInfo() {
        
        String[] sFrame =Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_MONITOER_SPEED);
        if (sFrame != null) {
            // The frame's two parts are passed in reverse index order. The task reports to
            // uiHandler and is kept in a static field so stopMonitorTask can cancel it.
            eRouterGetTask = new ERouterGetTask(ctx,false,uiHandler,sFrame[1],sFrame[0], 1);
            eRouterGetTask.setWaitTime(2000);
            eRouterGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    public void startMonitor() {
        startFlag = true;
        dispathcerThread = new HandlerThread("Monitor-dispatcher");
        dispathcerThread.start();

        dispatcher = new Handler(dispathcerThread.getLooper());
        dispatcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!startFlag) {
                        dispatcher.postDelayed(this, repeatTime);
                    } else {
                        getSpeedInfo();
                        dispatcher.postDelayed(this, repeatTime);
                    }
                } catch (Exception e) {
                    // Any exception ends the loop by quitting the looper, which drops the pending
                    // repost.
                    dispathcerThread.quit();
                    e.printStackTrace();
                }
            }
        }, repeatTime);
    }
    /**
     * 停止监控
     */
    public static void stopMonitor() {
        startFlag = false;
        stopMonitorTask();
        // Quitting the looper discards the runnable that is already posted, and that is what stops
        // the cycle.
        dispathcerThread.quit();
    }
    public static void stopMonitorTask(){
        if (eRouterGetTask != null ) {
            eRouterGetTask.cancel(true);
            eRouterGetTask = null;
                
        }
    }
    @Override
    public void onReportDisConnect(boolean isDisConnect) {
        
    }
    @Override
    public void resultLogin(boolean isLogin) {
        
    }
    @Override
    public void onReportReceive(String packet) {
        
    }
    private TrafficInfo deCodeReportInfo(String packet){
        TrafficInfo trafficInfo = new TrafficInfo();
        trafficInfo.setNetRX(0);
        trafficInfo.setNetTX(0);
        trafficInfo.setPlcRX(0);
        trafficInfo.setPlcTX(0);
        if(!packet.contains(MONITOR_CMD_RX)){
            return trafficInfo;
        }
        //RX 13183;0 TX 940;0
        String[] tmpP=packet.split(MONITOR_CMD_TX_P);
        if(tmpP.length < 1){
            return trafficInfo;
        }
        String[] tmpContent = tmpP[0].split(MONITOR_CMD_);
        if(tmpContent.length < 4){
            return trafficInfo;
        }
        if(tmpContent[0].equals(MONITOR_CMD_RX)){
            String[] rx=tmpContent[1].split(";");
            // The first number is divided by 1024 and rounded to two decimals. For example,
            // 13183/1024 = 12.874…, times 100 is 1287.4, which rounds to 1287, giving 12.87.
            float fRX=((float)Math.round(Float.valueOf(rx[0])/1024f*100))/100;
            trafficInfo.setNetRX(fRX);
            // The second number is divided by 1024, then 1024, then 8, and rounded the same way; 0
            // stays 0.
            float pRX=((float)Math.round(Float.valueOf(rx[1])/1024/1024/8*100))/100;
            trafficInfo.setPlcRX(pRX);
        }
        if(tmpContent[2].equals(MONITOR_CMD_TX)){
            String[] tx=tmpContent[3].split(";");
            // Transmit values use the same scaling: 940/1024 = 0.918…, giving 0.92.
            float fTX=((float)Math.round(Float.valueOf(tx[0])/1024f*100))/100;
            trafficInfo.setNetTX(fTX);
            float pTX=((float)Math.round(Float.valueOf(tx[1])/1024/1024/8*100))/100;
            trafficInfo.setPlcTX(pTX);
        }
        return trafficInfo;
    }
    
}
