/*
 * LitePal record of one logged exchange. Extending DataSupport lets it be saved and queried, and
 * id has only a getter because LitePal assigns it when the record is saved.
 */
package com.bradenia.erouter.channel.model;

import org.litepal.crud.DataSupport;

/**
 * 通信日志：发送的命令和收到的回复，在日志页面中显示
 */
public class Mlog extends DataSupport {
	private int id;//日志在本地数据库的编号
	private String type;//发送或接收
	private String time;//时间 yyyy-MM-dd HH:mm:ss
	private String title;//标题
	private String message;//内容

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
