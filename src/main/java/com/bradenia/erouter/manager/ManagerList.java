/*
 * Holds one process-wide instance, created lazily under the class lock, that stores the blacklist
 * read from the router.
 */
package com.bradenia.erouter.manager;

import com.bradenia.erouter.channel.until.lanEntity.PreventnetInfo;

/**
 * 保存从路由器获取的列表信息
 */
public class ManagerList {
	private static ManagerList instance;
	private PreventnetInfo preventnetInfo;//黑名单

	private ManagerList() {
	}

	public static synchronized ManagerList getInstance() {
		if (instance == null) {
			instance = new ManagerList();
		}
		return instance;
	}

	public void setPreventnetInfo(PreventnetInfo preventnetInfo) {
		this.preventnetInfo = preventnetInfo;
	}
}
