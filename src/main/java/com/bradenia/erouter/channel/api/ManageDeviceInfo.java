/*
 * Loads the devices on the current router's LAN by chaining three router requests: the DHCP list,
 * the blacklist and the smart-speed levels. Each reply is merged into the LitePal DeviceInfo
 * table, which is then queried, and the result goes to the caller's IOnSearchDeviceInfoResult. A
 * public get*List call stores the callback and calls beginLoad, which records the search type,
 * prepares the progress dialog and sends the DHCP request. The Handler routes what codes 1, 2 and
 * 100 to onDhcpResult, onBlackListResult and onSmartSpeedListResult; each one decodes its reply
 * and either sends the next request or reports failure. The callback, search type and dialog are
 * single fields, so a new load replaces those of a load still running.
 */
package com.bradenia.erouter.channel.api;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bradenia.erouter.channel.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.model.Router;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.DHCPWifi;
import com.bradenia.erouter.channel.until.lanEntity.InnerSmartSpeed;
import com.bradenia.erouter.channel.until.lanEntity.PreventnetInfo;
import com.bradenia.erouter.channel.until.lanEntity.SmartSpeed;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.litepal.crud.DataSupport;

public class ManageDeviceInfo implements IOnLoadReult {
	/**
	 * Refers to this same object; the anonymous Handler uses it to reach the result methods.
	 */
	ManageDeviceInfo manageinfo = this;
	private Context ctx;
	private ProgressDialog progress;
	private static final String TAG = "ERouter";
	private static final boolean IS_DEBUG = false;
	public enum SearchType {
		all,online,withoutBlackList,blackList
	}
	private SearchType searchType;
	
	private final BlockingQueue<Object> returnMessages = new ArrayBlockingQueue<Object>(1);
	private boolean isShowProgress = true;

	/**
	 * Static, so it is shared by all instances and overwritten on every getRouterid call; new rows
	 * take their router id from it.
	 */
	private static Router router;
	
	private IOnSearchDeviceInfoResult iOnResult;
	
	private Handler handler;
	private DHCPWifi dhcpWifi;
	
	public ManageDeviceInfo(final Context ctx) {
		super();
		this.ctx = ctx;
		// Resolving the router here fills the static router field before any reply is decoded.
		getRouterid(ctx);
		// The no-argument Handler constructor binds to the current thread's Looper, so this
		// constructor must run on a thread that has one, usually the main thread, and replies are
		// handled there.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Object msgObj = msg.obj;
				switch (msg.what) {
				case 1:
					manageinfo.onDhcpResult(msgObj);
					break;
				case 2:
					manageinfo.onBlackListResult(msgObj);
					break;
				case 100:
					manageinfo.onSmartSpeedListResult(msgObj);
					break;
				default:
					break;
				}
			}
		};

		
	}

	/**
	 * Step one of the chain. A decoded DHCP list starts the blacklist request; a reply that is not
	 * a DHCPWifi, including the null obj of the fallback empty message, ends the load with
	 * failure. Exceptions from decoding or saving are caught and printed.
	 */
	@Override
	public void onDhcpResult(Object msgObj) {
		try{
			if(decodeDhcpResult(msgObj))
				getBlacklistDeviceInfoFromRouter();
			else
			{
				progress.dismiss();
				iOnResult.OnSearchResult(false, null);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Step two: a PreventnetInfo reply starts the smart-speed request, and anything else reports
	 * failure.
	 */
	@Override
	public void onBlackListResult(Object msgObj) {
		if(decodeBlacklistResult(msgObj))
			getSmartSpeedFromRouter();
		else
		{
			progress.dismiss();
			iOnResult.OnSearchResult(false, null);
		}
	}
	/**
	 * Last step: a SmartSpeed reply leads to the database query and the success callback;
	 * otherwise the dialog is dismissed and failure is reported.
	 */
	@Override
	public void onSmartSpeedListResult(Object msgObj) {
		if(decodeSmartSpeedResult(msgObj))
		{
			getDeviceInfoListFromDataBase();
		}
		else
		{
			try{
				progress.dismiss();
			}catch(Exception e){
				Log.e("ERROR", e.toString());
			}
			
			iOnResult.OnSearchResult(false, null);
		}
	}


	/**
	 * Prefers the application router, else the last logged-in MAC from preferences. If neither
	 * resolves, a toast is shown and 0, which no stored router has, is returned.
	 */
	public static int getRouterid(Context ctx){
		router = MyApplication.getRouter();
		if(router==null){
			SharedPreferences preferences = ctx.getSharedPreferences("erouter", 0);
			String lastLoginMac = preferences.getString("lastLoginMac", "");
			List<Router> routers = DataSupport.where("routermacAdress = ?", lastLoginMac).find(Router.class);
			if(routers!=null && routers.size()>0){
				router = routers.get(0);
			}else{
				Toast.makeText(ctx, "程序出现问题，请退出从新登陆", Toast.LENGTH_SHORT).show();
			}
		}
		// This is called once per row in the decode loops and queries, so each call may read
		// preferences and the database again when no application router is set.
		return router == null ? 0 : router.getRouterid();
		
	}
	
	/**
	 * 解析返回的所有设备信息
	 * @param msgObj
	 * @return
	 */
	private boolean decodeDhcpResult(Object msgObj){
		boolean result = false;
		// Returns true for any DHCPWifi, even one whose list is null; every other value, null
		// included, gives false.
		if(msgObj instanceof DHCPWifi)
		{
			dhcpWifi = ((DHCPWifi) msgObj);
			List<Map<String, String>> dhcplist = dhcpWifi.getDhcplist();
			if(dhcplist!=null)
				for(int i =0;i<dhcplist.size();i++)
				{
					DeviceInfo deviceinfo = new DeviceInfo();
					deviceinfo.setMacAdress(dhcplist.get(i).get("mac"));
					deviceinfo.setIpAdress(dhcplist.get(i).get("ip"));
					deviceinfo.setName(dhcplist.get(i).get("name"));
					//搜索已经存在数据库的设备 只更新ip 和 名字
					List<DeviceInfo> selectDeviceinfo = DataSupport.where("macAdress = ?and routerid = ?", dhcplist.get(i).get("mac"),getRouterid(ctx)+"").find(DeviceInfo.class);
					// A known MAC on this router keeps its stored row, so flags such as the
					// blacklist state and the level survive; only name, ip and connection state
					// change.
					if(selectDeviceinfo!=null && selectDeviceinfo.size()>0)
					{
						selectDeviceinfo.get(0).setName(deviceinfo.getName());
						selectDeviceinfo.get(0).setIpAdress(deviceinfo.getIpAdress());
						//updata isConnect  更新连接状态
						selectDeviceinfo.get(0).setConnect(true);
						selectDeviceinfo.get(0).update(selectDeviceinfo.get(0).getId());
					}else if("*".equals(deviceinfo.getMacAdress()))
					{
						
					}
					else{
						// Each new MAC other than "*" becomes a row marked connected, with an icon
						// guessed from the name and the router id taken from the static router.
						deviceinfo.setConnect(true);
						setDeviceInfoIcon(deviceinfo);
						deviceinfo.setRouterid(router.getRouterid());
						deviceinfo.save();
					}
				}
			result = true;
		}
		return result;
	}
	
	/**
	 * 设置系统设备的图标
	 * @param deviceinfo
	 */
	public static void setDeviceInfoIcon(DeviceInfo deviceinfo)
	{
		// A name such as "android-phone" contains "droid" and gets the Android icon; "iPhone" is
		// matched case-sensitively; a null or unmatched name leaves the icon id as it was.
		if(deviceinfo.getName()!=null){
			if(deviceinfo.getName().contains("droid"))
				deviceinfo.setIconid(R.drawable.ic_device_android);
			else if(deviceinfo.getName().contains("iPhone"))
				deviceinfo.setIconid(R.drawable.ic_device_apple);
		}
	}
	

	/**
	 * 更新以前数据库里的所有设备在黑名单里的状态或者简单级别
	 * @param type  1 黑名单状态 2 简单级别
	 */
	private void synchronizeDataBase(int type)
	{
		//黑名单
		ContentValues values = new ContentValues();
		// Clearing the flag or level on every row of this router before a new list is applied
		// means devices missing from the router's reply lose their old state; any other type value
		// does nothing.
		if(type == 1)
		{
			values.put("isAddToBlackList", "0");
			DataSupport.updateAll(DeviceInfo.class, values, "routerid = ?",getRouterid(ctx)+"");
		}else if(type == 2)
		{
			//简单级别
			values.put("permissionLevel", "-1");
			DataSupport.updateAll(DeviceInfo.class, values, "routerid = ?",getRouterid(ctx)+"");
		}
	}
	/**
	 * 解析返回的黑名单信息
	 * @param msgObj
	 * @return
	 */
	private boolean decodeBlacklistResult(Object msgObj){
		boolean result = false;
		if(msgObj instanceof PreventnetInfo)
		{
			PreventnetInfo preventnetInfo = (PreventnetInfo) msgObj;
			List<String> blackList = preventnetInfo.getBlackList();
			//update DataBase
			synchronizeDataBase(1);
			// The reset above runs even for an empty list, so an empty reply clears every
			// blacklist flag of this router.
			if(blackList!=null && blackList.size()>0)
			{
				for(int i=0;i<blackList.size();i++){
					// An empty entry returns success at once, so the entries after it are never
					// processed.
					if("".equals(blackList.get(i)))
						return true;
					// Entries are "mac|name"; an entry without "|" gets an empty name.
					String[] macAndName = blackList.get(i).split("\\|");
					//搜索已经存在数据库的黑名单内的设备
					List<DeviceInfo> selectDeviceinfo = DataSupport.where("macAdress = ?and routerid = ?", macAndName[0],getRouterid(ctx)+"").find(DeviceInfo.class);
					if(selectDeviceinfo!=null && selectDeviceinfo.size()>0)
					{
						selectDeviceinfo.get(0).setAddToBlackList(true);
						selectDeviceinfo.get(0).update(selectDeviceinfo.get(0).getId());
					}
					else if("*".equals(macAndName[0]))
					{
						
					}
					else{
						// A blacklisted MAC that is not yet stored gets a new row; its connection
						// state is not set here.
						DeviceInfo deviceinfo = new DeviceInfo();
						// For "AA|phone" the split gives mac "AA" and name "phone".
						deviceinfo.setName(macAndName.length > 1 ? macAndName[1] : "");
						deviceinfo.setMacAdress(macAndName[0]);
						deviceinfo.setAddToBlackList(true);
						setDeviceInfoIcon(deviceinfo);
						deviceinfo.setRouterid(router.getRouterid());
						deviceinfo.save();
					}
					
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * 解析返回的简单级别信息
	 * @param msgObj
	 * @return
	 */
	private boolean decodeSmartSpeedResult(Object msgObj){
		boolean result = false;
		if(msgObj instanceof SmartSpeed)
		{
			SmartSpeed smartSpeed = (SmartSpeed) msgObj;
			List<InnerSmartSpeed> smartSpeedDetailList = smartSpeed.getSmartSpeedList();
			//update DataBase
			synchronizeDataBase(2);
			// After the reset, every device of this router has level -1, which stays for devices
			// absent from the list.
			if(smartSpeedDetailList!=null && smartSpeedDetailList.size()>0)
			{
				for(int i=0;i<smartSpeedDetailList.size();i++){
					InnerSmartSpeed innerSmartSpeed = smartSpeedDetailList.get(i);
					//搜索已经存在数据库的设备 只更新 级别
					List<DeviceInfo> selectDeviceinfo = DataSupport.where("macAdress = ?  and routerid = ?", innerSmartSpeed.getDeviceMac(),getRouterid(ctx)+"").find(DeviceInfo.class);
					if(selectDeviceinfo!=null && selectDeviceinfo.size()>0)
					{
						// Only stored devices get a level, and unknown MACs are skipped. A level
						// "3" is stored as 3, while a non-numeric one makes parseInt throw
						// NumberFormatException out of this method.
						selectDeviceinfo.get(0).setPermissionLevel(Integer.parseInt(innerSmartSpeed.getSpeedLev()));
						selectDeviceinfo.get(0).update(selectDeviceinfo.get(0).getId());
					}
					
				}
			}
			result = true;
		}

		
		return result;
		
	}
	private void getDeviceInfoListFromDataBase(){
		List<DeviceInfo> list = null;
		// beginLoad sets searchType before the chain starts, so it holds the type of the most
		// recent load.
		switch (searchType) {
		case all:
			list = DataSupport.where("routerid = ?", getRouterid(ctx)+"").find(DeviceInfo.class);
			break;
		case online:
			// Boolean columns are matched against "1" and "0".
			list = DataSupport.where("isConnect = ? and routerid = ?", "1",getRouterid(ctx)+"").find(DeviceInfo.class);
			break;
		case withoutBlackList:
			list = DataSupport.where("isAddToBlackList = ? and routerid = ?", "0",getRouterid(ctx)+"").find(DeviceInfo.class);
			break;
		case blackList:
			list = DataSupport.where("isAddToBlackList = ? and routerid = ?", "1",getRouterid(ctx)+"").find(DeviceInfo.class);
			break;
		default:
			break;
		}
		// A null query result becomes an empty list, so a success callback always carries a list;
		// the dialog is dismissed after the callback returns.
		if(list==null)
			list = new ArrayList<DeviceInfo>();
			iOnResult.OnSearchResult(true, list);
			if(progress!=null){
				progress.dismiss();
			}
		
	}
	
	/**
	 * 通知路由器查询所有的设备信息
	 */
	private void getDeviceInfoFromRouter() {
		// Every stored device, on all routers, is marked disconnected before the DHCP request, so
		// only devices in the coming DHCP list are marked connected again.
		ContentValues values = new ContentValues();
		values.put("isConnect", "0");
		//更新数据库里以前保存的连接状态
		DataSupport.updateAll(DeviceInfo.class, values);
		String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_WIFIDHCP);
		// If encoding fails no request is sent and the step is reported as failed.
		if(sFrame != null){
			// The last argument is this step's handler code 1, the same code the fallback below
			// sends.
			ERouterGetTask eRouterGetTask = new ERouterGetTask(this.ctx,false, handler, sFrame[1], sFrame[0],1);
			eRouterGetTask.execute();
		}else
			handler.sendEmptyMessage(1);
	}
	/**
	 * 通知路由器查询所有的黑名单设备信息
	 */
	private void getBlacklistDeviceInfoFromRouter() {
		String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_PREVENTNET);
		if(sFrame != null){
			ERouterGetTask eRouterGetTask = new ERouterGetTask(this.ctx,false, handler, sFrame[1], sFrame[0], 2);
			eRouterGetTask.execute();
		}else
			handler.sendEmptyMessage(2);
	}
	/**
	 * 通知路由器查询所有的简单级别设备信息
	 */
	private void getSmartSpeedFromRouter() {
		String[] sFrame = Encoder.encodeGetLanSession(ERouterCMD.ROUTER_CMD_GET_SMARTSPEED);
		if(sFrame != null){
			ERouterGetTask eRouterGetTask = new ERouterGetTask(this.ctx,false, handler, sFrame[1], sFrame[0], 100);
			eRouterGetTask.execute();
		}else
			handler.sendEmptyMessage(100);
		
	}
	
	/**
	 * Each public load stores the callback and starts the chain; a call during a running load
	 * replaces its callback and search type.
	 */
	public void getAllDeviceInfoList(IOnSearchDeviceInfoResult MiOnResult){
		iOnResult = MiOnResult;
		beginLoad(SearchType.all);
	}
	public void getBlackListDeviceInfoList(IOnSearchDeviceInfoResult MiOnResult){
		iOnResult = MiOnResult;
		beginLoad(SearchType.blackList);
	}
	public void getAllDeviceInfoListWithOutBlackList(IOnSearchDeviceInfoResult MiOnResult){
		iOnResult = MiOnResult;
		beginLoad(SearchType.withoutBlackList);
	}
	public void getOnLineDeviceInfoList(IOnSearchDeviceInfoResult MiOnResult){
		iOnResult = MiOnResult;
		beginLoad(SearchType.online);
	}
	
	public void setShowProgress(boolean isShowProgress) {
		this.isShowProgress = isShowProgress;
	}
	
	
	private void beginLoad(SearchType type){
		// A dialog is always created and stored, even when it is not shown, so the dismiss calls
		// in the result methods have an object.
		ProgressDialog progress = new ProgressDialog(ctx);
		progress.setIndeterminate(true);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage("正在查询，请稍后...");
		progress.setMax(200);
		if(isShowProgress)
			if(!progress.isShowing())
				progress.show();
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
		this.progress = progress;
		// The search type must be set before the chain starts, because the final query reads it.
		searchType = type;
		getDeviceInfoFromRouter();
	}
}
