/*
 * Defines the base names of the router's command scripts as string constants, grouped by area.
 * Encoder uses most of them twice: alone as the first element of its result, and again with ".sh"
 * and a flag appended to build the full command line.
 */
package com.bradenia.erouter.channel.until;

public class CoderInfo {

	/**
	 * A complete shell command with an option, not a script base name like the constants below.
	 */
	public static final String CMD_CLOSE_ = "stty -echo";

	public static final String CMD_LOGIN = "login";
	
	/**
	 * Encoder sends this one as is, without the ".sh" suffix.
	 */
	public static final String CMD_REBOOT = "reboot";
	
	// plc
	public static final String CMD_PLCINFO = "plcinfo";

	public static final String CMD_PLCSPEED = "plcspeed";
	
	public static final String CMD_APMODE = "apmode";

	// internet
	public static final String CMD_WIFIINFO = "wifiinfo";

	public static final String CMD_INTERNET = "internet";

	public static final String CMD_MAC = "macinfo";

	public static final String CMD_WIFIDHCP = "wifidhcp";

	public static final String CMD_PREVENTNET = "preventnet";

	public static final String CMD_NETWORKSPEED = "networkspeed";
	
	/**
	 * The value differs from the field name; Encoder uses it for the speed-monitor command.
	 */
	public static final String CMD_MONITOR = "getspeed";

	// smart
	public static final String CMD_SMARTSCENARIO = "smartscenario";

	public static final String CMD_RAPID = "rapidset";

	public static final String CMD_LOGINMAC = "loginmac";

	public static final String CMD_SMARTSPEED = "smartspeed";

	public static final String CMD_ROOTACCOUNT = "rootaccount";
}
