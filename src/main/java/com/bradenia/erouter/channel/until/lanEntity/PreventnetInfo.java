/*
 * Builds the --blacklist argument from a list of strings.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.io.Serializable;
import java.util.List;

public class PreventnetInfo extends LanBuildCMD implements Serializable{//防蹭网列表
	private static final String blackListP=" --blacklist=";
	
	private List<String> blackList;
	
	public List<String> getBlackList() {
		return blackList;
	}
	public void setBlackList(List<String> blackList) {
		this.blackList = blackList;
	}
	@Override
	public String buildCMD() {
		// Always starts from the prefix, so a null or empty list gives just " --blacklist=";
		// entries are joined by @ with none after the last, so [a, b] gives " --blacklist=a@b".
		String strCMD=blackListP;
		if(blackList!=null&&blackList.size()>0)
			for(int i=0;i<=blackList.size()-1;i++){
				if(i==blackList.size()-1)
					strCMD+=blackList.get(i);
				else
					strCMD+=blackList.get(i)+bCMD;
			}
		return strCMD;
	}
}
