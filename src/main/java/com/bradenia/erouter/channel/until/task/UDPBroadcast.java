/*
 * Searches the LAN for devices by UDP broadcast and reports each round's decoded replies to
 * routerHandler. doInBackground connects a UClient, then for sendNum rounds clears the shared
 * reply buffer, broadcasts, waits, decodes the buffer and posts the result to the main thread.
 * Replies arrive through onReceive and are appended on a private dispatcher thread, which is the
 * only writer of recStr. stopTask ends a search early. onPostExecute does nothing because results
 * leave once per round.
 */
package com.bradenia.erouter.channel.until.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bradenia.erouter.channel.udp.UClient;
import com.bradenia.erouter.channel.until.Decoder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class UDPBroadcast   extends  AsyncTask<Void, Void, Object> implements UClient.UdpReciver{
	
	
    private Handler routerHandler;
    
    private UClient uClient;
    
	private ProgressDialog progress;
	
	private Context ctx;
	private Boolean isBackground;
	
	/**
	 * Number of broadcast rounds; each completed round sends its own result message, so the
	 * default 3 yields three messages when no exception occurs.
	 */
	private int    sendNum = 3;
	
	private int handlerNum;
	
	/**
	 * Started in the constructor and quit in doInBackground's finally block; it serialises every
	 * write to recStr.
	 */
	private final HandlerThread dispathcerThread;
    private final Handler dispatcher;
    
    /**
     * Returned when uConnect does not report 1; it becomes the task result, which onPostExecute
     * ignores.
     */
    private final static int BAD_NET=-1;
    
    private long waitTime=20000;
	
    private final BlockingQueue<Object> eRouterMessages = new ArrayBlockingQueue<Object>(1);
	
	/**
	 * Raw reply text of the current round; volatile so the worker's read sees the dispatcher's
	 * latest write.
	 */
	private volatile String recStr;
	
    public UDPBroadcast(Context ctx, Boolean isBackground, Handler routerHandler, int handleNum) {
        this.ctx = ctx;
        this.isBackground=isBackground;
        this.routerHandler=routerHandler;
        this.handlerNum=handleNum;
        dispathcerThread = new HandlerThread("UDPBroadcast-dispatcher");
        dispathcerThread.start();
        dispatcher = new Handler(dispathcerThread.getLooper());
        recStr="";
	}
	 
	public long getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	
	public int getSendNum() {
		return sendNum;
	}

	public void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}

	@Override
	protected void onPreExecute() {	
		 if (isBackground) {
				progress = new ProgressDialog(ctx);
	            progress.setIndeterminate(true);
	            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            progress.setMessage("正在搜索，请稍后...");
	            progress.setMax(200);
	            progress.show();
	            progress.setCancelable(false);
	            progress.setCanceledOnTouchOutside(false);
			}
	}
    @Override
    protected Object doInBackground(Void... values) {
    	 //确保连上ERouter
    	 uClient = new UClient(ctx,this);
         try {
			// Only a uConnect result of 1 counts as connected.
			if (uClient.uConnect() == 1) {
				// With the defaults, 3 rounds of up to 20000 ms each keep the search running for
				// up to about 60 s.
				for (int i = 1; i <= sendNum; i++) {
					 // Cleared on the dispatcher before each round, so every decode sees only that round's replies.
					 dispatcher.post(new Runnable() {
						@Override
						public void run() {
							recStr="";
						}
					 });
		        	 uClient.broadcast();
		        	  // wait for replies to accumulate in recStr
		        	  eRouterMessages.poll(waitTime , TimeUnit.MILLISECONDS) ;
		        	  // Decodes whatever the dispatcher has appended since this round's clear.
		        	  Object obj=  Decoder.decodeUDPSession(recStr);
		        	  // The round's result is sent even when recStr is still empty.
		        	  promptMessage(obj);
		         }
		        return null;
	            }else
	           {
		         return BAD_NET; 
	          }	
    	 	 
         } catch (Exception e) {
        		e.printStackTrace();
         }finally{	
        	 // Runs on every exit, including exceptions and the interruption caused by stopTask.
        	 uClient.stop();
        	 dispathcerThread.quit();
        	 if(isBackground)
             {
        	    progress.dismiss();
             }
		}	    
        return null;
    }
    
	/**
	 * Hops to the main looper before sending, so routerHandler receives each round's message from
	 * the UI thread.
	 */
	private void promptMessage(final Object message) {
		 final  Handler mHandler=new Handler(Looper.getMainLooper());
		 mHandler.post(new Runnable() {			
			@Override
			public void run() {
				addNotification(handlerNum,message );				
			}
		});
	}
	
	/**
	 * Ends a search early: cancel(true) interrupts the worker, its wait throws, the exception is
	 * caught and printed, and finally still stops the client and quits the dispatcher.
	 */
	public void stopTask()
	{
		if(uClient!=null)
		   uClient.stop();
		if(isBackground)
		{
		 progress.dismiss();
		}		
	    cancel(true);
	}
        
    /**
     * Left empty because each round's result has already been delivered through promptMessage.
     */
    @Override
	protected void onPostExecute(Object eRouterResult) {
	}
    
    private void addNotification(int what, Object object) {
    	Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        routerHandler.sendMessage(msg);
    }
   
   /**
    * May be called on the client's receive thread. The append is handed to the dispatcher so
    * recStr is only written there; the worker thread only reads it.
    */
   @Override
    public void onReceive(final String packet) {
        dispatcher.post(new Runnable() {
        @Override
        public void run() {
        	try {
				handleReportMessage(packet);
			} catch (Exception e) {				
				e.printStackTrace();
			}        	
        }
    });
   }
    
    private void handleReportMessage(String packet) {
    	// Appending means a round's buffer holds every reply packet concatenated in arrival order,
    	// and decodeUDPSession receives it as one string.
    	recStr+=packet;
    }
}
