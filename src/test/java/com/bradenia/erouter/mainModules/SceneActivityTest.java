/*
 * Drives SceneActivity and SceneAddActivity through Robolectric against the router in
 * RouterHarness, checking what the list shows, which task string reaches router.scenes and which
 * Scene rows LitePal stores. Most tests run openDashboard so the device table is filled, then
 * openScenes to build the list and wait for its rows; back pauses and resumes to reload. Task
 * times read minute:hour:days, so 50:23:6,7 is 23:50 on days 6 and 7, and the end is start plus
 * duration. The last two tests call ManageScene directly and check how router tasks and stored
 * scenes are merged.
 */
package com.bradenia.erouter.mainModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.api.ManageDeviceInfo;
import com.bradenia.erouter.channel.api.ManageScene;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.model.Scene;
import com.bradenia.erouter.view.ContinueTimePicker;
import com.bradenia.erouter.view.MButton;
import com.bradenia.erouter.view.TimePicker;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.RouterStandIn;

public class SceneActivityTest extends RouterHarness {

	/**
	 * A weekly disconnect task from 23:50 on days 6,7 to 0:20 on days 7,1. Its 30 minutes cross
	 * midnight, so each end day is the day after a start day.
	 */
	private static final String NIGHT = "TaskID=1001?TaskType=1?Action=1?TaskStartTime=50:23:6,7"
			+ "?TaskEndTime=20:0:7,1?DeviceMAC=60:01:94:00:00:02";

	/**
	 * Monday first, so index i is day i+1 and indexes 5 and 6 are days 6 and 7.
	 */
	private static final int[] DAYS = { R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five,
			R.id.btn_six, R.id.btn_seven };

	/**
	 * Set by openScenes and used by back and the row helpers, so openScenes must run first in each
	 * test.
	 */
	private ActivityController<SceneActivity> scenes;
	private ListView list;

	/** Logs in and opens the dashboard as the login page does, which fills the device table. */
	private void openDashboard() throws Exception {
		// the last test's session reader, on its way out, drops whatever channel is current
		waitUntil("the last session's reader to end", 5, () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().contains("LanSession")));
		assertTrue(login("admin"));
		// LoginMAC joins the router's first MAC, its version and its SSID with '#'.
		Intent main = new Intent(app, MainActivity.class).putExtra("LoginMAC",
				RouterStandIn.mac(RouterStandIn.ROUTER_ADDRESS, 1) + "#" + RouterStandIn.VERSION + "#"
						+ RouterStandIn.ROUTER_SSID);
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// Three DeviceInfo rows show MainActivity's device load has reached LitePal; the device
		// picker in the add test lists those three.
		waitUntil("the device table", 20, () -> DataSupport.findAll(DeviceInfo.class).size() == 3);
	}

	private SceneActivity openScenes(int rows) throws Exception {
		// setup runs create, start and resume, so the first load of the list is already under way
		// when the rows are awaited.
		scenes = Robolectric.buildActivity(SceneActivity.class).setup();
		list = (ListView) scenes.get().findViewById(R.id.scene_listView);
		waitForRows(rows);
		return scenes.get();
	}

	/** Back on the list (onResume reloads it). */
	private void back(int rows) throws Exception {
		scenes.pause().resume();
		waitForRows(rows);
	}

	private void waitForRows(final int rows) throws Exception {
		// A row count passes only when the adapter and the laid-out ListView agree and the latest
		// dialog is hidden. This way text and toggle read child views that exist.
		waitUntil(rows + " rows", 20, () -> list.getAdapter().getCount() == rows && list.getChildCount() == rows
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	private String text(int row, int id) {
		// row is a child index of the laid-out list, valid only for rows currently attached.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private CompoundButton toggle(int row) {
		return (CompoundButton) list.getChildAt(row).findViewById(R.id.scene_item_active);
	}

	private SceneAddActivity openAdd() {
		// The add menu only starts SceneAddActivity by intent; that intent is built into a fresh
		// activity here.
		shadowOf(scenes.get()).clickMenuItem(R.id.action_add);
		return Robolectric.buildActivity(SceneAddActivity.class,
				shadowOf(scenes.get()).getNextStartedActivity()).setup().get();
	}

	/**
	 * Sets start h:m and duration dh:dm; for example 22:45 plus 1:30 ends at 0:15 on the next day.
	 */
	private void setTimes(SceneAddActivity add, int h, int m, int dh, int dm) {
		TimePicker begin = (TimePicker) add.findViewById(R.id.begin_timepicker);
		begin.setHour(h);
		begin.setMinute(m);
		ContinueTimePicker duration = (ContinueTimePicker) add.findViewById(R.id.contine_time_picker);
		duration.setHour(dh);
		duration.setMinute(dm);
	}

	private void save(final SceneAddActivity add) throws Exception {
		shadowOf(add).clickMenuItem(R.id.action_ok);
		// The editor finishes once the router has answered the save, so isFinishing marks that the
		// task reached router.scenes.
		waitUntil("the router's answer", 10, add::isFinishing);
	}

	/** What the router holds for the stored scene of that name, after its task id. */
	private String sent(String name) {
		// Takes the first stored scene with that name, so names used within a test must differ.
		// For example "TaskID=1001?TaskType=1..." becomes "?TaskType=1...".
		String task = DataSupport.where("name = ?", name).find(Scene.class).get(0).getTaskID();
		return router.scenes.get(task).substring(("TaskID=" + task).length());
	}

	private static void confirm() {
		// Accepts the most recent alert, the confirmation shown by long-tap and by delete-all.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void listsRouterScenesWithNameTimeAndSwitch() throws Exception {
		openDashboard();
		openScenes(1);
		// The router's default task 1001 is listed by its auto name, an every-day 23:00 time and a
		// switched-on toggle.
		assertEquals("关闭Wifi8小时0分", text(0, R.id.scene_item_name));
		assertEquals("每天 23:0执行", text(0, R.id.scene_item_time));
		assertTrue(toggle(0).isChecked());
		Scene stored = DataSupport.findAll(Scene.class).get(0);
		assertEquals("1001", stored.getTaskID());
		assertTrue(stored.isActive());
	}

	@Test
	public void addDisconnectSceneAsksDeviceAndIsListed() throws Exception {
		openDashboard();
		openScenes(1);
		SceneAddActivity add = openAdd();
		EditText name = (EditText) add.findViewById(R.id.scene_name_edittext);
		// An empty name stops the save with a required-field error before any device or router
		// step.
		shadowOf(add).clickMenuItem(R.id.action_ok);
		assertEquals(add.getString(R.string.error_field_required), name.getError().toString());

		name.setText("周末断网");
		add.findViewById(R.id.layout_scene_action).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Choosing the disconnect action reveals the target-device row asserted next.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_discnnect));
		assertEquals(View.VISIBLE, add.findViewById(R.id.layout_scene_actiondev).getVisibility());
		setTimes(add, 22, 45, 1, 30);
		add.findViewById(R.id.btn_six).performClick();
		add.findViewById(R.id.btn_seven).performClick();
		// With disconnect chosen, OK opens a device picker dialog instead of saving at once.
		shadowOf(add).clickMenuItem(R.id.action_ok);

		final RecyclerView devices = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		waitUntil("the device picker", 5, () -> devices.getChildCount() == 3);
		assertEquals("iPhone-Lin", ((TextView) devices.getChildAt(1).findViewById(R.id.name)).getText());
		// Tapping the icon of row 1 picks iPhone-Lin, whose MAC becomes DeviceMAC in the sent
		// task.
		devices.getChildAt(1).findViewById(R.id.icon).performClick();
		waitUntil("the router's answer", 10, add::isFinishing);

		// 22:45 plus 1:30 ends at 0:15, so end days 7,1 follow start days 6,7; TaskType 1 marks
		// the weekly form.
		assertEquals("?TaskType=1?Action=1?TaskStartTime=45:22:6,7?TaskEndTime=15:0:7,1?DeviceMAC=60:01:94:00:00:02",
				sent("周末断网"));
		back(2);
		assertEquals("周末断网", text(1, R.id.scene_item_name));
		assertEquals("每周6,7 22:45执行", text(1, R.id.scene_item_time));
	}

	@Test
	public void tapOpensFilledEditorAndSavesChanges() throws Exception {
		// Putting NIGHT under 1001 before login makes it the only task the router lists.
		router.scenes.put("1001", NIGHT);
		openDashboard();
		openScenes(1);
		assertEquals("设备断开网络0小时30分", text(0, R.id.scene_item_name));
		list.getChildAt(0).performClick();
		Intent edit = shadowOf(scenes.get()).getNextStartedActivity();
		SceneAddActivity add = Robolectric.buildActivity(SceneAddActivity.class, edit).setup().get();

		assertEquals("设备断开网络0小时30分", ((EditText) add.findViewById(R.id.scene_name_edittext)).getText().toString());
		assertEquals("断开设备网络", ((TextView) add.findViewById(R.id.textview_scene_action_detail)).getText());
		assertEquals("60:01:94:00:00:02", ((TextView) add.findViewById(R.id.textView_scene_actiondev_detail)).getText());
		TimePicker begin = (TimePicker) add.findViewById(R.id.begin_timepicker);
		ContinueTimePicker duration = (ContinueTimePicker) add.findViewById(R.id.contine_time_picker);
		// The editor splits the stored task back into a 23:50 start and a 0:30 duration.
		assertEquals("23:50 0:30", begin.getHourOfDay() + ":" + begin.getMinute() + " " + duration.getHour() + ":"
				+ duration.getMinute());
		for (int i = 0; i < 7; i++)
			assertEquals(i >= 5, ((MButton) add.findViewById(DAYS[i])).isCheck());

		((EditText) add.findViewById(R.id.scene_name_edittext)).setText("夜间断网");
		// A duration of 1:30 moves the end from 0:20 to 1:20, so 20:0 becomes 20:1.
		duration.setHour(1);
		save(add);
		// The edit rewrites task 1001 in place: same id, only the end changed, and no second task
		// is added.
		assertEquals(NIGHT.replace("20:0:7,1", "20:1:7,1"), router.scenes.get("1001"));
		assertEquals(1, router.scenes.size());
		back(1);
		assertEquals("夜间断网", text(0, R.id.scene_item_name));
		assertEquals(1, DataSupport.findAll(Scene.class).size());
	}

	@Test
	public void switchDeactivatesAndReactivates() throws Exception {
		openDashboard();
		openScenes(1);
		final String task = router.scenes.get("1001");
		// Switching off removes the task from the router and clears the stored active flag.
		// Switching on must then resend exactly the string the router held before.
		toggle(0).performClick();
		waitUntil("the task dropped", 10, () -> !router.scenes.containsKey("1001") && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(DataSupport.findAll(Scene.class).get(0).isActive());

		back(1);
		assertFalse(toggle(0).isChecked());
		assertEquals("关闭Wifi8小时0分", text(0, R.id.scene_item_name));
		toggle(0).performClick();
		waitUntil("the task back", 10, () -> task.equals(router.scenes.get("1001")));
		waitUntil("the stored state", 5, () -> DataSupport.findAll(Scene.class).get(0).isActive());
		assertTrue(toggle(0).isChecked());
	}

	@Test
	public void longTapAndConfirmDeletesScene() throws Exception {
		openDashboard();
		openScenes(1);
		// Long-tap asks for confirmation, and confirming removes the task from both the router and
		// LitePal.
		list.getChildAt(0).performLongClick();
		confirm();
		waitUntil("the deletion", 10, () -> list.getAdapter().getCount() == 0);
		assertTrue(router.scenes.isEmpty());
		assertEquals(0, DataSupport.findAll(Scene.class).size());
	}

	@Test
	public void deleteAllMenuRemovesEveryScene() throws Exception {
		router.scenes.put("1001", NIGHT);
		// A second task, so delete-all has more than one task to remove.
		router.scenes.put("1002", "TaskID=1002?TaskType=0?Action=0?TaskStartTime=0:8:3?TaskEndTime=0:9:3");
		openDashboard();
		openScenes(2);
		shadowOf(scenes.get()).clickMenuItem(R.id.action_delete_all);
		confirm();
		waitUntil("the deletion", 10, () -> list.getAdapter().getCount() == 0);
		assertTrue(router.scenes.isEmpty());
		assertEquals(0, DataSupport.findAll(Scene.class).size());
		back(0); // an empty router list reads as no scenes, not as a failure
		assertNull(ShadowToast.getLatestToast());
	}

	/** All seven days are "*"; no day is a one-time task on today's number, Monday 1 to Sunday 7. */
	@Test
	public void weekdayStringsForEveryDayAndOneTime() throws Exception {
		openDashboard();
		openScenes(1);
		SceneAddActivity add = openAdd();
		((EditText) add.findViewById(R.id.scene_name_edittext)).setText("每天");
		setTimes(add, 8, 5, 0, 55);
		for (int d : DAYS)
			add.findViewById(d).performClick();
		save(add);
		// With all days checked the days read '*'. 8:05 plus 0:55 ends at 9:00, giving 0:9:*.
		assertEquals("?TaskType=0?Action=1?TaskStartTime=5:8:*?TaskEndTime=0:9:*", sent("每天"));

		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.UK); // a week that starts on Monday
		try {
			add = openAdd();
			((EditText) add.findViewById(R.id.scene_name_edittext)).setText("一次");
			setTimes(add, 23, 30, 0, 45);
			save(add);
		} finally {
			Locale.setDefault(locale);
		}
		// Maps Calendar's Sunday 1 to Saturday 7 onto Monday 1 to Sunday 7: Sunday gives (1+5)%7+1
		// = 7, Monday gives (2+5)%7+1 = 1.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		// Next day with 7 wrapping to 1. 23:30 plus 0:45 ends at 0:15, so the end falls on
		// tomorrow.
		int tomorrow = today % 7 + 1;
		assertEquals("?TaskType=0?Action=0?TaskStartTime=30:23:" + today + "?TaskEndTime=15:0:" + tomorrow, sent("一次"));
	}

	@Test
	public void autoNameAndDurationAcrossMidnight() {
		Scene s = new Scene();
		s.setActionType(0);
		s.setTaskStartTime("30:8:3");
		s.setTaskEndTime("0:9:3");
		String[] r = ManageScene.getSceneAutoName(s);
		// 8:30 to 9:00 on day 3 is half an hour; ActionType 0 gives the Wifi-off name.
		assertEquals("8:30执行", r[0]);
		assertEquals("关闭Wifi0小时30分", r[1]);

		s.setActionType(1);
		s.setTaskType(1);
		s.setTaskStartTime("50:23:1,3");
		s.setTaskEndTime("10:1:2,4");
		r = ManageScene.getSceneAutoName(s);
		assertEquals("每周1,3 23:50执行", r[0]);
		// 23:50 to 1:10 crosses midnight and counts as 1 hour 20 minutes. TaskType 1 prefixes 每周
		// and the start days.
		assertEquals("设备断开网络1小时20分", r[1]);
	}

	/**
	 * Router tasks update stored active scenes (keeping their names) and add new ones; stored active
	 * scenes the router lacks are dropped, inactive ones kept; an unreadable reply changes nothing.
	 */
	@Test
	public void loadSyncsRouterTasksWithStoredScenes() throws Exception {
		router.scenes.put("4004", "TaskID=4004?TaskType=0?Action=0?TaskStartTime=0:8:3?TaskEndTime=0:9:3");
		openDashboard();
		int routerid = ManageDeviceInfo.getRouterid(app);
		// Stored under this router's id. 1001 is also on the router, 2002 is active but absent
		// from it, and 3003 is inactive.
		store(routerid, "1001", "我的场景", true);
		store(routerid, "2002", "已删", true);
		store(routerid, "3003", "停用", false);
		openScenes(3);
		List<Scene> stored = DataSupport.where("routerid = ?", "" + routerid).order("taskID").find(Scene.class);
		assertEquals(3, stored.size());
		assertEquals("我的场景", stored.get(0).getName());
		// 1001 keeps its stored name but takes the router's every-day 23:00 start in place of the
		// stored 0:6:*.
		assertEquals("0:23:*", stored.get(0).getTaskStartTime());
		// 2002 is dropped, so in task-id order the inactive 3003 comes second and the router's new
		// 4004 third, auto-named from its 8:00 to 9:00 span.
		assertEquals("3003", stored.get(1).getTaskID());
		assertEquals("关闭Wifi1小时0分", stored.get(2).getName());

		// 5005 lacks its times, so the next reply cannot be read. The load shows the failure toast
		// and leaves the three stored rows.
		router.scenes.put("5005", "TaskID=5005?TaskType=0");
		back(3);
		assertEquals("获取场景失败,请重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, DataSupport.findAll(Scene.class).size());
	}

	private static void store(int routerid, String task, String name, boolean active) {
		// An every-day 6:00 to 7:00 disconnect scene, so any time or name the load changes shows
		// in the assertions.
		Scene s = new Scene();
		s.setRouterid(routerid);
		s.setTaskID(task);
		s.setName(name);
		s.setTaskStartTime("0:6:*");
		s.setTaskEndTime("0:7:*");
		s.setActionType(1);
		s.setActive(active);
		s.save();
	}
}
