/*
 * Configuration record stored through the Bmob backend SDK as a BmobObject subclass. It holds a
 * new-version flag, a buy address, a version code and name, a commityToUsURL address and update
 * notes, each defaulting to false, 0 or an empty string.
 */
package com.bradenia.erouter.common;

import cn.bmob.v3.BmobObject;

public class ConfigerEntity extends BmobObject {
	
	boolean isNew=false;
	
	String  buyurl="";
	
	/**
	 * Zero until set, so it compares lower than any positive version code.
	 */
	int versionCode=0;
	
	String versionName="";

	String commityToUsURL="";

	String updateNote= "";//更新内容

	public boolean isNew() {
		return isNew;
	}

	/**
	 * The setter is named setIsNew while the getter is isNew.
	 */
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getBuyurl() {
		return buyurl;
	}

	public void setBuyurl(String buyurl) {
		this.buyurl = buyurl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getCommityToUsURL() {
		return commityToUsURL;
	}

	public void setCommityToUsURL(String commityToUsURL) {
		this.commityToUsURL = commityToUsURL;
	}

	public String getUpdateNote() {
		return updateNote;
	}

	public void setUpdateNote(String updateNote) {
		this.updateNote = updateNote;
	}

	
}
