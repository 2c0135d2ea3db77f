/*
 * Turns two kinds of router replies into entity objects. decodeUDPSession scans a hex string for
 * frames that start with byte 9F and have type 91, checks each frame's end byte and checksum, and
 * turns the payload into an UDPAPInfo through decodeContent, keeping one entry per AP IP.
 * decodeLanSession handles space-separated text replies: deCodeCMD splits the first token on '-'
 * into header, control and result and rejoins the rest as content. For successful get replies,
 * deCodeContent then picks a per-header decoder that splits key=value fields, while other replies
 * yield only true or false. The class keeps no mutable state, so every method works on its
 * argument alone.
 */
package com.bradenia.erouter.channel.until;

import com.bradenia.erouter.channel.udp.UDPMessage;
import com.bradenia.erouter.channel.until.lanEntity.ApInfo;
import com.bradenia.erouter.channel.until.lanEntity.DHCPWifi;
import com.bradenia.erouter.channel.until.lanEntity.InnerSmartSpeed;
import com.bradenia.erouter.channel.until.lanEntity.InternetInfo;
import com.bradenia.erouter.channel.until.lanEntity.MACManager;
import com.bradenia.erouter.channel.until.lanEntity.MonitorSpeedInfo;
import com.bradenia.erouter.channel.until.lanEntity.PreventnetInfo;
import com.bradenia.erouter.channel.until.lanEntity.RapidSet;
import com.bradenia.erouter.channel.until.lanEntity.SmartScenario;
import com.bradenia.erouter.channel.until.lanEntity.SmartSpeed;
import com.bradenia.erouter.channel.until.lanEntity.UDPAPInfo;
import com.bradenia.erouter.channel.until.lanEntity.WiFiInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * erouter解码类
 */
public class Decoder {
	/**
	 * Map keys under which deCodeDHCPWifi stores the three fields of each lease entry.
	 */
	private static final String keyMAC = "mac";
	private static final String keyIP = "ip";
	private static final String keyNAME = "name";
	private static final int MINFRAME = 21;//最小帧长度
	/**
	 * Decoders split on this and keep only the text before the first line break.
	 */
	private static final String STR_CMD_END = "\r\n";
	private static final String STR_CMD_SET = "set";
	private static final String STR_CMD_SUCCESS = "success";
	private static final String STR_CMD_GET = "get";
	private static final String STR_CMD_PP = "@";
	/**
	 * This and the '|' separator are regex-escaped because String.split takes a regular
	 * expression, in which a bare ? or | is a metacharacter; the @, -, = and # separators need no
	 * escaping.
	 */
	private static final String STR_CMD_SP = "\\?";
	private static final String STR_CMD_I = "-";
	private static final String STR_CMD_PLC = "\\|";
	private static final String STR_CMD_P = "=";
	private static final String STR_CMD_IPP = "#";
	private static final String STR_CMD_ = " ";
	/**
	 * The upper-case tags must equal a whole token in the four-token speed reply; the lower-case
	 * ones are only searched for inside a token of the two-token reply.
	 */
	private static final String MONITOR_CMD_RX = "RX";
	private static final String MONITOR_CMD_TX = "TX";
	private static final String MONITOR_CMD_RX_s = "rx";
	private static final String MONITOR_CMD_TX_s = "tx";
	
	
	/**
	 * Returns s with the characters from start up to, but not including, end removed; the frame
	 * parsers use it to consume fields from the front of the string. Out-of-range indices throw
	 * StringIndexOutOfBoundsException, which the callers' catch blocks absorb.
	 */
	private static String Delete(String s,int start,int end)
	{
		StringBuffer sb = new StringBuffer(s);       //新建字符串对象
		sb.delete(start, end);
		return sb.toString();
	}
	
	//取左边len个字符
	private static String leftString(String s, int len) {
		return subStr(s, 0, len);
	}
	
	//取右边len个字符
	private static String rightString(String s,int len)
	{
		// Takes the last len characters, e.g. rightString("0C00", 2) gives "00"; a len larger than
		// the string makes the start index negative and throws.
		return subStr(s, s.length()-len, len);
	}
	
	private static String subStr(String s,int pos,int len)
	{
		return s.substring(pos, pos+len);
	}
	
	/**
	 * 解码UDP应答帧，返回按IP去重的AP信息列表
	 * @param strCMD 十六进制帧字符串
	 * @return AP信息列表
	 */
	public static Object decodeUDPSession(String strCMD)
	{		
		List<UDPAPInfo> lstUdpApInfo = new ArrayList<UDPAPInfo>();
		// Spaces are removed first so every field can be read as a fixed count of hex characters,
		// two per byte.
		String s = strCMD.replaceAll(STR_CMD_, "");
		String str_cmd ;
		String str_header;
		UDPAPInfo udpapInfo;
		
		try
		{
			if (!"".equals(s))
			{
				while(s.length()>0)
				{
					// Each pass of the outer loop restarts the search; hex pairs are consumed one
					// at a time until a 9F start byte is found (case-insensitive) or fewer than
					// two characters remain.
					str_header = s.substring(0, 2);
					s=Delete(s,0,2);
					while(!"9F".equals(str_header.toUpperCase()))
					{
						if(s.length()>=2)
						{
							str_header = s.substring(0, 2);
							s=Delete(s,0,2);
						}
						else
						{
							break;
						}

					}
					
					// Too little text left after the start byte ends the whole scan, not just this
					// frame.
					if(s.length()<42)
					{
						break;
					}
					
					str_cmd = s.substring(0, 2);//帧类型
					s=Delete(s,0,2);
		
					// Only type 91 is decoded; for any other type just the start and type bytes
					// have been consumed, so the next pass resumes scanning right after them.
					if("91".equals(str_cmd))
					{
						//数据长度
					    String dataLen = s.substring(0, 4);
					    s=Delete(s,0,4);
					    // The length field is two bytes with the low byte first: "0C00" becomes
					    // "000C", i.e. 12 payload bytes, so 24 hex characters are taken next.
					    String cDataLen = rightString(dataLen, 2)+leftString(dataLen, 2);
					    int dLen = Integer.parseInt(cDataLen, 16);
					    
						//数据内容
					    String strData = s.substring(0, dLen*2);
					    s=Delete(s,0,dLen*2);
					    
						//校验和
					    String dataCs = s.substring(0, 2);
					    s = Delete(s, 0, 2);
						
						//帧尾
					    String dataEnd = s.substring(0, 2);
					    s = Delete(s, 0, 2);
						
					    // A frame whose end byte is not 1F, or whose checksum differs, is dropped
					    // but its characters stay consumed, so scanning continues after it.
					    if("1F".equals(dataEnd.toUpperCase()))
					    {
					    	// The checksum is computed by UDPMessage.MakeCs over the frame rebuilt
					    	// from its parts, then compared with the transmitted byte parsed as
					    	// hex.
					    	int tcs = confirmCS("9f"+"91"+dataLen+strData+"CS"+"1f");
					    	if (tcs == Integer.parseInt(dataCs, 16)) {
					    		udpapInfo = decodeContent(strData);
					    		if(udpapInfo!=null)
					    		{
					    			// Entries are deduplicated by AP IP string: the first frame
					    			// for an IP is kept in arrival order and later ones are
					    			// ignored, and a null from decodeContent is skipped.
					    			boolean findFlag = false;
					    			if(lstUdpApInfo.size()>0)
					    			{
					    				for(int w=0;w<=lstUdpApInfo.size()-1;w++)
					    				{
					    					if(lstUdpApInfo.get(w).getAPiP().equals(udpapInfo.getAPiP()))
					    					{
					    						findFlag = true;
					    						break;
					    					}
					    				}
					    				if(!findFlag)
					    				{
					    					lstUdpApInfo.add(udpapInfo);
					    				}
					    				
					    			}
					    			else{
					    				lstUdpApInfo.add(udpapInfo);
					    			}
					    		}
					    	}
					    }
					}
				
				}			
			}			
		}catch(Exception e)
		{
		}
		
		// Any parse exception ends the scan silently, so the list holds whatever frames were
		// accepted before the failure; it is empty, not null, when nothing matched.
		return lstUdpApInfo;
	}
	
	
	
	/**
	 * Reads the payload as fixed-width hex: two skipped bytes, one skipped byte, four IP bytes,
	 * one skipped byte, six MAC bytes joined with ':' by ByteUtil.insertChar, then a one-byte SSID
	 * length and that many SSID bytes converted to ASCII. Any exception, such as a payload shorter
	 * than these fields, makes it return null.
	 */
	private static UDPAPInfo decodeContent(String content)
	{
		UDPAPInfo info;
		String sIP;
		String sMac;
		String ssidLen;
	
		try {
			info = new UDPAPInfo();
			
			content.substring(0, 4);//SSID_IP
			content=Delete(content,0,4);
			//(IP)
			content=Delete(content,0,2);
			sIP = content.substring(0,8);
			content=Delete(content,0,8);
			//(MAC)
			content=Delete(content,0,2);
			sMac = ByteUtil.insertChar(content.substring(0, 12),":");	
			content=Delete(content,0,12);
			//(ssid_len)
			ssidLen = content.substring(0, 2);
			content=Delete(content,0,2);
			//ssid
			String ssid = content.substring(0, 2*Integer.parseInt(ssidLen, 16));
			ssid = ByteUtil.byteToAscii(ByteUtil.hexString2ByteArray(ssid));
			
			String tmpP =  "";
			// Each IP byte is parsed from hex to decimal and the four are dotted: "C0A80001" gives
			// 192.168.0.1.
			tmpP =Integer.parseInt(sIP.substring(0, 2), 16)+".";
			
			sIP=Delete(sIP,0,2);
			tmpP +=Integer.parseInt(sIP.substring(0, 2), 16)+".";
			
			sIP=Delete(sIP,0,2);
			tmpP +=Integer.parseInt(sIP.substring(0, 2), 16)+".";
			
			sIP=Delete(sIP,0,2);
			tmpP +=Integer.parseInt(sIP.substring(0, 2), 16);
			
			info.setSsid(ssid);
			info.setAPiP(tmpP);
			info.setMacAddr(sMac);
		} catch (Exception e) {
			info = null;
		}
		
		return info;
		
	}

	/**
	 * 计算校验和
	 * @param frame 参与校验的帧字符串
	 *            
	 * @return 校验和
	 */
	private static int confirmCS(String frame) {
		// Delegates to UDPMessage.MakeCs; decodeUDPSession compares the result with the frame's
		// checksum byte.
		return UDPMessage.MakeCs(frame);
	}
	
	/**
	 * 解码命令
	 * @param strCMD
	 * @return
	 */
	public static Object decodeLanSession(String strCMD)
	{
		Object o = null;
		// Trimming removes the trailing line break and surrounding blanks before the reply is cut
		// into space-separated tokens.
		String[] strCMDs = strCMD.trim().split(STR_CMD_);
		
		try {
		
		if(strCMDs.length>0)
		{
			CMDFrame cmdFrame = deCodeCMD(strCMDs);
			if(cmdFrame!=null)
			{
				// A get reply is decoded only when its result part contains "success"; otherwise
				// Boolean false is returned. Callers must check the runtime type: null for an
				// unparsable header, an unknown get header or an exception, Boolean for failures
				// and non-get replies, and a decoder's object otherwise.
				if(STR_CMD_GET.equals(cmdFrame.getsCMDControl()))
				{
					if(!STR_CMD_SUCCESS.equals(cmdFrame.getsCMDResult())&&!cmdFrame.getsCMDResult().contains(STR_CMD_SUCCESS))
					{
						o = false;
					}
					else{
						o = deCodeContent(cmdFrame);
					}
					
				}
				else{
					if(!STR_CMD_SUCCESS.equals(cmdFrame.getsCMDResult())&&!cmdFrame.getsCMDResult().contains(STR_CMD_SUCCESS))
					{
						o = false;
					}
					else{
						o = true;
					}
				}
			}
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	
	}
	
	/**
	 * Dispatches on the exact, case-sensitive header from deCodeCMD, and a header not listed
	 * returns null. The branches return different types, from String to lists and entity objects.
	 */
	private static Object deCodeContent(final CMDFrame cmdFrame)
	{
		Object lo = null;
		
		if(cmdFrame.getsCMDHeader().equals("wifiinfo"))
		{
			lo = deCodeWiFiInfo(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("internet"))
		{
			lo = deCodeInternetInfo(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("preventnet"))
		{
			lo = deCodePreventnetInfo(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("smartspeed"))
		{
			lo = deCodeSmartSpeed(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("wifidhcp"))
		{
			lo = deCodeDHCPWifi(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("networkspeed"))
		{
			lo = deCodeInternetSpeed(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("smartscenario"))
		{
			lo = deCodeSmartScenario(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("macinfo"))
		{
			lo = deCodeMAC(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("plcspeed"))
		{
			lo = deCodePLCSpeed(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("rapidset"))
		{
			lo = deCodeRapidSet(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("getspeed"))
		{
			lo = deCodeMonitorSpeed(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("loginmac"))
		{
			lo = deCodeLoginMAC(cmdFrame.getsCMDContent());
		}
		else if(cmdFrame.getsCMDHeader().equals("plcinfo"))
		{
			lo = deCodePLCInfo(cmdFrame.getsCMDContent());
		}
		
		return lo;
	}
	
	/**
	 * 解码连接路由PLC返回命令
	 * @param content
	 * @return
	 */
	private static List<ApInfo> deCodePLCInfo(String content)
	{
		// Handles two layouts. In a plclist reply, '|' separates entries of five '#'-separated
		// fields (MAC, SSID, pair, version, own IP), and entries with fewer fields are skipped.
		// Otherwise the first '|' part describes this device, flagged as AP, and the second part
		// may carry router IP, SSID and MAC after '='.
		List<ApInfo> lstApInfo;
		ApInfo apInfo;
		if(content.contains("plclist"))
		{
			lstApInfo = new ArrayList<ApInfo>();
			// Only the text after the first '=' is used, so "plclist=a#b#c#d#e|f#g#h#i#j" gives
			// two entries; with no '=' the list stays empty.
			String[] tmpContent = content.split(STR_CMD_P);
			if(tmpContent.length>1)
			{
				String[] tmpPlcInfo = tmpContent[1].split(STR_CMD_PLC);
				for(int i=0;i<=tmpPlcInfo.length-1;i++)
				{
					String[] tmp = tmpPlcInfo[i].split(STR_CMD_IPP);
					if(tmp.length >= 5)
					{
						apInfo = new ApInfo();
						apInfo.setApFlag(false);
						apInfo.setMacID(tmp[0]);
						apInfo.setSsid(tmp[1]);
						apInfo.setPair(tmp[2]);
						apInfo.setVersion(tmp[3]);
						apInfo.setSelfIP(tmp[4]);
						lstApInfo.add(apInfo);
					}
				}
				
			}	
		}
		else{
			String[] tmpAPContent = content.split(STR_CMD_PLC);
			if(tmpAPContent.length < 2)
			{
				return null;
			}
			else{
				String[] tmpAPOne = tmpAPContent[0].split(STR_CMD_IPP);
				if(tmpAPOne.length < 5)
				{
					return null;
				}
				else{
					apInfo = new ApInfo();
					apInfo.setMacID(tmpAPOne[0]);
					apInfo.setSsid(tmpAPOne[1]);
					apInfo.setPair(tmpAPOne[2]);
					apInfo.setVersion(tmpAPOne[3]);
					apInfo.setSelfIP(tmpAPOne[4]);
					apInfo.setApFlag(true);
					
					String[] tmpAPTwo = tmpAPContent[1].split(STR_CMD_P);
					// A second part with no '=' value still returns the AP alone, but a value with
					// fewer than three '#' fields makes the whole result null.
					if(tmpAPTwo.length < 2)
					{
						lstApInfo = new ArrayList<ApInfo>();
						lstApInfo.add(apInfo);
					}
					else{
						String[] tmpTwoinfo = tmpAPTwo[1].split(STR_CMD_IPP);
						if(tmpTwoinfo.length < 3)
						{
							lstApInfo = null;
						}
						else{
							apInfo.setRouterIP(tmpTwoinfo[0]);
							apInfo.setRouterSSID(tmpTwoinfo[1]);
							apInfo.setRouterMACID(tmpTwoinfo[2]);
							lstApInfo = new ArrayList<ApInfo>();
							lstApInfo.add(apInfo);
						}
					}
				}
			}	
		}
		return lstApInfo;
	}
	
	/**
	 * 解码获取MAC地址指令
	 * @param content
	 * @return
	 */
	private static String deCodeLoginMAC(String content)
	{
		String strMAC = "";
		content.split(STR_CMD_END);
		// Joins the values of the first three space-separated key=value tokens with '#', trimming
		// only the first: "a=X b=Y c=Z" gives "X#Y#Z". Fewer than three tokens return the empty
		// string, and extra tokens are ignored.
		String[] tmpPP = content.split(STR_CMD_);
		
		if(tmpPP.length>2)
		{
			// The -1 limit keeps an empty value, so "a= b=Y c=Z" gives "#Y#Z".
			String[] tmpContent = tmpPP[0].split(STR_CMD_P, -1);
			if(tmpContent.length >= 1)
			{
				strMAC = tmpContent[1].trim();
				String[] tmpContent1 = tmpPP[1].split(STR_CMD_P, -1);
				if(tmpContent1.length >= 1)
				{
					strMAC +="#"+tmpContent1[1];
					String[] tmpContent2 = tmpPP[2].split(STR_CMD_P, -1);
					if(tmpContent2.length >= 1)
					{
						strMAC +="#"+tmpContent2[1];
					}
				}
			}
		}

		return strMAC;
		
	}
	
	// 解码监控速度
	private static MonitorSpeedInfo deCodeMonitorSpeed(String content)
	{
		// All four rates start at 0, so a reply in neither layout, or a token without the expected
		// tag, leaves them at zero.
		MonitorSpeedInfo monitorSpeedInfo = new MonitorSpeedInfo();
		// The pattern ".00" keeps two decimals and drops a leading zero, e.g. 0.5 formats as
		// ".50". Locale.US fixes the decimal point to '.', which Float.valueOf needs to parse the
		// text back.
		DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
		monitorSpeedInfo.setNetRX(0);
		monitorSpeedInfo.setNetTX(0);
		monitorSpeedInfo.setPlcRX(0);
		monitorSpeedInfo.setPlcTX(0);
		
		String[] tmpP = content.split(STR_CMD_END);
		
		String tmpStr = "";
		if(tmpP.length>=1)
		{
			tmpStr = tmpP[0];
			String[] tmpContent = tmpStr.split(STR_CMD_);
			// Two-token layout, e.g. "rx=2048;512 tx=1024;256": the number after '=' is divided by
			// 1024 (2048 gives 2.00), and the number after ';' is divided by 1024 and multiplied
			// by 8 (512 gives 4.00).
			if(tmpContent.length == 2)
			{
				if(tmpContent[0].contains(MONITOR_CMD_RX_s))
				{
					String[] rx = tmpContent[0].split(";");
					
					float fRX = Float.valueOf(rx[0].split(STR_CMD_P)[1])/1024;
					String sfRX = decimalFormat.format(fRX);
					monitorSpeedInfo.setNetRX(Float.valueOf(sfRX));
					
					float pRX = Float.valueOf(rx[1])/1024*8;
					String spRX = decimalFormat.format(pRX);
					monitorSpeedInfo.setPlcRX(Float.valueOf(spRX));
				}
				if(tmpContent[1].contains(MONITOR_CMD_TX_s))
				{
					String[] tx = tmpContent[1].split(";");
					
					float fTX = Float.valueOf(tx[0].split(STR_CMD_P)[1])/1024;
					String sfTX = decimalFormat.format(fTX);
					monitorSpeedInfo.setNetTX(Float.valueOf(sfTX));
					
					float pTX = Float.valueOf(tx[1])/1024*8;
					String spTX = decimalFormat.format(pTX);
					monitorSpeedInfo.setPlcTX(Float.valueOf(spTX));
					
				}	
			}
			else if(tmpContent.length == 4)
			{
				if(tmpContent[0].equals(MONITOR_CMD_RX))
				{
					String[] rx = tmpContent[1].split(";");
					
					float fRX = Float.valueOf(rx[0])/1024;
					String sfRX = decimalFormat.format(fRX);
					monitorSpeedInfo.setNetRX(Float.valueOf(sfRX));
					
					float pRX = Float.valueOf(rx[1])/1024*8;
					String spRX = decimalFormat.format(pRX);
					monitorSpeedInfo.setPlcRX(Float.valueOf(spRX));
				}
				if(tmpContent[2].equals(MONITOR_CMD_TX))
				{
					String[] tx = tmpContent[3].split(";");
					
					float fTX = Float.valueOf(tx[0])/1024;
					String sfTX = decimalFormat.format(fTX);
					monitorSpeedInfo.setNetTX(Float.valueOf(sfTX));
					
					float pTX = Float.valueOf(tx[1])/1024*8;
					String spTX = decimalFormat.format(pTX);
					monitorSpeedInfo.setPlcTX(Float.valueOf(spTX));
				}
			}
		}
		
		return monitorSpeedInfo;
	}
	
	//解码快速设置
	private static RapidSet deCodeRapidSet(String content)
	{
		RapidSet rapidSet = new RapidSet();
		// Needs at least six space-separated key=value tokens in fixed order: online state,
		// account, password, Wi-Fi name, encryption and Wi-Fi password; fewer give null. A missing
		// value becomes "", except encryption, which defaults to "0".
		String[] strContent = content.split(STR_CMD_);
		if(strContent.length < 6)
		{
			rapidSet = null;
		}
		else{
			String[] strOnLine = strContent[0].split(STR_CMD_P);
			rapidSet.setOnLine(strOnLine[1]);
			
			String[] strOnLineAccount = strContent[1].split(STR_CMD_P);
			rapidSet.setOnLineAccount(strOnLineAccount.length>1?strOnLineAccount[1]:"");
			
			String[] strOnLinePW = strContent[2].split(STR_CMD_P);
			rapidSet.setOnLinePW(strOnLinePW.length>1?strOnLinePW[1]:"");
			
			String[] strWifiName = strContent[3].split(STR_CMD_P);
			rapidSet.setWifiName(strWifiName.length>1?strWifiName[1]:"");
			
			String[] strEn = strContent[4].split(STR_CMD_P);
			rapidSet.setEncrypt(strEn.length>1?strEn[1]:"0");
			
			String[] strWifiPW = strContent[5].split(STR_CMD_P);
			rapidSet.setWifiPW(strWifiPW.length>1?strWifiPW[1]:"");

		}
		return rapidSet;
	}
	
	/**
	 * 解码管家指令：TaskID=449267401?TaskType=1?Action=1?TaskStartTime=198000?TaskEndTime=198000?DeviceMAC=xxxx@TaskID=449267401?TaskType=1?Action=1?TaskStartTime=198000?TaskEndTime=198000
	 * @param content
	 * @return
	 */
	private static List<SmartScenario> deCodeSmartScenario(String content)
	{
		List<SmartScenario> lstScenario;
		SmartScenario smartScenario;
		// Null or empty content gives an empty list; the equals call comes first because it
		// returns false for null instead of throwing.
		if("".equals(content)||content == null)
		{
			lstScenario = new ArrayList<SmartScenario>();
		}
		else{
			// Records are separated by '@' and fields by '?', as in the javadoc example. A record
			// with fewer than five fields discards everything already parsed and returns null.
			String[] totalContent = content.split(STR_CMD_PP);
			if(totalContent.length>=1)
			{
				lstScenario = new ArrayList<SmartScenario>();
				for(int i=0;i<=totalContent.length-1;i++)
				{
					smartScenario = new SmartScenario();
					String[] strContent = totalContent[i].split(STR_CMD_SP);
					
					if(strContent.length < 5)
					{
						return null;
					}
					
					smartScenario.setTaskID(strContent[0].split(STR_CMD_P)[1]);
					// Task and action types go through Integer.valueOf, so non-numeric text
					// throws; decodeLanSession catches it and returns null.
					smartScenario.setTaskType(Integer.valueOf(strContent[1].split(STR_CMD_P)[1]));
					smartScenario.setActionType(Integer.valueOf(strContent[2].split(STR_CMD_P)[1]));
					smartScenario.setTaskStartTime(strContent[3].split(STR_CMD_P)[1]);
					smartScenario.setTaskEndTime(strContent[4].split(STR_CMD_END)[0].split(STR_CMD_P)[1]);
					// Only type 1 reads a sixth DeviceMAC field; the end time and the MAC are cut
					// at the line break because the last record ends the reply.
					if(smartScenario.getTaskType() == 1)
					{
						smartScenario.setDeviceMAC(strContent[5].split(STR_CMD_END)[0].split(STR_CMD_P)[1]);
					}
					
					lstScenario.add(smartScenario);
				}
			}
			else{
				lstScenario = new ArrayList<SmartScenario>();
			}

		}
		
		return lstScenario;
	}
	private static MACManager deCodeMAC(String content)
	{
		MACManager macManager = new MACManager();
		// Expects at least four space-separated key=value tokens in the order Wi-Fi, WAN, LAN and
		// PLC MAC, else returns null. A token with no value gives "", and the last token is cut at
		// the line break.
		String[] strContent = content.split(STR_CMD_);
		if(strContent.length < 4)
		{
			macManager = null;
		}
		else{
			String[] swifiMAC = strContent[0].split(STR_CMD_P);
			String wifiMAC = (swifiMAC.length>1)?swifiMAC[1]:"";
			macManager.setWifiMAC(wifiMAC);
			
			String[] swanMAC = strContent[1].split(STR_CMD_P);
			String wanMAC = (swanMAC.length>1)?swanMAC[1]:"";
			macManager.setWanMAC(wanMAC);
			
			String[] slanMAC = strContent[2].split(STR_CMD_P);
			String lanMAC = (slanMAC.length>1)?slanMAC[1]:"";
			macManager.setLanMAC(lanMAC);
			
			String[] tmpContent = strContent[3].split(STR_CMD_END);
			String[] splcMAC = tmpContent[0].split(STR_CMD_P);
			macManager.setPlcMAC((splcMAC.length>1)?splcMAC[1]:"");
		}
		return macManager;
	}
	
	/**
	 * 解码wifi信息：状态、名称、密码、加密方式、信号强度
	 * @param content
	 * @return
	 */
	private static WiFiInfo deCodeWiFiInfo(String content)
	{
		WiFiInfo wiFiInfo = new WiFiInfo();
		
		// Needs at least five tokens in order: switch, Wi-Fi name, encryption, signal level and
		// password. Fewer return null, and a missing value becomes "".
		String[] strContent = content.split(STR_CMD_);
		if(strContent.length < 5)
		{
			wiFiInfo = null;
		}
		else{
			String[] tmpsSwitch = strContent[0].split(STR_CMD_P);
			String sSwitch = (tmpsSwitch.length>1)?tmpsSwitch[1]:"";
			wiFiInfo.setsSwitch(sSwitch);
			
			String[] tmpsWiFiName = strContent[1].split(STR_CMD_P);
			String sWiFiName = (tmpsWiFiName.length>1)?tmpsWiFiName[1]:"";
			wiFiInfo.setsWifiname(sWiFiName);
			
			String[] tmpsEncrypt = strContent[2].split(STR_CMD_P);
			String sEncrypt = (tmpsEncrypt.length>1)?tmpsEncrypt[1]:"";
			wiFiInfo.setsEncrypt(sEncrypt);
			
			String[] tmpsSignallev = strContent[3].split(STR_CMD_P);
			String sSignallev = (tmpsSignallev.length>1)?tmpsSignallev[1]:"";
			wiFiInfo.setsSignallev(sSignallev);
			
			String[] tmpsWifipw = strContent[4].split(STR_CMD_END)[0].split(STR_CMD_P);
			wiFiInfo.setsWifipw((tmpsWifipw.length>1)?tmpsWifipw[1]:"");
		}
		
		return wiFiInfo;
	}

	/**
	 * 解码上网信息：状态、上网账号、密码
	 * @param content
	 * @return
	 */
	private static InternetInfo deCodeInternetInfo(String content)
	{
		InternetInfo internetInfo = new InternetInfo();
		// Needs at least three tokens: online state, account and password. Fewer return null, and
		// a missing value becomes "".
		String[] strContent = content.split(STR_CMD_);
		
		if(strContent.length < 3)
		{
			internetInfo = null;
		}
		else{

			String[] ssOnLine = strContent[0].split(STR_CMD_P);
			String sOnLine = (ssOnLine.length>1)?ssOnLine[1]:"";
			internetInfo.setOnLine(sOnLine);
			
			String[] ssOnLineAccount = strContent[1].split(STR_CMD_P);
			String sOnLineAccount = (ssOnLineAccount.length>1)?ssOnLineAccount[1]:"";
			internetInfo.setOnLineAccount(sOnLineAccount);
			
			String[] tmpContent = strContent[2].split(STR_CMD_END);
			String[] ssOnLinePW = tmpContent[0].split(STR_CMD_P);
			internetInfo.setOnLinePW((ssOnLinePW.length>1)?ssOnLinePW[1]:"");
		}
		return internetInfo;
	}
	
	/**
	 * 解码黑名单
	 * @param content
	 * @return
	 */
	private static PreventnetInfo deCodePreventnetInfo(String content)
	{
		PreventnetInfo preventnetInfo = new PreventnetInfo();
		// Splits on '='. A reply with no value, including "key=" since String.split drops trailing
		// empty parts, yields a list holding one empty string rather than an empty list.
		String[] sTmp = content.split(STR_CMD_P);
		
		if(sTmp.length == 1)
		{
			List<String> tmpblackLst = new ArrayList<String>();
			tmpblackLst.add("");
			preventnetInfo.setBlackList(tmpblackLst);
		}
		else{
			// Otherwise the value up to the line break is split on '@', e.g. "k=AA@BB" gives [AA,
			// BB].
			String[] sBlack = sTmp[1].split(STR_CMD_END)[0].split(STR_CMD_PP);
			
			List<String> blackLst = new ArrayList<String>();
			for(int i=0;i<=sBlack.length-1;i++)
			{
				blackLst.add(sBlack[i]);
			}
			preventnetInfo.setBlackList(blackLst);
		}

		return preventnetInfo;
	}
	
	/**
	 * 解码智能分配：设备MAC与速度等级
	 * @param content
	 * @return
	 */
	private static SmartSpeed deCodeSmartSpeed(String content)
	{
		SmartSpeed smartSpeed = new SmartSpeed();
		List<InnerSmartSpeed> innerLst = new ArrayList<InnerSmartSpeed>();
		// The array is empty only when the content consists solely of line breaks, which yields
		// null; empty content still gives one empty line.
		String[] sTmpContent = content.split(STR_CMD_END);
		
		if(sTmpContent.length<1)
		{
			smartSpeed = null;
		}
		else{
			String[] childContent = sTmpContent[0].split(STR_CMD_P);
			// Entries after '=' are '@'-separated "mac#level" pairs, e.g. "k=AA#1@BB#2" gives two
			// entries. With no value, the SmartSpeed is returned without a list set.
			if(childContent.length != 1)
			{
				String[] childC = childContent[1].split(STR_CMD_PP);
				
				for(int i=0;i<=childC.length-1;i++)
				{
					String[] innerS = childC[i].split(STR_CMD_IPP);
					InnerSmartSpeed innerSmartSpeed = new InnerSmartSpeed();
					innerSmartSpeed.setDeviceMac(innerS[0]);
					innerSmartSpeed.setSpeedLev(innerS[1]);
					
					innerLst.add(innerSmartSpeed);
				}
				smartSpeed.setSmartSpeedList(innerLst);
			}
		}
		return smartSpeed;
	}
	
	/**
	 * DHCP列表
	 * @param content
	 * @return
	 */
	private static DHCPWifi deCodeDHCPWifi(String content)
	{
		DHCPWifi dhcpWifi = new DHCPWifi();
		// The value after '=' on the first line is split into '@'-separated "mac#ip#name" leases,
		// and each lease is stored as a map under keyMAC, keyIP and keyNAME.
		String[] sTmps = content.split(STR_CMD_END);
		String[] sTmp = sTmps[0].split(STR_CMD_P);
		if(sTmp.length != 1)
		{
			String[] sDHCPList = sTmp[1].split(STR_CMD_PP);
			List<Map<String, String>> dList = new ArrayList<Map<String, String>>();
			for(int i=0;i<=sDHCPList.length-1;i++)
			{
				Map<String, String> tmpMap = new HashMap<String, String>();
				String[] tmpS = sDHCPList[i].split(STR_CMD_IPP, -1);
				tmpMap.put(keyMAC, tmpS[0]);
				tmpMap.put(keyIP, tmpS[1]);
				tmpMap.put(keyNAME, tmpS[2]);
				
				dList.add(tmpMap);
			}
			dhcpWifi.setDhcplist(dList);
		}
		
		return dhcpWifi;
	}
	
	/**
	 * 解码网络速度
	 * @param content
	 * @return
	 */
	private static String deCodeInternetSpeed(String content)
	{
		String sInternet = "";
		// Returns the value after the first '=' on the first line as text; with no value,
		// including "key=", it returns "0.0".
		String[] sTmp = content.split(STR_CMD_END)[0].split(STR_CMD_P);
		
		if(sTmp.length == 1)
		{
			sInternet = "0.0";
		}
		else{
			sInternet = sTmp[1];
		}
		return sInternet;
	}
	
	/**
	 * 解码PLC网速
	 * @param content
	 * @return
	 */
	private static String deCodePLCSpeed(String content)
	{
		content.split(STR_CMD_END);
		String sPlc = "";
		// Unlike deCodeInternetSpeed, the content is not cut at the line break here; the value
		// after the first '=' is returned, or "0.0" when there is none.
		String[] sTmp = content.split(STR_CMD_P);
		if(sTmp.length == 1)
		{
			sPlc = "0.0";
		}
		else{
			sPlc = sTmp[1];
		}
		return sPlc;
	}	
	/**
	 * 将命令进行解码组合，返回命令帧(cmdheader,control,result,content)
	 * @param sCMD
	 * @return
	 */
	private static CMDFrame deCodeCMD(final String[] sCMD)
	{
		CMDFrame cmdFrame=new CMDFrame();
		
		try{
			// The first token must hold at least three '-'-separated parts, header-control-result,
			// e.g. "wifiinfo-get-success". Parts beyond the third are ignored, and fewer give
			// null.
			String[] spHeader = sCMD[0].split(STR_CMD_I);
			if(spHeader.length<3)
			{
				cmdFrame = null;
			}
			else{
				cmdFrame.setsCMDHeader(spHeader[0]);
				cmdFrame.setsCMDControl(spHeader[1]);
				cmdFrame.setsCMDResult(spHeader[2]);
				
				String sContent = "";
				// The remaining tokens are rejoined with single spaces, which restores the
				// original spacing because split keeps the empty tokens between repeated blanks:
				// "h-get-success a=1 b=2" gives content "a=1 b=2".
				for(int i=1;i<=sCMD.length-1;i++)
				{
					if(i==sCMD.length-1)
					{
						sContent +=sCMD[i];
					}
					else{
						sContent +=sCMD[i]+STR_CMD_;
					}
					
				}
				cmdFrame.setsCMDContent(sContent);
			}
		}catch(Exception e)
		{
			cmdFrame = null;
		}
		return cmdFrame;
	}
}
