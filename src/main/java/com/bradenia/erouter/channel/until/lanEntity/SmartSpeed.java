/*
 * Builds the --speedlist argument from InnerSmartSpeed entries.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.util.List;

public class SmartSpeed extends LanBuildCMD {
	private static final String smartSpeedListP=" --speedlist=";
	private List<InnerSmartSpeed> smartSpeedList;
	
	
	
	public List<InnerSmartSpeed> getSmartSpeedList() {
		return smartSpeedList;
	}
	public void setSmartSpeedList(List<InnerSmartSpeed> smartSpeedList) {
		this.smartSpeedList = smartSpeedList;
	}
	@Override
	public String buildCMD() {
		// A null or empty list gives only the prefix; otherwise each entry becomes mac#level,
		// joined by @ with none after the last, so two entries give " --speedlist=m1#l1@m2#l2".
		String strCMD=smartSpeedListP;
		if(smartSpeedList!=null&&smartSpeedList.size()>0)
			for(int i=0;i<=smartSpeedList.size()-1;i++){
				if(i==smartSpeedList.size()-1)
					strCMD+=smartSpeedList.get(i).getDeviceMac()+spP+smartSpeedList.get(i).getSpeedLev();
				else
					strCMD+=smartSpeedList.get(i).getDeviceMac()+spP+smartSpeedList.get(i).getSpeedLev()+bCMD;
			}
		return strCMD;
	}
	
	
	
}
