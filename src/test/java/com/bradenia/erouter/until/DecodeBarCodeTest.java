package com.bradenia.erouter.until;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecodeBarCodeTest {

	@Test
	public void routerCodeGivesItsSsidOthersAreMarkedOrEmpty() {
		// router label: IP line, MAC line, one more line
		assertEquals("1#ES_BBCC", DecodeBarCode.decodeBar("IP:192.168.1.254\nMAC:00:11:22:AA:BB:CC\nSN:0001"));
		// an extender's label (another address)
		assertEquals("2#", DecodeBarCode.decodeBar("IP:192.168.2.254\nMAC:00:11:22:AA:BB:CC\nSN:0002"));
		// too few lines, no IP part, no MAC part
		assertEquals("", DecodeBarCode.decodeBar("IP:192.168.1.254\nMAC:00:11:22:AA:BB:CC"));
		assertEquals("", DecodeBarCode.decodeBar("http://example.com/\nline\nline"));
		assertEquals("", DecodeBarCode.decodeBar("IP:192.168.1.254\nSN:0001\nline"));
	}
}
