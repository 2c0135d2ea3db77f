/*
 * Turns an ERouterCMD into a two-element array: element 0 is the command's base name and element 1
 * is the full command line sent to the router. The line is usually the base name plus ".sh" plus a
 * flag, with " -g" for queries and " -s" followed by caller content for settings. Any command a
 * method does not handle yields null instead of an array, so callers must check the result.
 */
package com.bradenia.erouter.channel.until;

import com.bradenia.erouter.channel.until.task.ERouterCMD;

public class Encoder {
	private static final String CMD_G = " -g";

	private static final String CMD_S = " -s";

	private static final String CMD_ = ".sh";

	/**
	 * Appended after "login.sh" for the login command, in place of any caller content.
	 */
	private static final String CMD_L = " LOGIN_KEY_PLACEHOLDER";

	/**
	 * Used unchanged as both array elements for ROUTER_CMD_INIT, with no ".sh" suffix.
	 */
	private static final String CMD_INITROUTER = "jffs2reset -y && reboot &";

	private static final String CMD_R = " -r";

	private static final String CMD_D = " -d";

	/**
	 * Follows " -d", so task id 5 gives "smartscenario.sh -d --taskid=5".
	 */
	private static final String CMD_SMARTSCENARIO_D = " --taskid=";

	/**
	 * <p>编码模块
	 */
	public static String[] encodeGetLanSession(ERouterCMD eRouterCMD) {
		// The array is created up front and replaced by null in the default branch. For example,
		// ROUTER_CMD_GET_PLCINFO yields {"plcinfo", "plcinfo.sh -g"}.
		String[] frameInfo = new String[2];
		switch (eRouterCMD) {

		case ROUTER_CMD_GET_PLCINFO:
			frameInfo[0] = CoderInfo.CMD_PLCINFO;
			frameInfo[1] = CoderInfo.CMD_PLCINFO + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_LOGINMAC:
			frameInfo[0] = CoderInfo.CMD_LOGINMAC;
			frameInfo[1] = CoderInfo.CMD_LOGINMAC + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_MONITOER_SPEED:
			frameInfo[0] = CoderInfo.CMD_MONITOR;
			frameInfo[1] = CoderInfo.CMD_MONITOR + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_RAPID:
			frameInfo[0] = CoderInfo.CMD_RAPID;
			frameInfo[1] = CoderInfo.CMD_RAPID + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_WIFIINFO:
			frameInfo[0] = CoderInfo.CMD_WIFIINFO;
			frameInfo[1] = CoderInfo.CMD_WIFIINFO + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_INTERNET:
			frameInfo[0] = CoderInfo.CMD_INTERNET;
			frameInfo[1] = CoderInfo.CMD_INTERNET + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_PREVENTNET:
			frameInfo[0] = CoderInfo.CMD_PREVENTNET;
			frameInfo[1] = CoderInfo.CMD_PREVENTNET + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_SMARTSPEED:
			frameInfo[0] = CoderInfo.CMD_SMARTSPEED;
			frameInfo[1] = CoderInfo.CMD_SMARTSPEED + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_WIFIDHCP:
			frameInfo[0] = CoderInfo.CMD_WIFIDHCP;
			frameInfo[1] = CoderInfo.CMD_WIFIDHCP + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_NETWORKSPEED:
			frameInfo[0] = CoderInfo.CMD_NETWORKSPEED;
			frameInfo[1] = CoderInfo.CMD_NETWORKSPEED + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_SMARTSCENARIO_G:
			frameInfo[0] = CoderInfo.CMD_SMARTSCENARIO;
			frameInfo[1] = CoderInfo.CMD_SMARTSCENARIO + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_PLCSPEED:
			frameInfo[0] = CoderInfo.CMD_PLCSPEED;
			frameInfo[1] = CoderInfo.CMD_PLCSPEED + CMD_ + CMD_G;
			break;
		case ROUTER_CMD_GET_MAC:
			frameInfo[0] = CoderInfo.CMD_MAC;
			frameInfo[1] = CoderInfo.CMD_MAC + CMD_ + CMD_G;
			break;
		// Any command not listed here, including every set command, gives null.
		default:
			frameInfo = null;
		}
		return frameInfo;
	}

	public static String[] encodeSetLanSession(ERouterCMD eRouterCMD,
			String cmdContent) {
		// In most branches cmdContent follows " -s" with no space added, so content " x" gives
		// "wifiinfo.sh -s x". Commands not listed give null.
		String[] frameInfo = new String[2];
		switch (eRouterCMD) {
		// This command takes the set flag and content, so " 1" gives "apmode.sh -s 1".
		case ROUTER_CMD_GET_APMODE:
			frameInfo[0] = CoderInfo.CMD_APMODE;
			frameInfo[1] = CoderInfo.CMD_APMODE + CMD_ + CMD_S + cmdContent;
			break;
		// cmdContent is ignored; the line is always "login.sh" plus the fixed suffix.
		case ROUTER_CMD_LOGIN:
			frameInfo[0] = CoderInfo.CMD_LOGIN;
			frameInfo[1] = CoderInfo.CMD_LOGIN + CMD_ + CMD_L;
			break;
		case ROUTER_CMD_SET_ACCOUNT:
			frameInfo[0] = CoderInfo.CMD_ROOTACCOUNT;
			frameInfo[1] = CoderInfo.CMD_ROOTACCOUNT + CMD_ + CMD_S + cmdContent;
			break;
		// Both elements are the bare word "reboot" and cmdContent is ignored.
		case ROUTER_CMD_REBOOT:
			frameInfo[0] = CoderInfo.CMD_REBOOT;
			frameInfo[1] = CoderInfo.CMD_REBOOT;
			break;
		case ROUTER_CMD_INIT:
			frameInfo[0] = CMD_INITROUTER;
			frameInfo[1] = CMD_INITROUTER;
			break;
		case ROUTER_CMD_SET_WIFIINFO:
			frameInfo[0] = CoderInfo.CMD_WIFIINFO;
			frameInfo[1] = CoderInfo.CMD_WIFIINFO + CMD_ + CMD_S + cmdContent;
			break;
		case ROUTER_CMD_SET_INTERNET:
			frameInfo[0] = CoderInfo.CMD_INTERNET;
			frameInfo[1] = CoderInfo.CMD_INTERNET + CMD_ + CMD_S + cmdContent;
			break;
		case ROUTER_CMD_SET_PREVENTNET:
			frameInfo[0] = CoderInfo.CMD_PREVENTNET;
			frameInfo[1] = CoderInfo.CMD_PREVENTNET + CMD_ + CMD_S + cmdContent;
			break;
		case ROUTER_CMD_SET_SMARTSPEED:
			frameInfo[0] = CoderInfo.CMD_SMARTSPEED;
			frameInfo[1] = CoderInfo.CMD_SMARTSPEED + CMD_ + CMD_S + cmdContent;
			break;
		case ROUTER_CMD_SET_SMARTSCENARIO:
			frameInfo[0] = CoderInfo.CMD_SMARTSCENARIO;
			frameInfo[1] = CoderInfo.CMD_SMARTSCENARIO + CMD_ + CMD_S
					+ cmdContent;
			break;
		case ROUTER_CMD_GET_SMARTSCENARIO_D:
			frameInfo[0] = CoderInfo.CMD_SMARTSCENARIO;
			frameInfo[1] = CoderInfo.CMD_SMARTSCENARIO + CMD_ + CMD_D + CMD_SMARTSCENARIO_D + cmdContent;
			break;
		case ROUTER_CMD_GET_SMARTSCENARIO_R:
			frameInfo[0] = CoderInfo.CMD_SMARTSCENARIO;
			// A space is added here, so content "5" gives "smartscenario.sh -r 5".
			frameInfo[1] = CoderInfo.CMD_SMARTSCENARIO + CMD_ + CMD_R +" "
			+ cmdContent;
			break;
		case ROUTER_CMD_SET_RAPID:
			frameInfo[0] = CoderInfo.CMD_RAPID;
			// Also adds a space: content "on" gives "rapidset.sh -s on".
			frameInfo[1] = CoderInfo.CMD_RAPID + CMD_ + CMD_S + " "
					+ cmdContent;
			break;
		default:
			frameInfo = null;
		}
		return frameInfo;
	}
}
