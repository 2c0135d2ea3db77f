/*
 * Provides the screen that creates or edits a router scene: a timed action that either turns off
 * Wi-Fi or disconnects one chosen device, once or on chosen weekdays. onCreate decides edit mode
 * from the intent's "scene" extra, and initView fills the widgets from that Scene. saveScene turns
 * the widgets into "minute:hour:days" start and end strings, and saveSceneToRouter sends them as a
 * SmartScenario frame through ERouterGetTask. When the router reports success, the handler stores
 * the Scene with LitePal and closes the screen. toBeAddScene is shared state written by the action
 * popup, the device dialog and the save steps.
 */
package com.bradenia.erouter.mainModules;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.erouter.ListenChannelBaseActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.adapter.RecyAdapter;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.model.Scene;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.SmartScenario;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;
import com.bradenia.erouter.view.ContinueTimePicker;
import com.bradenia.erouter.view.MButton;
import com.bradenia.erouter.view.TimePicker;
import com.gc.materialdesign.widgets.Dialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SceneAddActivity extends ListenChannelBaseActivity implements View.OnClickListener {

	RelativeLayout actioDevLayout;
	RelativeLayout actionLayout;
	TextView sceneActionDevTextView;//设备名称显示
	TextView sceneActionTextView;//设备动作显示
	TimePicker beginTimeOicker;//开始时间
	ContinueTimePicker continueTimePicker;//持续时间

	/**
	 * Index i holds day number i+1 (Monday is 1) when that day is ticked, else 0; setWeekCheck
	 * rebuilds it on every save.
	 */
	int[] week = new int[7];
	/**
	 * Same layout as week, but holds the day the end time falls on, which moves one day later when
	 * the duration crosses midnight.
	 */
	int[] endWeek = new int[7];
	MButton btnOne;
	MButton btnTwo;
	MButton btnThree;
	MButton btnFour;
	MButton btnFive;
	MButton btnSix;
	MButton btnSeven;
	Scene editScene;
	Scene toBeAddScene;//待加入的场景
	String scenName="";
	/**
	 * Set once in onCreate, before initView reads it; it chooses between filling the widgets from
	 * editScene and sending with a fresh task ID.
	 */
	boolean isEditScene=false;
	private static final boolean ISDEBUG=false;
	private Context ctx;
	private EditText editSceneName;//设置场景名称
	private static final int  ONE_TIME_ACTION=0;//0表示一次性动作
	private static final int  PERIOD_ACTION=1;//1表示周期性动作
	private static final int  CLOSE_WIFI=0;//关闭wifi动作
	private static final int  DISCONNECT_DEVICE=1;//断开设备动作
	/**
	 * Kept as a field so the item listener in showSelectDevDialog can dismiss the dialog it was
	 * opened from.
	 */
	Dialog dialog;
	//动作设备
	private boolean isActioDevShow=false;//默认隐藏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A scene passed in the intent puts the screen in edit mode; without it a new scene is
		// built with defaults.
		editScene=(Scene)getIntent().getSerializableExtra("scene");
		if(editScene!=null){
			scenName=editScene.getName()==null?"":editScene.getName();
			this.setTitle(scenName);
			isEditScene=true;
		}

		super.onCreate(savedInstanceState);
		ctx=this;
		initView();
	}

	private void initView(){
		//动作设备
		actioDevLayout=(RelativeLayout)findViewById(R.id.layout_scene_actiondev);
		actionLayout=(RelativeLayout)findViewById(R.id.layout_scene_action);
		sceneActionDevTextView=(TextView)findViewById(R.id.textView_scene_actiondev_detail);
		sceneActionTextView=(TextView)findViewById(R.id.textview_scene_action_detail);
		beginTimeOicker=(TimePicker)findViewById(R.id.begin_timepicker);
		continueTimePicker=(ContinueTimePicker)findViewById(R.id.contine_time_picker);

		// New scenes start with a default duration of 0 hours 30 minutes.
		Calendar calendarbegin=Calendar.getInstance();
		calendarbegin.set(Calendar.HOUR_OF_DAY,0);
		calendarbegin.set(Calendar.MINUTE,30);
		continueTimePicker.setCalendar(calendarbegin);
		actioDevLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
		editSceneName=(EditText)findViewById(R.id.scene_name_edittext);
		btnOne=(MButton)findViewById(R.id.btn_one);
		btnTwo=(MButton)findViewById(R.id.btn_two);
		btnThree=(MButton)findViewById(R.id.btn_three);
		btnFour=(MButton)findViewById(R.id.btn_four);
		btnFive=(MButton)findViewById(R.id.btn_five);
		btnSix=(MButton)findViewById(R.id.btn_six);
		btnSeven=(MButton)findViewById(R.id.btn_seven);
		btnOne.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		btnFive.setOnClickListener(this);
		btnSix.setOnClickListener(this);
		btnSeven.setOnClickListener(this);
		// Defaults for a new scene; in edit mode this object is replaced by editScene, so edits
		// are written onto the passed-in scene, keeping its id, task ID and router id.
		toBeAddScene=new Scene();
		toBeAddScene.setRouterid(ManageDeviceInfo.getRouterid(this));
		toBeAddScene.setActionType(ONE_TIME_ACTION);//默认一次性设备
		toBeAddScene.setTaskType(CLOSE_WIFI);//默认关闭wifi动作
		if(isEditScene){
			toBeAddScene=editScene;
			editSceneName.setText(editScene.getName());
			// Only the disconnect action needs a target device, so the device row is shown just
			// for that task type.
			isActioDevShow=editScene.getTaskType()==CLOSE_WIFI?false:true;
			sceneActionTextView.setText(editScene.getTaskType()==CLOSE_WIFI?"关闭WIFI网络":"断开设备网络");
			if(isActioDevShow){
				actioDevLayout.setVisibility(View.VISIBLE);
			}else{
				actioDevLayout.setVisibility(View.GONE);
			}
			sceneActionDevTextView.setText(editScene.getDeviceMAC());
			String actionTimeString=editScene.getTaskStartTime();
			String actionEndTimeString=editScene.getTaskEndTime();
			// Stored times are "minute:hour:days", so part 1 is the hour, part 0 the minute and
			// part 2 the day list.
			String[] timeString=actionTimeString.split(":");
			String[] timeEndString=actionEndTimeString.split(":");
			int startHour=Integer.parseInt(timeString[1]);
			int endHour=Integer.parseInt(timeEndString[1]);
			int continueHour;
			int startMin=Integer.parseInt(timeString[0]);
			int endMin=Integer.parseInt(timeEndString[0]);
			int continueMin;
			// The duration is rebuilt as end minus start with a borrow. Example: start "30:22:1",
			// end "15:1:2" gives minutes 15+60-30=45 with endHour lowered to 0, then hours
			// 0+24-22=2, a duration of 2:45.
			if(endMin>=startMin){
				continueMin=endMin-startMin;
			}else{
				continueMin=endMin+60-startMin;
				endHour--;
			}
			if(endHour>=startHour){
				continueHour=endHour-startHour;
			}else{
				continueHour=endHour+24-startHour;
			}
			Calendar calendar=Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,startHour);
			calendar.set(Calendar.MINUTE,startMin);
			beginTimeOicker.setCalendar(calendar);
			// The same Calendar is reused for the duration picker after the start picker has been
			// set from it.
			calendar.set(Calendar.HOUR_OF_DAY,continueHour);
			calendar.set(Calendar.MINUTE,continueMin);
			continueTimePicker.setCalendar(calendar);
			// Day buttons are restored only for periodic scenes; one-time scenes keep all seven
			// unticked.
			if(editScene.getActionType()==PERIOD_ACTION){
			//选择周期
				if (timeString[2].contains("1")) {
					btnOne.setCheck(true);
				}
				if (timeString[2].contains("2")) {
					btnTwo.setCheck(true);
				}
				if (timeString[2].contains("3")) {
					btnThree.setCheck(true);
				}
				if (timeString[2].contains("4")) {
					btnFour.setCheck(true);
				}
				if (timeString[2].contains("5")) {
					btnFive.setCheck(true);
				}
				if (timeString[2].contains("6")) {
					btnSix.setCheck(true);
				}
				if (timeString[2].contains("7")) {
					btnSeven.setCheck(true);
				}
				// "*" is what saveScene writes when all seven days are ticked, so it ticks every
				// button.
				if (timeString[2].contains("*")) {
					btnOne.setCheck(true);
					btnThree.setCheck(true);
					btnTwo.setCheck(true);
					btnFour.setCheck(true);
					btnFive.setCheck(true);
					btnSix.setCheck(true);
					btnSeven.setCheck(true);
				}
			}
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_scene_add;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_scene_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flg=false;
		// The toolbar confirm item triggers the save; any other item falls back to the base
		// activity.
		if (item.getItemId() == R.id.action_ok) {
			saveScene();
			flg=true;
		} else {
			flg=super.onOptionsItemSelected(item);
		}
		return flg;
	}

	private void saveScene(){
		// An empty name stops the save with an inline error and focuses the field.
		if(editSceneName.getText().toString().equals("")){
			editSceneName.setError(getResources().getString(R.string.error_field_required));
			editSceneName.requestFocus();
			return;
		}
		toBeAddScene.setName(editSceneName.getText().toString());
		// A disconnect action without a chosen device opens the device picker instead; picking one
		// there calls saveScene again.
		if((isActioDevShow&&(toBeAddScene.getDeviceMAC()==null||toBeAddScene.getDeviceMAC().equals("")))){
			showSelectDevDialog(true);
			return;
		}
		setWeekCheck();
		int count=0;
		for (int i=0;i<7;i++) {
			if(week[i]!=0){
				count++;
			}
		}
		// With no day ticked the scene becomes a one-time action for today; day numbers run 1 to 7
		// with Monday as 1 (DAY_OF_WEEK's Sunday 1 becomes 7, whatever day the week starts on).
		if(count==0){
			Calendar calendar=Calendar.getInstance();
			int today=calendar.get(Calendar.DAY_OF_WEEK);
			if(--today==0)
				today=7;
			week[today-1]=today;
			endWeek[today-1]=today;
		}
		int beginHour=beginTimeOicker.getHourOfDay();
		int beginMinute=beginTimeOicker.getMinute();
			int continueHour=continueTimePicker.getHour();
			int continueMinute=continueTimePicker.getMinute();

				// The end time is begin plus duration, with one carry from minutes to hours and
				// one wrap from hours to days.
				int endHour=beginHour+continueHour;
				int endMinute=beginMinute+continueMinute;

		if(endMinute>=60){
			endMinute=endMinute-60;
			endHour=endHour+1;
		}
		// Crossing midnight moves every ticked end day one later. Example: begin 23:40, duration
		// 0:30 gives 70 minutes, so 10 minutes and hour 24, then 0; with Monday and Sunday ticked,
		// endWeek becomes 2 and 1.
		if(endHour>=24){
			endHour=endHour-24;
			for(int i=0;i<6;i++){
				if(0!=endWeek[i]){
					endWeek[i]=endWeek[i]+1;
				}
			}
			// Sunday (7) wraps to Monday (1) rather than becoming 8.
			if(0!=endWeek[6]){
				endWeek[6]=1;
			}
		}
		String tmpTime;
		// Example result with the numbers above: start "40:23:1,7" and end "10:0:2,1".
		tmpTime=beginMinute+":"+beginHour+":";
		String weekString="";
		for (int i = 0; i < 7; i++) {
			if(week[i]!=0){
				if(weekString.equals("")){
					weekString=""+week[i];
				}else{
					weekString=weekString+","+week[i];
				}
			}
		}
		String tmpEndTime;
		tmpEndTime=endMinute+":"+endHour+":";
		String endWeekString="";
		for (int i = 0; i < 7; i++) {
			if(endWeek[i]!=0){
				if(endWeekString.equals("")){
					endWeekString=""+endWeek[i];
				}else{
					endWeekString=endWeekString+","+endWeek[i];
				}
			}
		}
		// With count still 0 the scene is one-time and keeps the single day filled in for today;
		// with all seven days ticked, both day lists collapse to "*".
		toBeAddScene.setActionType(PERIOD_ACTION);
		if(count==0){
			toBeAddScene.setActionType(ONE_TIME_ACTION);
		}else if(count==7){
			weekString="*";
			endWeekString="*";
		}
		tmpTime=tmpTime+weekString;
		tmpEndTime=tmpEndTime+endWeekString;
		toBeAddScene.setTaskStartTime(tmpTime);
		toBeAddScene.setTaskEndTime(tmpEndTime);
		saveSceneToRouter();

	}
	private void saveSceneToRouter(){
		//保存到路由器
		SmartScenario smartScenario=new SmartScenario();
		smartScenario.setActionType(toBeAddScene.getActionType());
		// New scenes get the current time in milliseconds as their task ID.
		if(!isEditScene){
			Date date=new Date();
			toBeAddScene.setTaskID(date.getTime()+"");

		}
		// An edited scene that is not active is only rewritten in the local database; no frame
		// goes to the router.
		if(isEditScene&&!toBeAddScene.isActive()){//如果是编辑场景待激活的场景且不激活
			ContentValues values =new ContentValues();
			values.put("active", toBeAddScene.isActive() ? "1" : "0");
			values.put("name", toBeAddScene.getName());
			values.put("taskStartTime", toBeAddScene.getTaskStartTime());
			values.put("taskEndTime", toBeAddScene.getTaskEndTime());
			values.put("deviceMAC", toBeAddScene.getDeviceMAC());
			values.put("taskType", toBeAddScene.getTaskType());
			values.put("actionType", toBeAddScene.getActionType());
			values.put("name", toBeAddScene.getName());
			DataSupport.update(Scene.class, values, toBeAddScene.getId());
			Toast.makeText(this.ctx, "设置成功!",
					Toast.LENGTH_SHORT).show();
			finish();
		}else{
			smartScenario.setTaskID(toBeAddScene.getTaskID());
			smartScenario.setTaskType(toBeAddScene.getTaskType());
			smartScenario.setExeType(toBeAddScene.getExeType());
			smartScenario.setDeviceMAC(toBeAddScene.getDeviceMAC());
			smartScenario.setTaskEndTime(toBeAddScene.getTaskEndTime());
			smartScenario.setTaskStartTime(toBeAddScene.getTaskStartTime());
			// encodeSetLanSession returns a pair of strings, passed to the task in the order
			// element 1 then element 0; on null nothing is sent and the screen stays open.
			String[] sFrame = Encoder
					.encodeSetLanSession(
							ERouterCMD.ROUTER_CMD_SET_SMARTSCENARIO,
							smartScenario.buildCMD());
			if (null != sFrame) {
				// The handler given here receives the result, and the 2 passed as the last
				// argument is the same number the handler's switch matches.
				ERouterGetTask eRouterGetTask = new ERouterGetTask(ctx,
						true, handler, sFrame[1], sFrame[0], 2);
				eRouterGetTask.execute();
			}
		}


	}



	/**
	 * Maps each day button to its day number in both arrays, clearing unticked days so that
	 * results from an earlier save attempt do not linger.
	 */
	private void setWeekCheck() {
		if (btnOne.isCheck()) {
			week[0] = 1;
			endWeek[0]=1;
		}else{
			week[0]=0;
			endWeek[0]=0;
		}
		if (btnTwo.isCheck()) {
			week[1] = 2;
			endWeek[1]=2;
		}else{
			week[1]=0;
			endWeek[1]=0;
		}
		if (btnThree.isCheck()) {
			week[2] = 3;
			endWeek[2]=3;
		}else{
			week[2]=0;
			endWeek[2]=0;
		}
		if (btnFour.isCheck()) {
			week[3] = 4;
			endWeek[3]=4;
		}else{
			week[3]=0;
			endWeek[3]=0;
		}
		if (btnFive.isCheck()) {
			week[4] = 5;
			endWeek[4]=5;
		}else{
			week[4]=0;
			endWeek[4]=0;
		}
		if (btnSix.isCheck()) {
			week[5] = 6;
			endWeek[5]=6;
		}else{
			week[5]=0;
			endWeek[5]=0;
		}
		if (btnSeven.isCheck()) {
			week[6] = 7;
			endWeek[6]=7;
		}else{
			week[6]=0;
			endWeek[6]=0;
		}
	}

	@Override
	public void onClick(View v) {
		// Day buttons toggle their tick; the two layout rows open the device picker or the action
		// menu.
		if (btnOne.getId() == v.getId()) {
			btnOne.setCheck(btnOne.isCheck() ? false : true);
		} else if (btnTwo.getId() == v.getId()) {
			btnTwo.setCheck(btnTwo.isCheck() ? false : true);
		} else if (btnThree.getId() == v.getId()) {
			btnThree.setCheck(btnThree.isCheck() ? false : true);
		} else if (btnFour.getId() == v.getId()) {
			btnFour.setCheck(btnFour.isCheck() ? false : true);
		} else if (btnFive.getId() == v.getId()) {
			btnFive.setCheck(btnFive.isCheck() ? false : true);
		} else if (btnSix.getId() == v.getId()) {
			btnSix.setCheck(btnSix.isCheck() ? false : true);
		} else if (btnSeven.getId() == v.getId()) {
			btnSeven.setCheck(btnSeven.isCheck() ? false : true);
		} else if (actioDevLayout.getId()==v.getId()){
			showSelectDevDialog(false);
		}else if(actionLayout.getId()==v.getId()){
			showPopmenu(actionLayout);
		}
	}

	private void showPopmenu(View view){

		PopupMenu popupMenu=new PopupMenu(getApplicationContext(),view);
		popupMenu.inflate(R.menu.menu_scene_action);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Choosing an action sets the task type and shows or hides the device row to
				// match; the picked device MAC is kept even when switching to the Wi-Fi action.
				if(item.getItemId()==R.id.action_wifi_off){
					sceneActionTextView.setText("关闭WiFi网络");
					toBeAddScene.setTaskType(CLOSE_WIFI);
					actioDevLayout.setVisibility(View.GONE);
					isActioDevShow=false;
				}else if(item.getItemId()==R.id.action_discnnect){
					sceneActionTextView.setText("断开设备网络");
					toBeAddScene.setTaskType(DISCONNECT_DEVICE);
					actioDevLayout.setVisibility(View.VISIBLE);
					isActioDevShow=true;
				}else{
					return false;
				}
				return true;
			}
		});
		popupMenu.show();
	}


	/**
	 * isFromSave is true when saveScene opened the picker because no device was set, so a
	 * selection resumes the save.
	 */
	private void showSelectDevDialog(final boolean isFromSave){

		View view = View.inflate(getApplicationContext(),R.layout.dialog_dev_horselect, null );
		RecyclerView listView=(RecyclerView)view.findViewById(R.id.listView);
		// Lists only devices stored for the current router id.
		final List<DeviceInfo> deviceList=DataSupport.where("routerid = ?", ""+ ManageDeviceInfo.getRouterid(this)).find(DeviceInfo.class);
		RecyAdapter recyAdapter=new RecyAdapter(this,deviceList);
		recyAdapter.setOnItemSelettedListener(new RecyAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelect(int position, View v) {
				toBeAddScene.setDeviceMAC(deviceList.get(position).getMacAdress());
				// A null alias is replaced with "" on the listed object, so the label falls back
				// to the device name.
				if(deviceList.get(position).getAlias()==null){
					deviceList.get(position).setAlias("");
				}
				String text="".equals(deviceList.get(position).getAlias())?deviceList.get(position).getName():
						deviceList.get(position).getAlias();
				sceneActionDevTextView.setText(text);
				dialog.dismiss();
				if(isFromSave){
					saveScene();
				}
			}
		});
		LinearLayoutManager layoutmanage=new LinearLayoutManager(this);
		layoutmanage.setOrientation(LinearLayoutManager.HORIZONTAL);
		listView.setLayoutManager(layoutmanage);
		listView.setAdapter(recyAdapter);
		dialog = new Dialog(this,"请选择执行动作的设备","");
		dialog.setView(view);
		dialog.show();
		// The dialog's accept button is relabelled as cancel, since selection happens by tapping a
		// device.
		dialog.getButtonAccept().setText("取消");
	}
	/**
	 * Runs on the main thread, so it can update widgets and the database after the router task
	 * reports back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object o = msg.obj;
			switch (msg.what) {
				case 2:
					// Anything other than a Boolean true counts as failure and leaves the screen
					// open for another try.
					if (o != null && o instanceof Boolean) {
						if ((Boolean) o) {
							// Edits update the existing row by id; new scenes are marked active
							// and inserted.
							if(isEditScene){
								ContentValues values =new ContentValues();
								values.put("active", toBeAddScene.isActive() ? "1" : "0");
								values.put("name", toBeAddScene.getName());
								values.put("taskStartTime", toBeAddScene.getTaskStartTime());
								values.put("taskEndTime", toBeAddScene.getTaskEndTime());
								values.put("deviceMAC", toBeAddScene.getDeviceMAC());
								values.put("taskType", toBeAddScene.getTaskType());
								values.put("actionType", toBeAddScene.getActionType());
								values.put("name", toBeAddScene.getName());
								DataSupport.update(Scene.class, values, toBeAddScene.getId());
							}else{
								toBeAddScene.setActive(true);
								toBeAddScene.save();
							}
							Toast.makeText(SceneAddActivity.this.ctx, "设置成功!",
									Toast.LENGTH_SHORT).show();
							SceneAddActivity.this.finish();
						} else {
							Toast.makeText(SceneAddActivity.this.ctx,
									"设置失败,请重试!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SceneAddActivity.this.ctx,
								"设置失败,请重试!", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};



}
