/*
 * Plain holder for the connection target and credentials; the login screen fills it and hands it
 * to LoginTask. It checks nothing, so an unset port reads 0 and unset strings read null.
 */
package com.bradenia.erouter.channel.core;

/**
 * 登录路由器所用的账号：地址、SSH端口、用户名和密码
 */
public class Account {
	private String hostName;//路由器地址
	private int port;//SSH端口
	private String routerUser;//登录用户名
	private String routerPassword;//登录密码

	public Account() {
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getRouterUser() {
		return routerUser;
	}

	public void setRouterUser(String routerUser) {
		this.routerUser = routerUser;
	}

	public String getRouterPassword() {
		return routerPassword;
	}

	public void setRouterPassword(String routerPassword) {
		this.routerPassword = routerPassword;
	}
}
