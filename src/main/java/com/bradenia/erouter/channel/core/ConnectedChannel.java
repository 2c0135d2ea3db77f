/*
 * Wraps an established ProxySession as the active channel. Outgoing text is logged and written to
 * the session; incoming lines from the session are posted to a private handler thread, where each
 * is passed to every registered callback whose key it contains. close disconnects the session and
 * stops that thread.
 */
package com.bradenia.erouter.channel.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bradenia.erouter.channel.api.BindReceiveHelper;
import com.bradenia.erouter.channel.api.ReceivableHelper;
import com.bradenia.erouter.channel.model.Mlog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for manage the Session which represent current network connection
 * type.
 * 
 */
public class ConnectedChannel extends Channel {

	private static final Logger LOG = LoggerFactory.getLogger(ConnectedChannel.class);
	final ProxySession mSession;
	final Context mAppContext;
	private final HandlerThread dispathcerThread;
	private final Handler dispatcher;

	/**
	 * The dispatcher thread is started before the receiver is attached, so the first packet
	 * already has a looper to post to.
	 */
	public ConnectedChannel(ProxySession session, Context context) {
		mSession = session;
		mAppContext = context.getApplicationContext();
		dispathcerThread = new HandlerThread("ConnectedChannel-dispatcher");
		dispathcerThread.start();
		dispatcher = new Handler(dispathcerThread.getLooper());
		session.setReceiver(new DispatcherReceiver());
	}

	@Override
	public int sendMsg(String msg) {
		// Returns 1 once the newline-terminated text is written, or 0 if the write throws
		// IOException; the log record is saved before writing, so a failed send is still logged.
		int i = 0;
		try {
			String str = msg + "\n";
			Mlog mlog = new Mlog();
			mlog.setType("发送");
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			String retime = format1.format(calendar.getTime());
			mlog.setTime(retime);
			mlog.setTitle("发送命令");
			mlog.setMessage(str);
			mlog.save();
			mSession.write(str.getBytes());
			i = 1;
		} catch (IOException ex) {
		}
		return i;
	}

	@Override
	public Account getAccount() {
		return mSession.getAccount();
	}

	@Override
	public int getStatus() {
		// Only a LanSession maps to CONNECTED_LAN (2); any other session type reports
		// CONNECTED_SERVER (4).
		return mSession instanceof LanSession ? CONNECTED_LAN : CONNECTED_SERVER;
	}

	@Override
	protected void close() {
		mSession.disconnect();
		dispathcerThread.quit();
	}

	void send(byte[] packet) throws IOException {
		mSession.write(packet);
	}

	private void handleReportMessage(String packet) {
		Map<String, ReceivableHelper> callBackMap = BindReceiveHelper.getReceivable();
		if (callBackMap.size() != 0) {
			// Matching is by substring, so one packet can reach several callbacks, and a packet
			// matching no key is dropped.
			for (Map.Entry<String, ReceivableHelper> entry : callBackMap.entrySet()) {
				String keyCMD = entry.getKey();
				ReceivableHelper valueCallback = entry.getValue();
				if (packet.contains(keyCMD)) {
					valueCallback.onReceive(packet);
				}
			}
		}

	}

	private class DispatcherReceiver implements ProxySession.Receiver {
		@Override
		public void onReceive(final String packet) {
			// all message from Session layer should all be
			// dispatched to dispatcher thread. It's normal not to do process to
			// packet before forwording it here.
			dispatcher.post(new Runnable() {
				@Override
				public void run() {
					// Exceptions are printed rather than thrown, so one failing callback does not
					// end the dispatcher thread.
					try {
						handleReportMessage(packet);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

}
