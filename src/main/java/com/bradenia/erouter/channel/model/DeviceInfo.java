/*
 * Describes one device attached to a router as a LitePal model that can be stored in the local
 * database, serialized and cloned. Plain fields hold identity, addresses, permission flags, sync
 * state and connection time, each behind a getter and setter, and four public string constants are
 * exposed to callers.
 */
package com.bradenia.erouter.channel.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 平台和设备之间传输的数据模型
 */
public class DeviceInfo extends DataSupport implements Serializable,Cloneable{
	/**
	 * 本地数据库使用的标识id
	 */
	private long id;//设备在本地数据库的编号
	private int routerid;//本设备所属路由器
	private String name="";//用于存储设备名称
	private int iconid=0;//用于存储设备图标
	private String ipAdress="";//用于存储设备IPAdress
	private String alias ="";//用于存储设备别名,设备名称修改后的别名
	private String macAdress="";//用于存储设备MAC
	private String accessType="";//访问类型
	private int devicetypeid;
	
	private boolean isConnect;//设备当前是否已经连上路由器

	/*********************************设备表增加项***************************************/
	//设备拥有的权限
	private boolean isCanAccessNet;//是否能接入到互联网
	private boolean isCanAccessDatabase;//是否能接入到公共资源查看
	private boolean isAddToBlackList;//是否加入到黑名单中
	private boolean isOnlineNotice;//是否需要上线提醒
	private int permissionLevel=-1;//设备接入路由器的权限级别，默认是-1
	/*********************************设备表增加项***************************************/
	private long connectedseconds;//当前连接的时间

	/**
	 * Starts as true, so each new instance counts as needing sync until setNeedSync(false) is
	 * called.
	 */
	private boolean needSync=true;

	public boolean isCanAccessDatabase() {
		return isCanAccessDatabase;
	}

	/**
	 * The setters drop the is prefix of their fields; for example, setCanAccessDatabase writes
	 * isCanAccessDatabase.
	 */
	public void setCanAccessDatabase(boolean isCanAccessDatabase) {
		this.isCanAccessDatabase = isCanAccessDatabase;
	}

	public int getDevicetypeid() {
		return devicetypeid;
	}

	public void setDevicetypeid(int devicetypeid) {
		this.devicetypeid = devicetypeid;
	}

	public int getIconid() {
		return iconid;
	}

	public void setIconid(int iconid) {
		this.iconid = iconid;
	}

	public int getRouterid() {
		return routerid;
	}

	public void setRouterid(int routerid) {
		this.routerid = routerid;
	}

	public String getIpAdress() {
		return ipAdress;
	}

	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getMacAdress() {
		return macAdress;
	}

	public void setMacAdress(String macAdress) {
		this.macAdress = macAdress;
	}
	public long getConnectedseconds() {
		return connectedseconds;
	}

	public void setConnectedseconds(long connectedseconds) {
		this.connectedseconds = connectedseconds;
	}
	/**
	 * The getter keeps the field's own name, so the property reads as connect rather than
	 * isConnect.
	 */
	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}
	public boolean isCanAccessNet() {
		return isCanAccessNet;
	}

	public void setCanAccessNet(boolean isCanAccessNet) {
		this.isCanAccessNet = isCanAccessNet;
	}

	public boolean isAddToBlackList() {
		return isAddToBlackList;
	}

	public void setAddToBlackList(boolean isAddToBlackList) {
		this.isAddToBlackList = isAddToBlackList;
	}

	public boolean isOnlineNotice() {
		return isOnlineNotice;
	}

	public void setOnlineNotice(boolean isOnlineNotice) {
		this.isOnlineNotice = isOnlineNotice;
	}

	public int getPermissionLevel() {
		return permissionLevel;
	}

	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The value is stored as given, including null.
	 */
	public void setAccessType(String string) {
		accessType=string;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	/**
	 * NAME and ALIAS match the field names name and alias, while the two MAC constants match no
	 * field of this class.
	 */
	public final static String NAME="name";
	public final static String ALIAS="alias";
	public final static String MAC_ADDRESS="device_mac_address";
	public final static String ROUTER_MAC ="router_mac";
	public String getAccessType() {
		return accessType;
	}

	/**
	 * Leaves every field at its declared default: empty strings, iconid 0, permissionLevel -1,
	 * needSync true, other flags false and other numbers 0.
	 */
	public DeviceInfo(){


	}

	/**
	 * The copy comes from super.clone, so fields are copied by value or shared by reference; null
	 * is returned if CloneNotSupportedException is thrown, and callers must cast the result.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();//Object 中的clone()识别出你要复制的是哪一个对象。
		} catch(CloneNotSupportedException e) {
		}
		return o;
	}

	public boolean isNeedSync() {
		return needSync;
	}

	public void setNeedSync(boolean needSync) {
		this.needSync = needSync;
	}
}
