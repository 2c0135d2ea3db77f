/*
 * Builds the UDP broadcast frame: a hex string is assembled, its checksum placeholder is replaced
 * by a one-byte sum, and the result is converted to bytes.
 */
package com.bradenia.erouter.channel.udp;

import com.bradenia.erouter.channel.until.ByteUtil;

public class UDPMessage {
	//头部
	private static final String header = "9f";
	private static final String cmd_B_AP = "01";
	private static final String cmd_cs = "CS";
	private static final String cmd_sub_AP = "0001";
	//尾部
	private static final String ender = "1f";
	
	public enum UDPMessageType {
		broadcastAP,
		broadcastOther,
	}
	
	public static byte[] packetBroadcast(UDPMessageType type) {
		String sendCmd = header;
		byte[] buff = null;
		// Example: "9f0102000001CS1f" sums 9f, 01, 02, 00, 00 and 01 to 163, so CS becomes "a3"
		// and the frame is "9f0102000001a31f"; other types return null.
		if (type.equals(UDPMessageType.broadcastAP)) {
			sendCmd += (cmd_B_AP + "0200");
			sendCmd += (cmd_sub_AP + cmd_cs);
			sendCmd += ender;
			String fCS = uMyIntToHex(MakeCs(sendCmd));
			int csStart = sendCmd.length() - 2 - cmd_cs.length();
			sendCmd = sendCmd.substring(0, csStart) + fCS;
			sendCmd += ender;
			buff = ByteUtil.hexString2ByteArray(sendCmd);			
		}
		return buff;
	}
	
	/**
	 * 计算CS并返回
	 * @param strContent 原始字符串
	 * @return
	 */
	public static int MakeCs(String strContent) {
		int iCs = 0;
		int iLength = 0;
		String strTemp = strContent.replaceAll(" ", "");
		// The last four characters, checksum and trailer, are left out; a string shorter than four
		// gives 0.
		iLength = strTemp.length() - 4; // cs去掉
		
		for(int i = 0; i < iLength; i += 2) {
			iCs += Integer.parseInt(strTemp.substring(i, i + 2), 16);
		}

		return iCs % 256;
	}
	
	private static String uMyIntToHex(int nums) {//把10进制数转化成16进制数
		String str = "";
		
		str = Integer.toHexString(nums);
		
		// Keeps exactly two lowercase digits: 5 gives "05", and 0x1a3 gives "a3".
		if(str.length() < 2){
			str = "0" + str;
		}else if(str.length() > 2){
			str = str.substring(str.length() - 2, str.length());
		}
		
		return str;		
	}
}
