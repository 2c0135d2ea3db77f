/*
 * Holds the one process-wide current Channel and the rules for replacing it. connect refuses
 * unless the current channel reports DISCONNECTED, then runs a ConnectingChannel, which installs
 * itself and later swaps in either a ConnectedChannel or the DISCONNECTED sentinel. Reads and
 * swaps of the shared channel happen under the class lock, and only non-forced swaps that change
 * the channel notify the single registered listener.
 */
package com.bradenia.erouter.channel.core;

import android.content.Context;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ChannelManager {

	public interface Callback {
		int SUCCESS_LAN       = 1,
			SUCCESS_CLOUND    = 2,
			BAD_NETWORK       = 3,
			ACCOUNT_UNANTHENTICATED = 4,
			TIMEOUT              = 5,
			GATEWAY_OFFLINE      = 6,
			QUIT                 = 7;
		public abstract void onResult(int res);
		public abstract void onProgress(int progress);
	}
	
	
	public interface ChannelListener {
		public abstract void onStateChanged();
	}

	private final static Logger LOG = LoggerFactory.getLogger(ChannelManager.class);

	/**
	 * Sentinel used whenever no link exists; it reports status 0, sends nothing, and closing it
	 * does nothing.
	 */
	static Channel DISCONNECTED = new Channel() {
		@Override
		public int getStatus() {
			return DISCONNECTED;
		}

		@Override
		public int sendMsg(String msg) {
			return 0;
		}

		@Override
		public Account getAccount() {
			return null;
		}

		@Override
		public void close() {
			
		}
	};

	private static Channel sChannel = DISCONNECTED;

	public static Channel getChannel() {
		synchronized (ChannelManager.class) {
			return sChannel;
		}
	}

	/**
	 * The whole attempt runs on the caller's thread, so this call blocks until it finishes.
	 */
	public static void connect(Context cxt, final Account account, final Callback callback) throws Exception {
		if (ChannelManager.getChannel().getStatus() != Channel.DISCONNECTED)
			throw new IllegalArgumentException("Channel is already connecting or connected!");
		new ConnectingChannel(cxt, account, callback).connect();
	}

	public static void closeChannel() {
		setChannel(DISCONNECTED, true);
	}

	/**
	 * A forced swap (custom true) closes the old channel but does not notify; a normal swap
	 * notifies when the channel changes and leaves the old one open.
	 */
	static void setChannel(Channel newChannel, boolean custom) {
		final Channel old;
		synchronized (ChannelManager.class) {
			old = sChannel;
			sChannel = newChannel;
		}
		if (custom) {
			old.close();
		} else {
			if (old != newChannel) {
				notifyChannelChanged();
			}
		}
		LOG.trace("setChannel  Old channel=[" + old + "]  set new channel=[" + newChannel + "]  sChannel=[" + sChannel + "]");
	}

	/**
	 * Swaps only if expected is still current, so a channel that was replaced meanwhile cannot
	 * install its successor.
	 */
	static void compareAndSwapChannel(Channel expected, Channel x) {
		if (x == null)
			throw new IllegalArgumentException();
		LOG.trace("compareAndSwapChannel:  expected=[" + expected + "]  x=[" + x + "]");
		synchronized (ChannelManager.class) {
			if (expected == sChannel) {
				setChannel(x, false);
			}
		}
	}

	private volatile static WeakReference<ChannelListener> mListener;

	/**
	 * The listener is dropped after one notification, so callers must register again to hear the
	 * next change.
	 */
	private final static void notifyChannelChanged() {
		LOG.trace("notifyClosed! listener {}", mListener);
		if (mListener != null) {
			ChannelListener listener = mListener.get();
			if (listener != null) {
				listener.onStateChanged();
			}
		}
		mListener = null;
	}

	public static void registerListener(ChannelListener listener) {
		mListener = new WeakReference<ChannelListener>(listener);
	}

	public static void unRegisterListener(ChannelListener listener) {
		if (mListener != null && mListener.get() == listener)
			mListener = null;
	}

	public interface CallBackEid {

		void onResult(long l);

		void onProgress(int percent);

	}

}
