/*
 * LitePal record of a scene task. It implements Serializable, so it can be put into an Intent or
 * Bundle as a Serializable extra. Its fields mirror a task on the router: taskType chooses between
 * turning off Wi‑Fi and cutting one device's network, actionType chooses between one-off and
 * repeating, and start and end are minute:hour:weekday strings. active and toBeDelete are local
 * flags.
 */
package com.bradenia.erouter.channel.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 联动（智能场景）：在路由器上定时执行的任务，本地数据库保存名称和是否激活
 */
public class Scene extends DataSupport implements Serializable {
	private long id;//联动在本地数据库的编号
	private int routerid;//所属路由器
	private String name;//联动名称
	private String taskID;//路由器上的任务编号
	private int taskType;//任务类型 0 关闭WIFI 1 断开设备网络
	private int actionType;//0 一次性任务 1 周期任务
	private int exeType;//停电重启后是否继续执行
	private String taskStartTime;//开始时间 分:时:星期
	private String taskEndTime;//结束时间 分:时:星期
	/**
	 * Meaningful only when taskType is 1, the case that cuts one device's network.
	 */
	private String deviceMAC;//断开网络的设备MAC
	/**
	 * Java boolean fields start false, so a newly built scene counts as not yet set on the router.
	 */
	private boolean active;//是否激活（已设置到路由器）
	private boolean toBeDelete;//是否待删除

	public long getId() {
		return id;
	}

	public void setRouterid(int routerid) {
		this.routerid = routerid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public int getExeType() {
		return exeType;
	}

	public void setExeType(int exeType) {
		this.exeType = exeType;
	}

	public String getTaskStartTime() {
		return taskStartTime;
	}

	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public String getDeviceMAC() {
		return deviceMAC;
	}

	public void setDeviceMAC(String deviceMAC) {
		this.deviceMAC = deviceMAC;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setToBeDelete(boolean toBeDelete) {
		this.toBeDelete = toBeDelete;
	}
}
