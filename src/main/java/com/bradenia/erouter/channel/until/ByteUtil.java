/*
 * Helpers for byte payloads: bytes to upper-case hex with spaces, hex without separators back to
 * bytes, grouping a string in pairs with a separator, and decoding bytes as UTF-8.
 */
package com.bradenia.erouter.channel.until;

import java.nio.charset.Charset;

/**
 * 字节与十六进制字符串之间的转换（UDP报文）
 */
public class ByteUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转为大写十六进制字符串，每个字节之间用空格隔开，例如 {0x9f,0x91} -> "9F 91"
	 * (Decoder.decodeUDPSession 去掉空格后按两个字符一个字节读回)
	 */
	public static String byteArrayToHexStr2(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			// Shifting a negative byte extends its sign, and the 0x0F mask keeps only the nibble.
			// For example, 0x9F is -97; -97 >> 4 is -7, and -7 & 0x0F is 9.
			sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 十六进制字符串（不分大小写，无分隔符）转为字节数组，例如 "9f01" -> {0x9f,0x01}
	 */
	public static byte[] hexString2ByteArray(String hex) {
		// An odd length drops the last character, so "9f0" gives one byte. A pair that is not hex
		// throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt gives 0 to 255 and the cast wraps, so "ff" is 255 and is stored as -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 每两个字符之间插入分隔符，例如 ("001122AABBCC", ":") -> "00:11:22:AA:BB:CC"
	 */
	public static String insertChar(String str, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i += 2) {
			if (i > 0) {
				sb.append(separator);
			}
			// Math.min keeps an odd tail: ("ABC", ":") gives "AB:C".
			sb.append(str.substring(i, Math.min(i + 2, str.length())));
		}
		return sb.toString();
	}

	/**
	 * 字节转为文字（SSID），ASCII 字节原样转换，非 ASCII 的按 UTF-8 解码
	 */
	public static String byteToAscii(byte[] bytes) {
		return new String(bytes, Charset.forName("UTF-8"));
	}
}
