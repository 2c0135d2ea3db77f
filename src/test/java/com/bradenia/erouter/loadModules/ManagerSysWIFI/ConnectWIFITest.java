/*
 * Checks ConnectWIFI.connectingInternetWifi against Robolectric's Wi-Fi and connectivity shadows,
 * with Phone.joinWifi setting which network the phone is on. The scan list holds two SSIDs. The
 * cases run in order on the same shadows, so each inherits the state the previous one left:
 * already joined, Wi-Fi off with an SSID outside the scan list, joined while connectivity reports
 * Wi-Fi disconnected, and finally a new network that is added and then joined by a helper thread.
 */
package com.bradenia.erouter.loadModules.ManagerSysWIFI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class ConnectWIFITest {

	@Test
	public void connectsOnlyToANetworkInRangeAndReportsWhereThePhoneIs() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		Phone.joinWifi(app, "PLC-Router");
		// These scan results define which SSIDs count as in range for every call below; both
		// entries share one WPA2 capabilities string.
		List<ScanResult> inRange = new ArrayList<ScanResult>();
		for (String ssid : new String[] { "PLC-Router", "ES_BBCC" }) {
			ScanResult r = new ScanResult();
			r.SSID = ssid;
			r.capabilities = "[WPA2-PSK-CCMP][ESS]";
			inRange.add(r);
		}
		shadowOf(wifi).setScanResults(inRange);
		ConnectWIFI connect = new ConnectWIFI(app);

		// already on it: nothing to add
		assertTrue(connect.connectingInternetWifi("PLC-Router", "12345678", "WPA"));
		assertTrue(wifi.getConfiguredNetworks().isEmpty());

		// Wi-Fi off and the network out of range: Wi-Fi is switched on, nothing is added
		wifi.setWifiEnabled(false);
		assertFalse(connect.connectingInternetWifi("Far-Away", "12345678", "WPA"));
		assertTrue(wifi.isWifiEnabled());
		assertTrue(wifi.getConfiguredNetworks().isEmpty());

		// on the network, but the system does not count Wi-Fi as connected
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is of Wi-Fi type but in the DISCONNECTED state, so even the SSID
		// already joined now yields false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(connect.connectingInternetWifi("PLC-Router", "12345678", "WPA"));

		// in range: added with its password; the phone joins it while the app waits
		new Thread() {
			public void run() {
				try {
					while (wifi.getConfiguredNetworks().isEmpty())
						Thread.sleep(100);
					Phone.joinWifi(app, "ES_BBCC");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}.start();
		assertTrue(connect.connectingInternetWifi("ES_BBCC", "router-pw", "[WPA2-PSK-CCMP][ESS]"));
		WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
		// SSID and key are both stored inside double quotes, the WifiConfiguration form for a
		// literal network name and passphrase.
		assertEquals("\"ES_BBCC\"", added.SSID);
		assertEquals("\"router-pw\"", added.preSharedKey);
	}
}
