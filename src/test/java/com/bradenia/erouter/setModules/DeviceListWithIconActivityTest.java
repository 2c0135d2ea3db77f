/*
 * Tests DeviceListWithIconActivity as the blacklist screen reached from SetActivity's 防蹭网设置 entry
 * after logging in as admin. It reads the list from router.blacklist, removes a device by long-tap
 * and confirmation, and adds one through a second instance opened as a picker whose result is
 * handed back. Each change leaves router.blacklist holding the new list and the stored DeviceInfo
 * flag following it. A refused command rolls back both the list and the flag.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.IPHONE;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.PC;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.stored;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.api.ManageDeviceInfoTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class DeviceListWithIconActivityTest extends RouterHarness {

	/** Taps the given entry of SetActivity for the stand-in's router; returns the screen it starts. */
	static Intent openFromSet(String entry) throws Exception {
		// Selects the router from ManageDeviceInfoTest before SetActivity is built.
		ManageDeviceInfoTest.useRouter();
		final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		ListView list = (ListView) set.findViewById(R.id.set_list);
		// populateItems lays out the rows so the entry can be found by its text and clicked.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(entry));
		// The one-slot array lets the lambda keep the intent it polled. The screen may start after
		// the click returns, so it is polled for up to 20 seconds.
		final Intent[] next = new Intent[1];
		waitUntil(entry, 20, () -> (next[0] = shadowOf(set).getNextStartedActivity()) != null);
		return next[0];
	}

	private static ListView list(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Without populateItems the rows are not children, and getChildAt in text would find none.
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private DeviceListWithIconActivity openBlacklist() throws Exception {
		assertTrue(login("admin"));
		Intent intent = openFromSet("防蹭网设置");
		assertEquals(DeviceListWithIconActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DeviceListWithIconActivity.class, intent).setup().get();
	}

	/** Long-taps a row and confirms the removal; waits for the router's answer. */
	private void remove(ListView list, int row) throws Exception {
		// The listener is called directly with row as both position and id, and its confirmation
		// dialog is then accepted.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Any toast counts as the answer; callers read its text to tell success from failure.
		waitUntil("the router's answer", 20, () -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void setEntryOpensBlacklistReadFromRouter() throws Exception {
		router.blacklist.add(PC);
		DeviceListWithIconActivity a = openBlacklist();
		assertEquals("黑名单列表", a.getTitle().toString());
		ListView list = list(a);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("PC-Office", text(list, 0, R.id.text1));
		assertEquals(PC, text(list, 0, R.id.text4));
	}

	@Test
	public void longTapRemovesDeviceAndSendsNewList() throws Exception {
		router.blacklist.addAll(Arrays.asList(PC, IPHONE));
		DeviceListWithIconActivity a = openBlacklist();
		ListView list = list(a);
		remove(list, 0);
		assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Arrays.asList(IPHONE), router.blacklist);
		assertFalse(stored(PC).isAddToBlackList());
	}

	/** Opens the add menu's device picker, picks the given row and hands the choice back. */
	private DeviceListWithIconActivity pick(final DeviceListWithIconActivity a, int row) throws Exception {
		// The add menu starts another DeviceListWithIconActivity, which acts as the picker.
		shadowOf(a).clickMenuItem(R.id.action_new);
		final Intent[] pick = new Intent[1];
		waitUntil("the device picker", 20, () -> (pick[0] = shadowOf(a).getNextStartedActivity()) != null);
		DeviceListWithIconActivity picker = Robolectric.buildActivity(DeviceListWithIconActivity.class, pick[0])
				.setup().get();
		// Clicking a row asks for confirmation, and accepting it sets the picker's result.
		shadowOf(list(picker)).performItemClick(row);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the confirmation, so the result is set before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing toasts lets the wait below see only the toast for this add.
		ShadowToast.reset();
		// The picker's result code and intent are delivered to the blacklist screen as the answer
		// to its pick request.
		shadowOf(a).receiveResult(pick[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitUntil("the router's answer", 20, () -> ShadowToast.getLatestToast() != null);
		// The picker is returned so tests can check its title, its list and that it finished.
		return picker;
	}

	@Test
	public void addMenuOffersOtherDevicesAndSendsNewList() throws Exception {
		router.blacklist.add(PC);
		DeviceListWithIconActivity a = openBlacklist();
		DeviceListWithIconActivity picker = pick(a, 1);
		assertEquals("选择设备加入黑名单", picker.getTitle().toString());
		ListView devices = list(picker);
		// With PC already blacklisted, the picker offers two devices, and row 1 is iPhone-Lin.
		assertEquals(2, devices.getAdapter().getCount());
		assertEquals("iPhone-Lin", text(devices, 1, R.id.text1));
		assertTrue(picker.isFinishing());

		assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list(a).getAdapter().getCount());
		// The added device follows the existing one in the router's list.
		assertEquals(Arrays.asList(PC, IPHONE), router.blacklist);
		assertTrue(stored(IPHONE).isAddToBlackList());
	}

	@Test
	public void refusalRollsListBack() throws Exception {
		router.blacklist.add(PC);
		DeviceListWithIconActivity a = openBlacklist();
		// Makes the router refuse preventnet -s; both the removal and the addition below then
		// fail.
		router.refused.add("preventnet -s");
		remove(list(a), 0);
		assertEquals("设置失败,请重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(a).getAdapter().getCount());
		// The rollback restores the row and PC's stored flag.
		assertTrue(stored(PC).isAddToBlackList());

		pick(a, 1);
		assertEquals("设置失败,请重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(a).getAdapter().getCount());
		// The failed add leaves iPhone unflagged and the router list unchanged.
		assertFalse(stored(IPHONE).isAddToBlackList());
		assertEquals(Arrays.asList(PC), router.blacklist);
	}
}
