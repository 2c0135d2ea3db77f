// Stand-in for the extender devices' UDP discovery answer: listens on port 9998 and answers a valid
// search frame 9F 01 02 00 00 01 CS 1F with one frame 9F 91 LL LL DATA CS 1F per simulated extender
// (see the shared router-protocol.md). Not the device's software.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UdpResponder implements Runnable {

	public static final int PORT = 9998;

	/** The extenders that answer; their address, wifiMac and wifiName are read at each answer. */
	public final List<RouterStandIn> extenders = new ArrayList<RouterStandIn>();
	/** Number of valid search frames received. */
	public volatile int searches;

	private final DatagramSocket socket;
	private final Thread thread;

	private UdpResponder(List<RouterStandIn> extenders) throws SocketException {
		this.extenders.addAll(extenders);
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(PORT));
		thread = new Thread(this, "udp-responder");
		thread.setDaemon(true);
	}

	/** Listens on 0.0.0.0:9998 and answers for the given extenders. */
	public static UdpResponder start(RouterStandIn... extenders) throws SocketException {
		UdpResponder r = new UdpResponder(Arrays.asList(extenders));
		r.thread.start();
		return r;
	}

	/** Closes the socket (the port is free afterwards). */
	public void stop() {
		socket.close();
		try {
			thread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
				if (!isSearch(Arrays.copyOf(p.getData(), p.getLength())))
					continue;
				searches++;
				for (RouterStandIn ext : extenders) {
					byte[] frame = answer(ext);
					socket.send(new DatagramPacket(frame, frame.length, p.getSocketAddress()));
				}
			} catch (IOException e) {
				// closed by stop(), or a bad sender
			}
		}
	}

	/** 9F 01 LL LL DATA CS 1F with LL LL = 02 00, DATA = 00 01 and CS the byte sum before it. */
	static boolean isSearch(byte[] b) {
		return b.length == 8 && (b[0] & 0xff) == 0x9f && b[1] == 0x01 && b[2] == 0x02 && b[3] == 0x00
				&& b[4] == 0x00 && b[5] == 0x01 && (b[6] & 0xff) == sum(b, 6) && b[7] == 0x1f;
	}

	/** 9F 91 LL LL [00 01, 01, IPv4, 02, MAC(6), ssid length, ssid] CS 1F. */
	static byte[] answer(RouterStandIn ext) throws IOException {
		String address;
		String mac;
		String ssid;
		synchronized (ext) {
			address = ext.address;
			mac = ext.wifiMac;
			ssid = ext.wifiName;
		}
		byte[] s = ssid.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(0x00);
		data.write(0x01);
		data.write(0x01);
		data.write(InetAddress.getByName(address).getAddress());
		data.write(0x02);
		String[] m = mac.split(":");
		for (String x : m)
			data.write(Integer.parseInt(x, 16));
		data.write(s.length);
		data.write(s);
		byte[] d = data.toByteArray();

		ByteArrayOutputStream f = new ByteArrayOutputStream();
		f.write(0x9f);
		f.write(0x91);
		f.write(d.length & 0xff);
		f.write((d.length >> 8) & 0xff);
		f.write(d);
		f.write(sum(f.toByteArray(), f.size()));
		f.write(0x1f);
		return f.toByteArray();
	}

	private static int sum(byte[] b, int n) {
		int cs = 0;
		for (int i = 0; i < n; i++)
			cs += b[i] & 0xff;
		return cs % 256;
	}
}
