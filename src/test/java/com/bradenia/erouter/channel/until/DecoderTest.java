/*
 * Checks Decoder.decodeLanSession on the text replies the router sends for settings. The reply's
 * first word carries the result: plain set results and failures give Boolean.TRUE or FALSE, while
 * get-success replies are parsed into entity objects. Keys present with empty values give empty
 * strings or defaults, but a reply missing a needed key gives null. Other tests cover speed
 * samples under a comma-decimal locale and the two forms of PLC reply.
 */
package com.bradenia.erouter.channel.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradenia.erouter.channel.until.lanEntity.ApInfo;
import com.bradenia.erouter.channel.until.lanEntity.MACManager;
import com.bradenia.erouter.channel.until.lanEntity.MonitorSpeedInfo;
import com.bradenia.erouter.channel.until.lanEntity.RapidSet;
import com.bradenia.erouter.channel.until.lanEntity.WiFiInfo;

import org.junit.Test;

import java.util.List;
import java.util.Locale;

/** Decoding of the settings replies: results, empty values, replies too short to use. */
public class DecoderTest {

	private static Object d(String reply) {
		return Decoder.decodeLanSession(reply);
	}

	@Test
	public void settingsRepliesResultsEmptyValuesAndShortContent() {
		assertEquals(Boolean.TRUE, d("wifiinfo-set-success"));
		assertEquals(Boolean.FALSE, d("rootaccount-set-fail"));
		assertEquals(Boolean.FALSE, d("wifiinfo-get-fail"));
		// An empty wifipw= still gives an object, with "" as the password.
		assertEquals("", ((WiFiInfo) d("wifiinfo-get-success switch=1 wifiname=H encrypt=0 signallev=2 wifipw=")).getsWifipw());
		RapidSet r = (RapidSet) d("rapidset-get-success online=1 onlineaccount= onlinepw=p wifiname=W encrypt= wifipw=");
		// The empty onlineaccount and wifipw stay "", while the empty encrypt reads as "0".
		assertEquals("/p/W/0/", r.getOnLineAccount() + "/" + r.getOnLinePW() + "/" + r.getWifiName() + "/"
				+ r.getEncrypt() + "/" + r.getWifiPW());
		MACManager m = (MACManager) d("macinfo-get-success wifimac=A wanmac= lanmac=C plcmac=D");
		assertEquals("A//C/D", m.getWifiMAC() + "/" + m.getWanMAC() + "/" + m.getLanMAC() + "/" + m.getPlcMAC());

		// Each of these replies stops before its last key, so decoding gives null instead of a
		// partly filled object.
		assertNull(d("wifiinfo-get-success switch=1 wifiname=H encrypt=3 signallev=1"));
		assertNull(d("internet-get-success online=1 onlineaccount=a"));
		assertNull(d("rapidset-get-success online=1 onlineaccount=a onlinepw=p wifiname=W encrypt=3"));
		assertNull(d("macinfo-get-success wifimac=A wanmac=B lanmac=C"));
	}

	@Test
	public void speedSampleUnderCommaDecimalLocale() {
		Locale locale = Locale.getDefault();
		// Under the German default, decimals take a comma, yet the expected text reads 2.0 and not
		// 2,0; the old default is restored in finally so other tests keep it.
		Locale.setDefault(Locale.GERMANY);
		try {
			MonitorSpeedInfo s = (MonitorSpeedInfo) d("getspeed-get-success rx=2048;512 tx=1024;256");
			// 2048 and 1024 read as 2.0 and 1.0, and the second values 512 and 256 as 4.0 and 2.0.
			assertEquals("2.0/4.0/1.0/2.0", s.getNetRX() + "/" + s.getPlcRX() + "/" + s.getNetTX() + "/" + s.getPlcTX());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void plcListsOfRouterAndExtender() {
		List<ApInfo> nodes = (List<ApInfo>) d("plcinfo-get-success plclist=M1#R#1#V1#IP1|M2#E#0|M3#F#0#V3#IP3");
		// M2#E#0 has only three fields and is dropped, leaving two of the three entries; M3's flag
		// 0 reads false.
		assertEquals(2, nodes.size());
		assertEquals("M3/IP3/false", nodes.get(1).getMacID() + "/" + nodes.get(1).getSelfIP() + "/" + nodes.get(1).isApFlag());
		// Without plclist= the reply holds one extender entry and, after |router=, the router's
		// IP, SSID and MAC.
		ApInfo ap = ((List<ApInfo>) d("plcinfo-get-success M2#E#1#V2#IP2|router=IP1#R#M1")).get(0);
		assertEquals("IP2/IP1/R/M1/true", ap.getSelfIP() + "/" + ap.getRouterIP() + "/" + ap.getRouterSSID() + "/"
				+ ap.getRouterMACID() + "/" + ap.isApFlag());
		// An empty router= still gives the entry, with routerIP null.
		assertNull(((List<ApInfo>) d("plcinfo-get-success M2#E#0#V2#IP2|router=")).get(0).getRouterIP());
		// A router part with only two fields, no router part, or an extender entry with three
		// fields each give null.
		assertNull(d("plcinfo-get-success M2#E#1#V2#IP2|router=IP1#R"));
		assertNull(d("plcinfo-get-success M2#E#1#V2#IP2"));
		assertNull(d("plcinfo-get-success M2#E#1|router=IP1#R#M1"));
	}
}
