/*
 * Builds the --dhcplist argument from a list of maps, each giving one device's mac, ip and name
 * under the public key constants.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.util.List;
import java.util.Map;

public class DHCPWifi extends LanBuildCMD{
	private static final String dhcpListP=" --dhcplist=";
	public static final String keyMAC="mac";
	public static final String keyIP="ip";
	public static final String keyNAME="name";
	private static final String keySPLIT="#";
	
	private List<Map<String, String>> dhcplist;
	
	public List<Map<String, String>> getDhcplist() {
		return dhcplist;
	}
	public void setDhcplist(List<Map<String, String>> dhcplist) {
		this.dhcplist = dhcplist;
	}
	@Override
	public String buildCMD() {
		// Stays null when the list is null or empty, whereas PreventnetInfo and SmartSpeed return
		// their bare prefix in that case.
		String strCMD=null;
		if(dhcplist!=null&&dhcplist.size()>0){
			strCMD=dhcpListP;
			// Each entry becomes mac#ip#name and entries are joined by @, with none after the
			// last; two entries give " --dhcplist=m1#i1#n1@m2#i2#n2". A missing key appears as
			// null.
			for(int i=0;i<=dhcplist.size()-1;i++){
				if(i==dhcplist.size()-1)
					strCMD+=dhcplist.get(i).get(keyMAC)+keySPLIT+dhcplist.get(i).get(keyIP)+keySPLIT+dhcplist.get(i).get(keyNAME);
				else
					strCMD+=dhcplist.get(i).get(keyMAC)+keySPLIT+dhcplist.get(i).get(keyIP)+keySPLIT+dhcplist.get(i).get(keyNAME)+bCMD;
			}
		}
		return strCMD;
	}
	
}
