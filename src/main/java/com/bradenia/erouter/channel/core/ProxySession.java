package com.bradenia.erouter.channel.core;

import android.content.Context;

import java.io.IOException;

/**
 * Represents a ERouter connection session; used by ConnectedChannel. LanSession
 * is the session which connects the ERouter device inside the internal network.
 * 
 * Implementations should have a constructor of one argument of type
 * {@link Account}
 */
public abstract class ProxySession {
		
	protected final Account account;
	protected volatile Receiver receiver;
	
	private volatile boolean isCancelled = false;
	

	public ProxySession(Account account) {
		this.account = account;
	}
	
	public void setReceiver(Receiver receiver){
		this.receiver = receiver;
	}
	/**
	 * Send packet down through network
	 * 
	 * @param packet
	 * @throws IOException
	 */
	public abstract void write(byte[] packet) throws IOException;


	/**
	 * 
	 * Connect the ERouter device.
	 * 
	 * 
	 * @param listener
	 *            listen changes of connection progress
	 * @return the connection status, one of the ChannelManager.Callback
	 *         result values.
	 * @throws Exception
	 */
	public abstract int connect(Context cxt, ProgressListener listener) throws Exception;

	public void disconnect() {
		if (!isCancelled) {
			isCancelled = true;
		}
	}
	
	public boolean isCancel(){
		return isCancelled;
	}

	public Account getAccount() {
		return account;
	}

	public interface Receiver {
		public void onReceive(String packet);
	}

	public interface ProgressListener {
		public void onProgress(int currentProgress);
	}
}
