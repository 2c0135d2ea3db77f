package com.bradenia.erouter.channel.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradenia.erouter.channel.until.lanEntity.ApInfo;
import com.bradenia.erouter.channel.until.lanEntity.InternetInfo;
import com.bradenia.erouter.channel.until.lanEntity.MACManager;
import com.bradenia.erouter.channel.until.lanEntity.RapidSet;
import com.bradenia.erouter.channel.until.lanEntity.WiFiInfo;

import org.junit.Test;

import java.util.List;

/** The settings replies' decoding: results, empty values, and the replies too short to use. */
public class DecoderTest {

	private static Object d(String reply) {
		return Decoder.decodeLanSession(reply);
	}

	@Test
	public void resultsAndEmptyValuesOfTheSettingsReplies() {
		assertEquals(Boolean.TRUE, d("wifiinfo-set-success"));
		assertEquals(Boolean.FALSE, d("rootaccount-set-fail"));
		assertEquals(Boolean.FALSE, d("wifiinfo-get-fail"));
		assertNull(d("reboot"));

		WiFiInfo wifi = (WiFiInfo) d("wifiinfo-get-success switch=0 wifiname=Home encrypt=0 signallev=2 wifipw=");
		assertEquals("0|Home|0|2|", wifi.getsSwitch() + "|" + wifi.getsWifiname() + "|" + wifi.getsEncrypt() + "|"
				+ wifi.getsSignallev() + "|" + wifi.getsWifipw());
		InternetInfo net = (InternetInfo) d("internet-get-success online=0 onlineaccount= onlinepw=");
		assertEquals("0||", net.getOnLine() + "|" + net.getOnLineAccount() + "|" + net.getOnLinePW());
		RapidSet rapid = (RapidSet) d("rapidset-get-success online=1 onlineaccount=a onlinepw=p wifiname=W encrypt= wifipw=");
		assertEquals("1|a|p|W|0|", rapid.getOnLine() + "|" + rapid.getOnLineAccount() + "|" + rapid.getOnLinePW() + "|"
				+ rapid.getWifiName() + "|" + rapid.getEncrypt() + "|" + rapid.getWifiPW());
		MACManager mac = (MACManager) d("macinfo-get-success wifimac=A wanmac= lanmac=C plcmac=D");
		assertEquals("A||C|D", mac.getWifiMAC() + "|" + mac.getWanMAC() + "|" + mac.getLanMAC() + "|" + mac.getPlcMAC());

		assertNull(d("wifiinfo-get-success switch=1 wifiname=H encrypt=3 signallev=1"));
		assertNull(d("internet-get-success online=1 onlineaccount=a"));
		assertNull(d("rapidset-get-success online=1 onlineaccount=a onlinepw=p wifiname=W encrypt=3"));
		assertNull(d("macinfo-get-success wifimac=A wanmac=B lanmac=C"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void plcListsOfRouterAndExtender() {
		List<ApInfo> nodes = (List<ApInfo>) d("plcinfo-get-success plclist=M1#R#1#V1#1.1.1.1|M2#E#0|M3#F#0#V3#1.1.1.3");
		assertEquals(2, nodes.size());
		assertFalse(nodes.get(0).isApFlag());
		assertEquals("M3|F|0|V3|1.1.1.3", nodes.get(1).getMacID() + "|" + nodes.get(1).getSsid() + "|"
				+ nodes.get(1).getPair() + "|" + nodes.get(1).getVersion() + "|" + nodes.get(1).getSelfIP());

		ApInfo ap = ((List<ApInfo>) d("plcinfo-get-success M2#E#1#V2#1.1.1.2|router=1.1.1.1#R#M1")).get(0);
		assertTrue(ap.isApFlag());
		assertEquals("E|1.1.1.2|1.1.1.1|R|M1", ap.getSsid() + "|" + ap.getSelfIP() + "|" + ap.getRouterIP() + "|"
				+ ap.getRouterSSID() + "|" + ap.getRouterMACID());
		List<ApInfo> alone = (List<ApInfo>) d("plcinfo-get-success M2#E#0#V2#1.1.1.2|router=");
		assertEquals(1, alone.size());
		assertNull(alone.get(0).getRouterIP());
		assertNull(d("plcinfo-get-success M2#E#1#V2#1.1.1.2|router=1.1.1.1#R"));
		assertNull(d("plcinfo-get-success M2#E#1#V2#1.1.1.2"));
		assertNull(d("plcinfo-get-success M2#E#1|router=1.1.1.1#R#M1"));
	}
}
