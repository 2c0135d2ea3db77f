/*
 * Checks ReportChannel, a login connection to the router on port 22, and the app's shared channel
 * behind ChannelManager. open builds an Account for root at the app's router address, registers a
 * login callback and a line receiver that fill the lists below, and returns the channel while the
 * login runs. Tests wait on those lists, send commands, and check the lines handed on, the
 * commands the router got, and the disconnect event. The last test sends three commands in one
 * message and requires three separate lines from both kinds of channel.
 */
package com.bradenia.erouter.channel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.api.BindReceiveHelper;
import com.bradenia.erouter.channel.api.ReceivableHelper;
import com.bradenia.erouter.channel.common.MyApplication;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.RouterStandIn;

public class ReportChannelTest extends RouterHarness {

	/**
	 * Callbacks can come from the channel's own threads, so copy-on-write lists let waitUntil read
	 * them while they are being written.
	 */
	private final List<Boolean> logins = new CopyOnWriteArrayList<Boolean>();
	/** Lines the opened channel hands on. */
	private final List<String> lines = new CopyOnWriteArrayList<String>();

	private ReportChannel open(String password) {
		Account account = new Account();
		account.setHostName(((MyApplication) app).getIpString());
		account.setPort(22);
		account.setRouterUser("root");
		account.setRouterPassword(password);
		ReportChannel channel = new ReportChannel(account, app, new ReportChannel.ReportLoginResult() {
			@Override
			public void resultLogin(boolean boo) {
				logins.add(boo);
			}
		});
		channel.setReportReceiverListener(new ReportChannel.ReportReceiver() {
			@Override
			public void onReportReceive(String msg) {
				lines.add(msg);
			}
		});
		return channel;
	}

	@Test
	public void loginReceivesLinesSendsCommandsAndHearsDisconnect() throws Exception {
		final List<Boolean> disconnects = new CopyOnWriteArrayList<Boolean>();
		ReportChannel channel = open("admin");
		channel.setReportExceptionListener(new ReportChannel.ReportException() {
			@Override
			public void onReportDisConnect(boolean value) {
				disconnects.add(value);
			}
		});
		waitUntil("the login result", 10, () -> !logins.isEmpty());
		assertEquals(true, logins.get(0));
		assertTrue(channel.getStatus());

		// sendMsg returns 1 for a command sent; "stty -echo" goes first, as the login page also
		// sends it, so typed commands are not echoed back into the reply lines.
		assertEquals(1, channel.sendMsg("stty -echo"));
		assertEquals(1, channel.sendMsg("loginmac.sh -g"));
		waitUntil("the router's line", 10, () -> !lines.isEmpty());
		// The first line is the reply to loginmac.sh -g: the MAC, version and SSID as key=value
		// pairs after the result word.
		assertEquals("loginmac-get-success mac=" + RouterStandIn.mac(RouterStandIn.ROUTER_ADDRESS, 1) + " ver="
				+ RouterStandIn.VERSION + " ssid=" + RouterStandIn.ROUTER_SSID, lines.get(0));
		assertTrue(router.received.contains("loginmac.sh -g"));

		// Rebooting drops the connection, which must reach the exception listener as
		// onReportDisConnect(true).
		channel.sendMsg("reboot");
		waitUntil("the disconnect", 10, () -> !disconnects.isEmpty());
		assertEquals(true, disconnects.get(0));
	}

	@Test
	public void wrongPasswordGivesFailedLogin() throws Exception {
		ReportChannel channel = open("wrong");
		waitUntil("the login result", 10, () -> !logins.isEmpty());
		assertEquals(false, logins.get(0));
		channel.stop();
	}

	/** Replies that come in one read: each channel hands on every line. */
	@Test
	public void everyLineOfOneReadIsHandedOn() throws Exception {
		ReportChannel channel = open("admin");
		waitUntil("the login result", 10, () -> !logins.isEmpty());
		channel.sendMsg("stty -echo");
		// With no gap between replies the three answers come in one read, which the channel must
		// split into three lines.
		router.replyGapMillis = 0;
		channel.sendMsg("loginmac.sh -g\nwifiinfo.sh -g\ninternet.sh -g");
		waitUntil("every line of the report channel", 10, () -> lines.size() == 3);
		channel.stop();

		// The first channel already filled the list with three lines, so it is emptied before the
		// second check reuses it.
		lines.clear();
		assertTrue(login("admin"));
		for (final String key : new String[] { "loginmac", "wifiinfo", "internet" }) {
			// The app's channel hands lines on by key, so one receiver is bound for each reply
			// prefix.
			BindReceiveHelper.bindReceivable(new ReceivableHelper() {
				@Override
				public void onReceive(String packet) {
					lines.add(packet);
				}
			}, key);
		}
		ChannelManager.getChannel().sendMsg("loginmac.sh -g\nwifiinfo.sh -g\ninternet.sh -g");
		waitUntil("every line of the app's channel", 10, () -> lines.size() == 3);
		assertTrue(lines.get(2).startsWith("internet-get-success"));
		for (String key : new String[] { "loginmac", "wifiinfo", "internet" }) {
			// Unbinding each key keeps these receivers from carrying over into later tests.
			BindReceiveHelper.unbindReceivable(null, key);
		}
	}
}
