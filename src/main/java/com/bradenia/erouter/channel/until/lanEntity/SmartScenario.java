/*
 * Describes one scheduled task: id, type, trigger action, start and end times and device MAC, and
 * renders it as task arguments. exeType is stored and read but never written into the command.
 */
package com.bradenia.erouter.channel.until.lanEntity;

public class SmartScenario extends LanBuildCMD{//智能插座的返回值
	private static final String smartScenario_taskID=" --taskid=";
	private static final String smartScenario_taskType=" --tasktype=";
	private static final String smartScenario_taskTrig=" --tasktrig=";
	private static final String smartScenario_startTime=" --stime=";
	private static final String smartScenario_endTime=" --etime=";
	private static final String smartScenario_mac=" --mac=";
	private String taskID;//任务编号
	/**
	 * The int fields default to 0, so an unset taskType takes the branch in buildCMD that leaves
	 * out the MAC.
	 */
	private int taskType;//任务类型
	private int actionType;//动作
	private String taskStartTime;//动作触发开始时间
	private String taskEndTime;//结束时间
	private String deviceMAC;//设备MAC
	
	public int getExeType() {
		return exeType;
	}
	public void setExeType(int exeType) {
		this.exeType = exeType;
	}
	private int exeType;//停电重启后是否继续执行
	
	
	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public String getTaskID() {
		return taskID;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public int getActionType() {
		return actionType;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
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
	@Override
	public String buildCMD() {
		// taskType picks the form: when it is 1, --mac= is appended after the end time; any other
		// value omits it. actionType is sent under --tasktrig. Example: id t1, type 1, action 2,
		// times s and e, MAC m gives " --taskid=t1 --tasktype=1 --tasktrig=2 --stime=s --etime=e
		// --mac=m"; with type 2 the string ends at " --etime=e".
		if(taskType==1)
			return smartScenario_taskID+taskID+smartScenario_taskType+taskType+smartScenario_taskTrig+actionType
					+smartScenario_startTime+taskStartTime+smartScenario_endTime+taskEndTime
					+smartScenario_mac+deviceMAC;
		else
			return smartScenario_taskID+taskID+smartScenario_taskType+taskType+smartScenario_taskTrig+actionType
				+smartScenario_startTime+taskStartTime+smartScenario_endTime+taskEndTime;
	}
}
