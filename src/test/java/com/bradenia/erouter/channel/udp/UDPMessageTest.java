/*
 * Checks the UDP search for access points on the LAN: the broadcast frame UDPMessage builds, and
 * Decoder's parsing of the hex text of received answers. The answer helper assembles a frame byte
 * by byte in hex, with an optional checksum error and a chosen tail byte. This lets the decode
 * test mix valid frames with noise, broken frames and a repeat, and expect only the good ones,
 * once each.
 */
package com.bradenia.erouter.channel.udp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bradenia.erouter.channel.until.ByteUtil;
import com.bradenia.erouter.channel.until.Decoder;
import com.bradenia.erouter.channel.until.lanEntity.UDPAPInfo;

import org.junit.Test;

import java.util.List;

public class UDPMessageTest {

	@Test
	public void searchFrameEndsWithItsByteSum() {
		byte[] frame = UDPMessage.packetBroadcast(UDPMessage.UDPMessageType.broadcastAP);
		// The checksum is the low byte of the sum of the bytes before it: 9F+01+02+00+00+01 =
		// 0xA3, followed by the 1F tail.
		assertArrayEquals(ByteUtil.hexString2ByteArray("9F0102000001A31F"), frame);
	}

	@Test
	public void answersDecodeSkippingNoiseBrokenFramesAndRepeats() {
		String ext2 = answer("7F000002", "001122020001", "PLC-Ext-2", 0, "1F");
		String ext3 = answer("7F000003", "001122030001", "PLC-Ext-3", 0, "1F");
		String badSum = answer("0A000009", "001122090001", "Bad-Sum", 1, "1F");
		String badTail = answer("0A00000A", "0011220A0001", "Bad-Tail", 0, "2F");
		// as UClient hands them on: one hex text per packet, bytes apart by spaces
		String received = hex("00 13 37 ") + ext2 + badSum + hex("AA ") + ext2 + badTail + ext3
				+ hex("9F 91 0A 00 00");
		@SuppressWarnings("unchecked")
		List<UDPAPInfo> found = (List<UDPAPInfo>) Decoder.decodeUDPSession(received);
		assertEquals(2, found.size());
		// 7F000002 reads as 127.0.0.2.
		assertEquals("127.0.0.2", found.get(0).getAPiP());
		assertEquals("00:11:22:02:00:01", found.get(0).getMacAddr());
		assertEquals("PLC-Ext-2", found.get(0).getSsid());
		assertEquals("127.0.0.3", found.get(1).getAPiP());
		assertEquals("PLC-Ext-3", found.get(1).getSsid());
	}

	private static String hex(String spaced) {
		// The round trip through bytes gives the text the spacing byteArrayToHexStr2 produces, the
		// same form the answers use.
		return ByteUtil.byteArrayToHexStr2(ByteUtil.hexString2ByteArray(spaced.replace(" ", "")));
	}

	/** 9F 91 LL LL [00 01, 01, ip, 02, mac, ssid length, ssid] CS 1F, CS off by csError. */
	private static String answer(String ip, String mac, String ssid, int csError, String tail) {
		StringBuilder data = new StringBuilder("0001" + "01" + ip + "02" + mac);
		data.append(String.format("%02X", ssid.length()));
		for (char c : ssid.toCharArray())
			data.append(String.format("%02X", (int) c));
		// For "PLC-Ext-2" that is 2+1+4+1+6+1+9 = 24 data bytes, written low byte first as 18 00.
		int len = data.length() / 2;
		String head = "9F91" + String.format("%02X%02X", len & 0xff, len >> 8) + data;
		int sum = 0;
		for (int i = 0; i < head.length(); i += 2)
			sum += Integer.parseInt(head.substring(i, i + 2), 16);
		// mod 256 keeps the sum to one byte; a csError of 1 shifts it so the frame fails its
		// check.
		String frame = head + String.format("%02X", (sum + csError) % 256) + tail;
		return ByteUtil.byteArrayToHexStr2(ByteUtil.hexString2ByteArray(frame));
	}
}
