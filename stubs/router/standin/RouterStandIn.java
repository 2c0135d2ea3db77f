// Stand-in for the router device (and its power-line extenders): a plain SSH shell that answers the
// router's command protocol (see the shared router-protocol.md) from its own state. It is not the
// device's software; it only plays the device for tests and hand runs.
package standin;

import org.apache.sshd.common.session.helpers.AbstractSession;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.PasswordAuthenticator;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.shell.ShellFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One router (or extender) answering over SSH on its own loopback address, port 22.
 * Each command line gets one reply line "name-control-success content\r\n" or "name-control-fail\r\n".
 */
public class RouterStandIn {

	public static final int PORT = 22;
	public static final String USER = "root";
	public static final String DEFAULT_PASSWORD = "admin";
	public static final String ROUTER_ADDRESS = "127.0.0.1";
	public static final String ROUTER_SSID = "PLC-Router";
	public static final String EXT2_ADDRESS = "127.0.0.2";
	public static final String EXT2_SSID = "PLC-Ext-2";
	public static final String EXT3_ADDRESS = "127.0.0.3";
	public static final String EXT3_SSID = "PLC-Ext-3";
	public static final String VERSION = "V2.1.0";

	/** One host key for every stand-in, generated in memory once. */
	private static final SimpleGeneratorHostKeyProvider HOST_KEYS = new SimpleGeneratorHostKeyProvider();

	// ---- state (read freely by tests; changed only under the lock of this object) ----
	public final String address;
	public final String defaultSsid;
	public final boolean defaultExtender;
	public boolean extender;
	public String password;
	public String wifiSwitch;
	public String wifiName; // also the SSID reported by loginmac, plcinfo and UDP
	public String wifiEncrypt;
	public String wifiLevel;
	public String wifiPw;
	public String online;
	public String onlineAccount;
	public String onlinePw;
	/** DHCP clients, each "MAC#IP#NAME". */
	public final List<String> dhcp = new ArrayList<String>();
	/** Blacklisted MACs. */
	public final List<String> blacklist = new ArrayList<String>();
	/** MAC -> speed level (0..2). */
	public final Map<String, String> speeds = new LinkedHashMap<String, String>();
	/** Task id -> "TaskID=..?TaskType=..?Action=..?TaskStartTime=..?TaskEndTime=..[?DeviceMAC=..]". */
	public final Map<String, String> scenes = new LinkedHashMap<String, String>();
	public String wifiMac;
	public String wanMac;
	public String lanMac;
	public String plcMac;
	public String version;
	public String netSpeed;
	public String plcSpeed;
	/** This node's own IP as reported by plcinfo (changed by apmode). */
	public String selfIp;
	/** Router: its PLC nodes, each "MAC#SSID#PAIR#VER#IP". */
	public final List<String> plcNodes = new ArrayList<String>();
	/** Extender: the router it hangs on. */
	public String routerIp;
	public String routerSsid;
	public String routerMac;
	/** Commands the router refuses, as name and flag (e.g. "preventnet -s"): each answers "name-control-fail". */
	public final List<String> refused = new ArrayList<String>();
	/** Every command line received, in order (echo switch included). */
	public final List<String> received = new ArrayList<String>();
	/** Least time between two replies, so that the app reads them one by one (a script's run time). */
	public volatile long replyGapMillis = 500;

	private SshServer sshd;

	public RouterStandIn(String address, boolean extender, String ssid) {
		this.address = address;
		this.defaultExtender = extender;
		this.defaultSsid = ssid;
		defaults();
	}

	/** Starts a stand-in listening on address:22. */
	public static RouterStandIn start(String address, boolean extender, String ssid) throws IOException {
		RouterStandIn r = new RouterStandIn(address, extender, ssid);
		r.start();
		return r;
	}

	/** MAC of the node at address: "00:11:22:NN:00:0K", NN the last address byte (decimal, two digits). */
	public static String mac(String address, int k) {
		String[] b = address.split("\\.");
		int n = Integer.parseInt(b[b.length - 1]) % 100;
		return String.format("00:11:22:%02d:00:%02d", n, k);
	}

	/** A plclist entry for the node at address: "MAC#SSID#1#VER#IP". */
	public static String plcNode(String address, String ssid) {
		return mac(address, 1) + "#" + ssid + "#1#" + VERSION + "#" + address;
	}

	/** Factory state (also restored by "jffs2reset -y && reboot &"). */
	public synchronized void defaults() {
		extender = defaultExtender;
		password = DEFAULT_PASSWORD;
		wifiSwitch = "1";
		wifiName = defaultSsid;
		wifiEncrypt = "3";
		wifiLevel = "1";
		wifiPw = "12345678";
		online = "1";
		onlineAccount = "adsl0001";
		onlinePw = "adslpw01";
		dhcp.clear();
		// The DHCP client list here is a fixed set of three made-up entries that no device ever
		// joined. A real router lists the clients that are actually on its network.
		dhcp.add("60:01:94:00:00:01#192.168.1.100#android-5a3c21");
		dhcp.add("60:01:94:00:00:02#192.168.1.101#iPhone-Lin");
		dhcp.add("60:01:94:00:00:03#192.168.1.102#PC-Office");
		blacklist.clear();
		speeds.clear();
		speeds.put("60:01:94:00:00:01", "1");
		scenes.clear();
		scenes.put("1001", "TaskID=1001?TaskType=0?Action=1?TaskStartTime=0:23:*?TaskEndTime=0:7:*");
		wifiMac = mac(address, 1);
		wanMac = mac(address, 2);
		lanMac = mac(address, 3);
		plcMac = mac(address, 4);
		version = VERSION;
		netSpeed = "100";
		plcSpeed = "500";
		selfIp = address;
		plcNodes.clear();
		if (!defaultExtender) {
			plcNodes.add(plcNode(EXT2_ADDRESS, EXT2_SSID));
			plcNodes.add(plcNode(EXT3_ADDRESS, EXT3_SSID));
		}
		routerIp = ROUTER_ADDRESS;
		routerSsid = ROUTER_SSID;
		routerMac = mac(ROUTER_ADDRESS, 1);
	}

	public void start() throws IOException {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost(address);
		sshd.setPort(PORT);
		sshd.setKeyPairProvider(HOST_KEYS);
		sshd.setPasswordAuthenticator(new PasswordAuthenticator() {
			@Override
			public boolean authenticate(String username, String pw, ServerSession session) {
				synchronized (RouterStandIn.this) {
					return USER.equals(username) && password.equals(pw);
				}
			}
		});
		sshd.setKeyboardInteractiveAuthenticator(null);
		sshd.setShellFactory(new ShellFactory() {
			@Override
			public Command createShell(ChannelSession channel) {
				return new Shell();
			}
		});
		sshd.start();
	}

	/** Stops listening and drops every session; the port is free afterwards. */
	public void stop() {
		if (sshd != null) {
			try {
				sshd.stop(true);
			} catch (IOException e) {
				// already closed
			}
			sshd = null;
		}
	}

	/** Ends every open session, like a reboot does. */
	private void endSessions() {
		SshServer s = sshd;
		if (s == null)
			return;
		for (AbstractSession session : s.getActiveSessions()) {
			session.close(false);
		}
	}

	// ---- the protocol ----

	/** Answers one command line; null means no reply. */
	public synchronized String answer(String line) {
		String[] t = line.trim().split("\\s+");
		if (t.length < 2 || !t[0].endsWith(".sh"))
			return null;
		String name = t[0].substring(0, t[0].length() - 3);
		String flag = t[1];
		Map<String, String> o = new HashMap<String, String>();
		for (int i = 2; i < t.length; i++) {
			if (t[i].startsWith("--")) {
				int eq = t[i].indexOf('=');
				if (eq < 0)
					o.put(t[i].substring(2), "");
				else
					o.put(t[i].substring(2, eq), t[i].substring(eq + 1));
			}
		}
		if ("-g".equals(flag)) {
			String content = refused.contains(name + " " + flag) ? null : get(name);
			if (content == null)
				return known(name) ? name + "-get-fail" : null;
			return name + "-get-success " + content;
		}
		if (!known(name))
			return null;
		String control = "-s".equals(flag) ? "set" : "-d".equals(flag) ? "del" : "-r".equals(flag) ? "reset"
				: flag.replace("-", "");
		boolean ok;
		try {
			ok = !refused.contains(name + " " + flag) && change(name, flag, o);
		} catch (RuntimeException e) {
			ok = false;
		}
		return name + "-" + control + (ok ? "-success" : "-fail");
	}

	private static final List<String> NAMES = Arrays.asList("wifiinfo", "internet", "preventnet", "smartspeed",
			"wifidhcp", "networkspeed", "plcspeed", "smartscenario", "macinfo", "rapidset", "getspeed", "loginmac",
			"plcinfo", "apmode", "rootaccount");

	private static boolean known(String name) {
		return NAMES.contains(name);
	}

	private String get(String name) {
		if ("wifiinfo".equals(name))
			return "switch=" + wifiSwitch + " wifiname=" + wifiName + " encrypt=" + wifiEncrypt + " signallev="
					+ wifiLevel + " wifipw=" + wifiPw;
		if ("internet".equals(name))
			return "online=" + online + " onlineaccount=" + onlineAccount + " onlinepw=" + onlinePw;
		if ("preventnet".equals(name)) {
			List<String> l = new ArrayList<String>();
			for (String mac : blacklist)
				l.add(mac + "|" + deviceName(mac));
			return "blacklist=" + join(l, "@");
		}
		if ("smartspeed".equals(name)) {
			List<String> l = new ArrayList<String>();
			for (Map.Entry<String, String> e : speeds.entrySet())
				l.add(e.getKey() + "#" + e.getValue());
			return "speedlist=" + join(l, "@");
		}
		if ("wifidhcp".equals(name)) {
			// blocked devices do not get on the network, so they are not listed
			List<String> l = new ArrayList<String>();
			for (String d : dhcp) {
				if (!blacklist.contains(d.split("#")[0]))
					l.add(d);
			}
			return "dhcplist=" + join(l, "@");
		}
		if ("networkspeed".equals(name))
			return "speed=" + netSpeed;
		if ("plcspeed".equals(name))
			return "speed=" + plcSpeed;
		if ("smartscenario".equals(name))
			return join(new ArrayList<String>(scenes.values()), "@");
		if ("macinfo".equals(name))
			return "wifimac=" + wifiMac + " wanmac=" + wanMac + " lanmac=" + lanMac + " plcmac=" + plcMac;
		if ("rapidset".equals(name))
			return "online=" + online + " onlineaccount=" + onlineAccount + " onlinepw=" + onlinePw + " wifiname="
					+ wifiName + " encrypt=" + wifiEncrypt + " wifipw=" + wifiPw;
		if ("getspeed".equals(name)) {
			// bytes per second, moving with the clock
			double s = System.currentTimeMillis() / 1000.0;
			long netRx = 200000 + (long) (150000 * Math.sin(s / 3));
			long netTx = 60000 + (long) (40000 * Math.sin(s / 5));
			long plcRx = 500000 + (long) (300000 * Math.cos(s / 4));
			long plcTx = 120000 + (long) (80000 * Math.cos(s / 7));
			return "rx=" + netRx + ";" + plcRx + " tx=" + netTx + ";" + plcTx;
		}
		if ("loginmac".equals(name))
			return "mac=" + wifiMac + " ver=" + version + " ssid=" + wifiName;
		if ("plcinfo".equals(name)) {
			if (extender)
				return wifiMac + "#" + wifiName + "#1#" + version + "#" + selfIp + "|router=" + routerIp + "#"
						+ routerSsid + "#" + routerMac;
			// the router's own node first, then the nodes on its power line
			List<String> l = new ArrayList<String>();
			l.add(wifiMac + "#" + wifiName + "#1#" + version + "#" + selfIp);
			l.addAll(plcNodes);
			return "plclist=" + join(l, "|");
		}
		return null;
	}

	private boolean change(String name, String flag, Map<String, String> o) {
		if ("smartscenario".equals(name)) {
			if ("-r".equals(flag)) {
				scenes.clear();
				return true;
			}
			if ("-d".equals(flag)) {
				if (!o.containsKey("taskid"))
					return false;
				scenes.remove(o.get("taskid"));
				return true;
			}
		}
		if (!"-s".equals(flag))
			return false;
		if ("wifiinfo".equals(name)) {
			if (!has(o, "switch", "wifiname", "encrypt", "signallev", "wifipw"))
				return false;
			wifiSwitch = o.get("switch");
			wifiName = o.get("wifiname");
			wifiEncrypt = o.get("encrypt");
			wifiLevel = o.get("signallev");
			wifiPw = o.get("wifipw");
			return true;
		}
		if ("internet".equals(name)) {
			if (!has(o, "online", "onlineaccount", "onlinepw"))
				return false;
			online = o.get("online");
			onlineAccount = o.get("onlineaccount");
			onlinePw = o.get("onlinepw");
			return true;
		}
		if ("rapidset".equals(name)) {
			if (!has(o, "online", "onlineaccount", "onlinepw", "wifiname", "encrypt", "wifipw"))
				return false;
			online = o.get("online");
			onlineAccount = o.get("onlineaccount");
			onlinePw = o.get("onlinepw");
			wifiName = o.get("wifiname");
			wifiEncrypt = o.get("encrypt");
			wifiPw = o.get("wifipw");
			return true;
		}
		if ("preventnet".equals(name)) {
			if (!has(o, "blacklist"))
				return false;
			blacklist.clear();
			for (String mac : o.get("blacklist").split("@")) {
				mac = mac.split("\\|")[0];
				if (mac.length() > 0 && !blacklist.contains(mac))
					blacklist.add(mac);
			}
			return true;
		}
		if ("smartspeed".equals(name)) {
			if (!has(o, "speedlist"))
				return false;
			for (String e : o.get("speedlist").split("@")) {
				if (e.length() == 0)
					continue;
				String[] p = e.split("#");
				Integer.parseInt(p[1]);
				if ("-1".equals(p[1]))
					speeds.remove(p[0]);
				else
					speeds.put(p[0], p[1]);
			}
			return true;
		}
		if ("smartscenario".equals(name)) {
			if (!has(o, "taskid", "tasktype", "tasktrig", "stime", "etime"))
				return false;
			int type = Integer.parseInt(o.get("tasktype"));
			int action = Integer.parseInt(o.get("tasktrig"));
			String s = "TaskID=" + o.get("taskid") + "?TaskType=" + type + "?Action=" + action + "?TaskStartTime="
					+ o.get("stime") + "?TaskEndTime=" + o.get("etime");
			if (type == 1) {
				if (!has(o, "mac"))
					return false;
				s += "?DeviceMAC=" + o.get("mac");
			}
			scenes.put(o.get("taskid"), s);
			return true;
		}
		if ("apmode".equals(name)) {
			if (!has(o, "ip", "wifiname", "encrypt", "wifipw"))
				return false;
			extender = true;
			selfIp = o.get("ip");
			wifiName = o.get("wifiname");
			wifiEncrypt = o.get("encrypt");
			wifiPw = o.get("wifipw");
			plcNodes.clear();
			return true;
		}
		if ("rootaccount".equals(name)) {
			if (!has(o, "name", "rootoldpw", "rootnewpw") || !USER.equals(o.get("name"))
					|| !password.equals(o.get("rootoldpw")) || o.get("rootnewpw").length() == 0)
				return false;
			password = o.get("rootnewpw");
			return true;
		}
		return false;
	}

	private String deviceName(String mac) {
		for (String d : dhcp) {
			String[] p = d.split("#", -1);
			if (p[0].equalsIgnoreCase(mac))
				return p[2];
		}
		return "unknown";
	}

	private static boolean has(Map<String, String> o, String... keys) {
		for (String k : keys)
			if (!o.containsKey(k))
				return false;
		return true;
	}

	private static String join(List<String> l, String sep) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.size(); i++)
			b.append(i > 0 ? sep : "").append(l.get(i));
		return b.toString();
	}

	/** The login shell: echoes until "stty -echo", answers each line, reboot ends the sessions. */
	private class Shell implements Command, Runnable {
		private InputStream in;
		private OutputStream out;
		private ExitCallback exit;
		private Thread thread;
		private boolean echo = true;
		private long lastReply;

		public void setInputStream(InputStream in) {
			this.in = in;
		}

		public void setOutputStream(OutputStream out) {
			this.out = out;
		}

		public void setErrorStream(OutputStream err) {
		}

		public void setExitCallback(ExitCallback exit) {
			this.exit = exit;
		}

		public void start(ChannelSession channel, Environment env) {
			thread = new Thread(this, "router-shell-" + address);
			thread.setDaemon(true);
			thread.start();
		}

		public void destroy(ChannelSession channel) {
			if (thread != null)
				thread.interrupt();
		}

		public void run() {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			try {
				int n;
				while ((n = in.read(buf)) > 0) {
					for (int i = 0; i < n; i++) {
						if (buf[i] != '\n') {
							if (buf[i] != '\r')
								line.write(buf[i]);
							continue;
						}
						String cmd = new String(line.toByteArray(), StandardCharsets.UTF_8);
						line.reset();
						if (!handle(cmd))
							return;
					}
				}
			} catch (Exception e) {
				// session gone
			} finally {
				exit.onExit(0);
			}
		}

		/** Returns false when the session is to end. */
		private boolean handle(String cmd) throws IOException, InterruptedException {
			synchronized (RouterStandIn.this) {
				received.add(cmd);
			}
			String c = cmd.trim();
			if ("stty -echo".equals(c)) {
				echo = false;
				return true;
			}
			if (echo)
				send(cmd);
			if ("reboot".equals(c) || c.startsWith("jffs2reset")) {
				if (c.startsWith("jffs2reset"))
					defaults();
				// A reboot here only closes the open sessions. The SSH server keeps listening and
				// every field keeps its value unless jffs2reset ran, so the app can log in again
				// at once, where a real device would be unreachable until it has booted.
				endSessions();
				return false;
			}
			String reply = answer(c);
			if (reply != null)
				send(reply);
			return true;
		}

		private void send(String s) throws IOException, InterruptedException {
			long wait = lastReply + replyGapMillis - System.currentTimeMillis();
			if (wait > 0)
				Thread.sleep(wait);
			out.write((s + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			lastReply = System.currentTimeMillis();
		}
	}

	/**
	 * Starts the router on 127.0.0.1, two extenders on 127.0.0.2 and 127.0.0.3 and the UDP responder
	 * for the extenders; runs until killed.
	 */
	public static void main(String[] args) throws Exception {
		RouterStandIn router = start(ROUTER_ADDRESS, false, ROUTER_SSID);
		RouterStandIn ext2 = start(EXT2_ADDRESS, true, EXT2_SSID);
		RouterStandIn ext3 = start(EXT3_ADDRESS, true, EXT3_SSID);
		UdpResponder udp = UdpResponder.start(ext2, ext3);
		System.out.println("router stand-in: ssh root@" + router.address + ":" + PORT + " (password "
				+ router.password + "), extenders " + ext2.address + ", " + ext3.address + ", UDP "
				+ UdpResponder.PORT);
		Thread.currentThread().join();
	}
}
