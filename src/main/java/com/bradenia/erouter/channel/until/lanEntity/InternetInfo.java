/*
 * Holds the internet login settings and renders them as the online, account and password arguments
 * in one string.
 */
package com.bradenia.erouter.channel.until.lanEntity;

import java.io.Serializable;

/**
 * 路由器上网方式设置实体类
 * 包含必要的命令结构和上网账号密码
 *
 */
public class InternetInfo extends LanBuildCMD implements Serializable{
	/**
	 * 账号OK，密码可以为空
	 */
	private String onLine;//是否需要输入上网账号密码
	private String onLineAccount;//上网账号
	private String onLinePW;//上网密码
	
	private static final String onLineP=" --online=";
	private static final String onLineAccountP=" --onlineaccount=";
	private static final String onLinePWP=" --onlinepw=";
	
	/**
	 * Fixed order online, onlineaccount, onlinepw; an empty password yields " --onlinepw=" with
	 * nothing after it, while an unset one yields the text null.
	 */
	@Override
	public String buildCMD(){
		return onLineP+getOnLine()+onLineAccountP+getOnLineAccount()+onLinePWP+getOnLinePW();
	}
	
	public String getOnLine() {
		return onLine;
	}
	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}
	public String getOnLineAccount() {
		return onLineAccount;
	}
	public void setOnLineAccount(String onLineAccount) {
		this.onLineAccount = onLineAccount;
	}
	public String getOnLinePW() {
		return onLinePW;
	}
	public void setOnLinePW(String onLinePW) {
		this.onLinePW = onLinePW;
	}
}
