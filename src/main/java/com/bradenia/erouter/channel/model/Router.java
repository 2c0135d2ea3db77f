/*
 * Stores a router's number, name, MAC address, version and SSID as a LitePal model with plain
 * getters and setters.
 */
package com.bradenia.erouter.channel.model;

import org.litepal.crud.DataSupport;

/**
 * 这里是存储在利用远程APP控制路由器时出现路由器的APP的信息
 * 
 */
public class Router extends DataSupport{
	private int id;//路由器编号
	private String routerName;//路由器名称
	private String routermacAdress;//路由器网络MAC
	private String routerVer;
	private String routerSSID;

	public int getRouterid() {
		return id;
	}

	/**
	 * The routerid accessors read and write the field named id, so the property name differs from
	 * the stored field name.
	 */
	public void setRouterid(int routerid) {
		this.id = routerid;
	}


	public String getRouterName() {
		return routerName;
	}

	public void setRouterName(String routerName) {
		this.routerName = routerName;
	}
	public String getRoutermacAdress() {
		return routermacAdress;
	}
	public void setRoutermacAdress(String routermacAdress) {
		this.routermacAdress = routermacAdress;
	}

	public String getRouterVer() {
		return routerVer;
	}

	public void setRouterVer(String routerVer) {
		this.routerVer = routerVer;
	}
	public void setRouterSSID(String mSSID) {
		this.routerSSID=mSSID;
	}
	public String getRouterSSID() {
		return routerSSID;
	}


}
