/*
 * Drives the smart speed-limit screen against the router that RouterHarness provides. open() logs
 * in, blacklists PC and follows the settings entry to build the activity from the intent it
 * starts. set() works the per-row dialog (checkbox plus seek bar) and returns the toast it
 * produces, while list() and level() read rows back from a freshly populated ListView. The tests
 * check several behaviours: rows show stored levels, a change reaches router.speeds and the stored
 * device record, an unchanged value sends no command, a refused command leaves the row and stored
 * level as they were, and a MAC-less device earlier in the list does not stop another row from
 * being set.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.ANDROID;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.IPHONE;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.PC;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.stored;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.model.DeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class IntelligentLimitSpeedActivityTest extends RouterHarness {

	private IntelligentLimitSpeedActivity open() throws Exception {
		assertTrue(login("admin"));
		// PC is blacklisted before the screen opens, which is why the first test expects two rows
		// with PC left out.
		router.blacklist.add(PC);
		Intent intent = DeviceListWithIconActivityTest.openFromSet("智能限速设置");
		// Checking the started component first makes a wrong entry mapping fail here, not as a
		// confusing view lookup later.
		assertEquals(IntelligentLimitSpeedActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(IntelligentLimitSpeedActivity.class, intent).setup().get();
	}

	private static ListView list(IntelligentLimitSpeedActivity a) {
		ListView list = (ListView) a.findViewById(R.id.dev_list);
		// populateItems makes the shadow ListView create its child views so getChildAt returns
		// rows; every read calls list() again, so rows follow the adapter's current data.
		shadowOf(list).populateItems();
		return list;
	}

	private static String level(IntelligentLimitSpeedActivity a, int row) {
		// text2 carries the level label; as the tests show, stored level 1 reads "中", level 2
		// reads "高" and -1 (limit off) reads "关闭".
		return ((TextView) list(a).getChildAt(row).findViewById(R.id.text2)).getText().toString();
	}

	/** Taps a row, sets the dialog (level, or null for off) and presses 设定; returns the toast. */
	private String set(IntelligentLimitSpeedActivity a, int row, Integer level) throws Exception {
		shadowOf(list(a)).performItemClick(row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.checkBox_isSetLevel)).setChecked(level != null);
		// With null only the unchecked box matters, so the seek bar is left alone.
		if (level != null)
			((SeekBar) dialog.findViewById(R.id.seekBar_dialog_setnetlevel_level)).setProgress(level);
		// Clearing toasts first makes the wait below see this press's result rather than an
		// earlier toast.
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The answer comes back from the router asynchronously, so the toast is polled for up to
		// 20 seconds.
		waitUntil("the result", 20, () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void setEntryListsDevicesNotBlacklistedWithTheirLevels() throws Exception {
		IntelligentLimitSpeedActivity a = open();
		// Rows are ANDROID then IPHONE; the blacklisted PC is absent.
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("android-5a3c21", ((TextView) list(a).getChildAt(0).findViewById(R.id.text1)).getText());
		assertEquals("中", level(a, 0));
		assertEquals("关闭", level(a, 1));
	}

	@Test
	public void dialogSetsLevelOrTurnsLimitOff() throws Exception {
		IntelligentLimitSpeedActivity a = open();
		// Row 1 is IPHONE: level 2 lands in router.speeds as the string "2" and in the stored
		// record as the int 2.
		assertEquals("设置成功!", set(a, 1, 2));
		assertEquals("2", router.speeds.get(IPHONE));
		assertEquals("高", level(a, 1));
		assertEquals(2, stored(IPHONE).getPermissionLevel());

		// Passing null turns the limit off: the key leaves router.speeds and the stored level
		// becomes -1.
		assertEquals("设置成功!", set(a, 0, null));
		assertFalse(router.speeds.containsKey(ANDROID));
		assertEquals("关闭", level(a, 0));
		assertEquals(-1, stored(ANDROID).getPermissionLevel());
	}

	@Test
	public void unchangedLevelSendsNothingAndRefusalKeepsRow() throws Exception {
		IntelligentLimitSpeedActivity a = open();
		// Row 0 already holds level 1, so setting 1 again must report "未更改!" without adding to
		// router.received.
		int sent = router.received.size();
		assertEquals("未更改!", set(a, 0, 1));
		assertEquals(sent, router.received.size());

		// From here the router refuses the set command, so setting row 0 to 0 fails and level 1
		// must survive in the row, the stored record and router.speeds.
		router.refused.add("smartspeed -s");
		assertEquals("设置失败,请重试!", set(a, 0, 0));
		assertEquals("中", level(a, 0));
		assertEquals(1, stored(ANDROID).getPermissionLevel());
		assertEquals("1", router.speeds.get(ANDROID));
	}

	@Test
	public void deviceWithoutMacAheadOfTheChosenOneLeavesTheSetWorking() throws Exception {
		assertTrue(login("admin"));
		Intent intent = DeviceListWithIconActivityTest.openFromSet("智能限速设置");
		@SuppressWarnings("unchecked")
		ArrayList<DeviceInfo> devices = (ArrayList<DeviceInfo>) intent.getSerializableExtra("limitspeed");
		DeviceInfo noMac = new DeviceInfo();
		noMac.setName("printer");
		noMac.setMacAdress(null); // as a row stored without one reads back
		devices.add(0, noMac);
		intent.putExtra("limitspeed", devices);
		IntelligentLimitSpeedActivity a = Robolectric.buildActivity(IntelligentLimitSpeedActivity.class, intent).setup().get();
		// With the MAC-less entry inserted at index 0, ANDROID sits at row 1, so this set must
		// reach ANDROID's speed.
		assertEquals("设置成功!", set(a, 1, 2));
		assertEquals("2", router.speeds.get(ANDROID));
		assertEquals("高", level(a, 1));
	}
}
