/*
 * Drives one connection attempt as the temporary CONNECTING channel. connect installs this
 * channel, checks connectivity, tries a LAN session and reports progress and a result code through
 * the callback; the finally block then swaps in a ConnectedChannel on success or the disconnected
 * sentinel otherwise. close interrupts the thread running connect, and the progress callback and
 * the final checks watch for that interrupt.
 */
package com.bradenia.erouter.channel.core;

import android.content.Context;

import com.bradenia.erouter.channel.core.ChannelManager.Callback;
import com.bradenia.erouter.channel.until.NetWorkFacade;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectingChannel extends Channel {

	private static final Logger LOG = LoggerFactory.getLogger(ConnectingChannel.class);

	private volatile Thread connectingThread = null;
	private volatile ProxySession currentSession = null;
	private final Callback cb;
	private final Context cxt;

	private final Account account;

	public ConnectingChannel(Context cxt, Account account, Callback callback) {
		this.cxt = cxt.getApplicationContext();
		this.account = account;
		this.cb = callback;
	}

	@Override
	public int getStatus() {
		return CONNECTING;
	}

	@Override
	public void close() {
		if (connectingThread != null)
			connectingThread.interrupt();
		LOG.trace("close");
	}

	@Override
	public int sendMsg(String msg) {
		return 0;
	}

	@Override
	public Account getAccount() {
		return account;
	}

	public void connect() throws Exception {
		// Recorded so that close, called from another thread, can interrupt this attempt.
		this.connectingThread = Thread.currentThread();
		int connectResult = DISCONNECTED;
		try {
			ChannelManager.setChannel(ConnectingChannel.this, false);
			int checkCon = NetWorkFacade.checkConnectiviy(cxt);
			if (checkCon == NetWorkFacade.TYPE_NONE) {
				cb.onResult(Callback.BAD_NETWORK);
			} else {
				cb.onProgress(10);
				if (connectingThread.isInterrupted())
					throw new InterruptedException();
				// 尝试内网登陆
				currentSession = new LanSession(account);
				connectResult = currentSession.connect(cxt, new ProxySession.ProgressListener() {
					@Override
					public void onProgress(int currentProgress) {
						// Maps session progress 0..100 into 10..40; LanSession's 8 becomes 12 and
						// its 100 becomes 40.
						cb.onProgress((int) (10 + currentProgress * 0.3));
						if (connectingThread.isInterrupted())
							currentSession.disconnect();
					}
				});
				// Any other code, including 0 when nothing connected, leaves without a result
				// callback.
				switch (connectResult) {
				case Callback.SUCCESS_LAN:
				case Callback.BAD_NETWORK:
				case Callback.ACCOUNT_UNANTHENTICATED:
				case Callback.GATEWAY_OFFLINE:
				case Callback.QUIT:
					cb.onProgress(100);
					cb.onResult(connectResult);
					return; // we are done!
				default:
					break;
				}
			}
		} catch (Exception ex) {
			// An interrupted attempt reports QUIT and swallows the error; otherwise TIMEOUT is
			// reported and the exception is rethrown.
			if (!connectingThread.isInterrupted()){
				cb.onResult(Callback.TIMEOUT);
				throw ex;
			} else {
				cb.onResult(Callback.QUIT);
			}
		} finally {
			// Reads as interrupted OR (not SUCCESS_LAN and not SUCCESS_CLOUND); both swaps are
			// conditional, so if closeChannel already replaced this channel neither outcome is
			// installed.
			if (connectingThread.isInterrupted() || connectResult != Callback.SUCCESS_LAN && connectResult != Callback.SUCCESS_CLOUND) {
				ChannelManager.compareAndSwapChannel(ConnectingChannel.this, ChannelManager.DISCONNECTED);
				if(currentSession != null) currentSession.disconnect();
			} else {
				ChannelManager.compareAndSwapChannel(ConnectingChannel.this, new ConnectedChannel(currentSession, cxt));
			}
		}
	}
}
