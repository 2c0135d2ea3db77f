/*
 * Finds the device's local IPv4 address and binds a broadcast-enabled UDP socket to it.
 * createUDPSocket asks checkConnectiviy for the active network and getHostAddress for the address,
 * then tries ports upward from 8818. On Wi-Fi, getHostAddress also stores the subnet broadcast
 * address in the static IPV4_BROADCAST_ADDRESS. Otherwise it takes the first non-loopback IPv4
 * address found on the device's interfaces. getWifiHostAddress is a separate lookup that reads
 * only the Wi-Fi address and returns null when none is assigned.
 */
package com.bradenia.erouter.channel.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetWorkFacade {

    /**
     * Gates the trace logging of the bound address and port.
     */
    private static final boolean DBG = true;

    private static final Logger LOG = LoggerFactory.getLogger(NetWorkFacade.class);

    /**
     * Written only by the Wi-Fi branch of getHostAddress. It stays null until that branch runs and
     * keeps its last value when later calls take the other branch.
     */
    public static byte[] IPV4_BROADCAST_ADDRESS = null;

    /**
     * Returned by checkConnectiviy when there is no active, connected network.
     */
    public static final int TYPE_NONE = -1;

    // port for init
    private static final int INIT_PORT = 8818;


    public static DatagramSocket createUDPSocket(Context cxt) throws Exception {
        InetAddress address = null;
        DatagramSocket socket = null;

        // Resolved before the connectivity test, so checkConnectiviy runs twice; a null address
        // from either path aborts with SocketException.
        address = NetWorkFacade.getHostAddress(cxt);
        if ((TYPE_NONE == checkConnectiviy(cxt)) || address == null) {
            throw new SocketException("connectivity is unavailable");
        }
        int port = INIT_PORT;
        // try successive ports until one can be bound
        while (true) {
            try {
                socket = new DatagramSocket(port, address);
                socket.setBroadcast(true);
            } catch (SocketException e) {
                // The post-increment compares the old port: a failure at 8838 still moves on to
                // 8839, and a failure there throws. So ports 8818 to 8839, 22 in all, are tried.
                if (port++ > 8838) {
                    throw e;
                }
                continue;
            }
            if (DBG) {
                LOG.trace("local address is " + address);
                // Logs the port actually bound, because port is only incremented on failure.
                LOG.trace("local port is " + port);
            }
            break;
        }
        return socket;
    }

    /** 得到WiFi下的IP地址 */
    public static InetAddress getWifiHostAddress(Context cxt) {
        InetAddress res = null;
        // Unlike getHostAddress, this does not check connectivity first and does not set the
        // broadcast address.
        WifiManager wm = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo(); // 得到一个当前的wifi接入的相关信息，需要时可以看看
        // 通过WifiMananger得到一个当前连接点的相关信息

        int ip = info.getIpAddress(); // 得到这个相关信息中关于设备IP的信息 此处为四个字节

        // Zero means no address is assigned, so null is returned.
        if (ip == 0) {
            return res;
        }
        // The int holds the first octet in its low byte, so 0x0101A8C0 becomes 192.168.1.1.
        byte[] b = new byte[] { (byte) (ip & 0xFF), (byte) (ip >> 8 & 0xFF),
                (byte) (ip >> 16 & 0xFF), (byte) (ip >> 24 & 0xFF) };
        // 因为得到的是一个32位的int 所以要分别转成8位再还原

        try {
            // A four-byte array is always a valid length, so this cannot fail here.
            res = InetAddress.getByAddress(b); // 把字节数组转换回InetAddress然后作为结果返回
        } catch (UnknownHostException unknownhostexception) {
        }
        return res;
    }

    public static int checkConnectiviy(Context cxt) {
        ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        // Otherwise returns the network's type constant, such as ConnectivityManager.TYPE_WIFI.
        return (info == null || !info.isConnected()) ? TYPE_NONE : info.getType();
    }

    public static InetAddress getHostAddress(Context cxt) throws Exception {

        InetAddress address = null;
        int type = checkConnectiviy(cxt);
        switch (type) {
        case ConnectivityManager.TYPE_WIFI:
            WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();

            // If info is null there is no break, so control falls through to the interface scan
            // below.
            if (info != null) {
                int ip = info.getIpAddress();
                address = InetAddress.getByAddress(new byte[] { (byte) ip,
                        (byte) (ip >>> 8), (byte) (ip >>> 16),
                        (byte) (ip >>> 24) });
                /**
                 * 求广播地址： 广播地址 = IP地址 | (~子网掩码)
                 * 获取本机和所用网络的子网掩码，求其码补再和本机IP求或运算得到广播地址
                 */

                int sunbetmask = wifi.getDhcpInfo().netmask;
                sunbetmask = (info.getIpAddress()) & sunbetmask | ~sunbetmask;

                // Low byte first, matching the int layout, so the array reads in dotted order.
                IPV4_BROADCAST_ADDRESS = new byte[] { (byte) sunbetmask,
                        (byte) (sunbetmask >>> 8), (byte) (sunbetmask >>> 16),
                        (byte) (sunbetmask >>> 24) };
                break;
            }

        // Reached for non-Wi-Fi networks, for no network, and for Wi-Fi when the connection info
        // is null.
        default:
            // first non-loopback IPv4 address on a non-loopback interface
            search:
            for (Enumeration<NetworkInterface> netfaces = NetworkInterface
                    .getNetworkInterfaces(); netfaces.hasMoreElements();) {
                NetworkInterface netface = netfaces.nextElement();
                if (!netface.isLoopback()) {
                    for (Enumeration<InetAddress> addrs = netface
                            .getInetAddresses(); addrs.hasMoreElements();) {
                        InetAddress candidate = addrs.nextElement();
                        if (!candidate.isLoopbackAddress()
                                && candidate instanceof Inet4Address) {
                            address = candidate;
                            // The labeled break leaves both loops at the first match.
                            break search;
                        }
                    }
                }
            }
            break;
        }
        // May be null if no interface has a non-loopback IPv4 address.
        return address;
    }
}
