/*
 * Opens an SSH shell to the router over Wi-Fi with JSch and turns it into a line-based session.
 * connect authenticates with the account's user, password, host and port, pins the host key and
 * starts a polling thread; that thread repeatedly calls readCommand, which splits shell output
 * into CRLF-terminated lines and hands each to the receiver. write sends raw bytes into the shell,
 * and disconnect or stop tear the streams and session down.
 */
package com.bradenia.erouter.channel.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.bradenia.erouter.channel.core.ChannelManager.Callback;
import com.bradenia.erouter.channel.model.Mlog;
import com.bradenia.erouter.channel.until.NetWorkFacade;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * LAN network connection session
 * 
 * 
 */
public class LanSession extends ProxySession {

	private JSch jsch;
	private volatile boolean readFlag = false;
	private Session session;
	private ChannelShell channelShell;
	private PrintStream writer;
	private InputStream in;
	private String recStr = "";
	private final long LAN_LOGIN_TIMEOUT = 5000;

	public LanSession(Account account) {
		super(account);
	}

	public void write(byte[] packet) throws IOException {
		try {
			// Every write waits 200 ms first; an interrupt here is only printed, and the write
			// still proceeds.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			writer.write(packet);
		} catch (IOException e) {
			Log.e("CLIENT - Error in SSHClient.write()", e.getMessage());
			throw e;
		}
		writer.flush();
		// PrintStream 不抛出写入错误，只记下错误标记
		if (writer.checkError())
			throw new IOException("write failed");
	}

	public void disconnect() {
		super.disconnect();
		readFlag = false;
		if (session != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			writer.close();
			channelShell.disconnect();
			session.disconnect();
		}
	}

	@Override
	public int connect(Context cxt, ProgressListener listener) throws Exception {
		// Only a Wi-Fi connection is tried; mobile data or an already cancelled session yields
		// BAD_NETWORK without opening anything.
		int checkCon = NetWorkFacade.checkConnectiviy(cxt);
		if (checkCon != ConnectivityManager.TYPE_WIFI || isCancel())
			// 网络不可用 数据连接
			return Callback.BAD_NETWORK;
		// WIFI已经连接,开始连接路由器
		listener.onProgress(8);
		try {
			jsch = new JSch();
			int port = account.getPort();
			session = jsch.getSession(account.getRouterUser(), account.getHostName(), port);
			session.setPassword(account.getRouterPassword());
			setKnownHosts(cxt, jsch, session);
			session.connect();
			if (session != null && !isCancel()) {
				channelShell = (ChannelShell) session.openChannel("shell");
				writer = new PrintStream(channelShell.getOutputStream(), true);
				in = channelShell.getInputStream();
				channelShell.connect();
				if (channelShell != null && !isCancel()) {
					// 路由器登陆成功
					listener.onProgress(100);
					readFlag = true;
					sshRecData();
					return Callback.SUCCESS_LAN;
				}
			}
			// Reached when cancel was requested between steps; the catch below then releases
			// whatever was opened and rethrows.
			throw new Exception();
		} catch (Exception e) {
			if (session != null) {
				session.disconnect();
			}
			if (in != null)
				in.close();
			if (writer != null)
				writer.close();
			if (channelShell != null)
				channelShell.disconnect();
			readFlag = false;
			throw e;
		}
	}

	/**
	 * Called from the reader thread on end of stream or a read error.
	 */
	public void stop() {
		try {
			readFlag = false;
			if (session != null) {
				in.close();
				writer.close();
				channelShell.disconnect();
				session.disconnect();
				// 只断开本会话所在的通道，并关闭它的分发线程
				Channel channel = ChannelManager.getChannel();
				if (channel instanceof ConnectedChannel && ((ConnectedChannel) channel).mSession == this) {
					ChannelManager.compareAndSwapChannel(channel, ChannelManager.DISCONNECTED);
					channel.close();
				}
			}
		} catch (IOException e) {
			
		}
	}

	/**
	 * 首次连接时记下路由器的主机密钥，之后只接受同一把密钥
	 */
	static void setKnownHosts(Context cxt, JSch jsch, Session session) throws Exception {
		File knownHosts = new File(cxt.getFilesDir(), "known_hosts");
		knownHosts.createNewFile();
		jsch.setKnownHosts(knownHosts.getPath());
		String host = session.getPort() == 22 ? session.getHost() : "[" + session.getHost() + "]:" + session.getPort();
		// With no stored key, checking is off so the first key is accepted; once one is stored,
		// checking is "yes" and a different key makes session.connect throw.
		boolean known = jsch.getHostKeyRepository().getHostKey(host, null).length > 0;
		session.setConfig("StrictHostKeyChecking", known ? "yes" : "no");
	}

	private void sshRecData() {
		new Thread() {
			@Override
			public void run() {
				// Lines read before a receiver is set are discarded, and the loop ends once
				// readFlag is cleared.
				while (readFlag) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					String recData = readCommand();
					if (recData != null && receiver != null) {
						receiver.onReceive(recData);
					}

				}
			}
		}.start();
	}

	public String readCommand() {
		// 上次读到的多行中还有完整的一行时先返回它
		if (recStr.contains("\r\n")) {
			String[] recT = recStr.split("\r\n", 2);
			recStr = recT[1];
			return recT[0];
		}
		byte[] tmp = new byte[2048];
		StringBuilder string = new StringBuilder();
		try {
			// Blocks for up to 2048 bytes; -1 means the shell closed, so the session is stopped.
			int i = in.read(tmp, 0, 2048);
			if (i < 0) {
				stop();
				return null;
			}
			// The bytes are decoded with the platform default charset.
			string.append(new String(tmp, 0, i));

			String str = string.toString();

			Mlog mlog = new Mlog();
			mlog.setType("接收");
			DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			String retime = format1.format(calendar.getTime());
			mlog.setTime(retime);
			mlog.setTitle("接收回复");
			mlog.setMessage(str);
			mlog.save();
			if (str.length() != 0) {

				// Prompt text is stripped from each chunk before lines are split out.
				str = str.replaceAll("@Bradenia:/root# ", "");
				str = str.replaceAll("@Bradenia:/root#", "");
				if (str.contains("\r\n")) {
					// The buffered tail and the new chunk are joined and cut at the first CRLF:
					// recStr "ab" plus "c\r\nde" returns "abc" and keeps "de".
					String[] rec = (recStr + str).split("\r\n", 2);
					if (rec.length > 0) {
						rec[0] = rec[0].replaceAll("@Bradenia:/root#", "");
						recStr = rec[1];
						return rec[0];
					}
				} else {
					// With no line end in this chunk, it is appended and null is returned, unless
					// the joined text now completes a line, as when "\r" ended the last chunk and
					// "\n" starts this one.
					recStr = recStr + str;
					if (recStr.contains("\r\n")) {
						String[] recT = recStr.split("\r\n", 2);
						recT[0] = recT[0].replaceAll("@Bradenia:/root#", "");
						recStr = recT[1];
						return recT[0];
					}
				}
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		}
		return null;
	}

}
