/*
 * Process-wide state. onCreate initializes LitePal with this application so DataSupport models
 * such as Mlog and Scene can use its database. Static fields hold the current Router and the
 * net-access flag, and getIpString takes the gateway address from NetWorkUtils.
 */
package com.bradenia.erouter.channel.common;

import android.app.Application;

import com.bradenia.erouter.channel.model.Router;

import org.litepal.LitePal;

/**
 * 应用程序：保存当前登录的路由器和是否能访问互联网
 */
public class MyApplication extends Application {
	/**
	 * Static, so every screen shares it and it is lost when the process ends.
	 */
	private static Router router;//当前登录的路由器
	private static boolean isCaneAccessNet;//是否能访问互联网

	@Override
	public void onCreate() {
		super.onCreate();
		LitePal.initialize(this);
	}

	public static Router getRouter() {
		return router;
	}

	public static void setRouter(Router router) {
		MyApplication.router = router;
	}

	public static boolean isIsCaneAccessNet() {
		return isCaneAccessNet;
	}

	public static void setIsCaneAccessNet(boolean isCaneAccessNet) {
		MyApplication.isCaneAccessNet = isCaneAccessNet;
	}

	/**
	 * 路由器地址：当前WIFI的网关地址
	 */
	public String getIpString() {
		return NetWorkUtils.getGatewayIpAddress(this);
	}
}
