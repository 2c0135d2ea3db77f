/*
 * Runs one request and reply exchange with the router off the main thread. Only when the channel
 * status is CONNECTED_LAN does doInBackground bind a receiver under strMapKey, send msgPacket,
 * wait for the first reply and decode it. A timeout, send failure, cancellation, exception or
 * non-String reply yields false instead. onPostExecute hands that result and handleNum to the
 * subclass's AddNotification. A setWaitTime call affects the wait only if it is made before the
 * wait starts.
 */
package com.bradenia.erouter.channel.until.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bradenia.erouter.channel.api.BindReceiveHelper;
import com.bradenia.erouter.channel.api.ReceivableHelper;
import com.bradenia.erouter.channel.core.Channel;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.until.Decoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public  abstract class ERouterTask  extends AsyncTask<Void, Void, Object> {
	
    private ProgressDialog progress;
	private Boolean isBackground;
	public abstract void AddNotification(int what, Object object);
	/**
	 * Capacity 1: the receiver's offer keeps the first reply and silently drops later ones while
	 * that reply has not been taken.
	 */
	private final BlockingQueue<Object> eRouterMessages = new ArrayBlockingQueue<Object>(1);
	private long  waitTime=10000;
	private String msgPacket;
	private String strMapKey;
	private  int handleNum;
	private Context ctx;
	private ERouterCMD  eRouterEnum;

	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	
	public ERouterTask(Context ctx, Boolean isBackground,String msgPacket,String strMapKey,int handleNum) {
		this.ctx = ctx;
		this.isBackground=isBackground;
		this.msgPacket=msgPacket;
		this.strMapKey=strMapKey;
		this.handleNum=handleNum;
	}
	
	@Override
	protected void onPreExecute() {
		
		// When isBackground is true, a spinner that back and outside touches cannot dismiss stays
		// up until doInBackground's finally block.
		if (isBackground) {
			progress = new ProgressDialog(ctx);
            progress.setIndeterminate(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage("正在执行，请稍后...");

            progress.setMax(200);
            progress.show();
            
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
		}
	}
	       
    @Override
    protected Object doInBackground(Void... values) {
        try {
            if(ChannelManager.getChannel().getStatus()==Channel.CONNECTED_LAN){//确保连上ERouter
            	 // The receiver is bound before sending, so a reply that arrives at once still
            	 // reaches the queue.
            	 BindReceiveHelper.bindReceivable(new ReceivableHelper() {
                     @Override
                     public void onReceive(String packet) {
                    	 eRouterMessages.offer(packet);
                     }
                 },strMapKey);         	        	
            	 
            	 if(isCancelled()) 
            		 return false;
                 
                 // A sendMsg result of 0 is treated as a send failure.
                 if(ChannelManager.getChannel().sendMsg(msgPacket)==0)
                	 return false;//发送信息
                 
                 if(isCancelled()) 
                 	 return false;
            	 
                 // Blocks up to waitTime, 10000 ms by default; null means no reply arrived in
                 // time.
                 Object strRecCMD=eRouterMessages.poll(waitTime , TimeUnit.MILLISECONDS);
                 if(strRecCMD == null )
	           	   return false;
                
                 if(isCancelled()) 
                	 return false;
                 
                 // A reply that is not a String falls through to the final false.
                 if (strRecCMD instanceof String) {	            	 
	            	 return Decoder.decodeLanSession((String) strRecCMD);            	
            	 }	          
            }
        } catch (Exception e) {
        	return false;         
        } finally {
        	     // Runs on every exit path, including the early returns and the branch where the
        	     // channel was not connected, so the key is unbound each time.
        	     BindReceiveHelper.unbindReceivable(null,strMapKey);
        	     if(isBackground)
        	       {
        	    	  progress.dismiss();
        	       }
        }
        return false;
    }
    
    
	@Override
	protected void onPostExecute(Object eRouterResult) {
        // Runs on the UI thread with either the decoded session or false.
        AddNotification(handleNum,eRouterResult);
	}
		
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}
