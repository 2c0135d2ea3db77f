/*
 * Exercises the per-device screen against the RouterHarness router after a login and
 * ManageDeviceInfoTest.loadDevices. PC is put on the router's blacklist first, so it loads as
 * blocked. Screens are opened by the stored DeviceInfo id. commit taps the commit button and waits
 * for a new toast, and sets keeps only the router's received commands that contain -s. The tests
 * cover the fields shown, renaming through the edit menu, commit order and storage, rollback on a
 * refused command, and a commit with nothing changed.
 */
package com.bradenia.erouter.mainModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.ANDROID;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.PC;
import static com.bradenia.erouter.channel.api.ManageDeviceInfoTest.stored;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.api.ManageDeviceInfoTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

public class DeviceActivityTest extends RouterHarness {

	@Before
	public void loadDevices() throws Exception {
		assertTrue(login("admin"));
		// Must come before loadDevices, so the stored PC entry starts out blocked and absent from
		// the DHCP list.
		router.blacklist.add(PC);
		ManageDeviceInfoTest.loadDevices(app);
	}

	private DeviceActivity open(String mac) {
		// The extra is the database id, not the MAC. Without a matching id the screen closes, as
		// the end of showsConnectionIpAndMac checks.
		Intent intent = new Intent(app, DeviceActivity.class).putExtra("id", stored(mac).getId());
		return Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
	}

	private String text(DeviceActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Commits and waits for the result toast; returns its text. */
	private String commit(DeviceActivity a) throws Exception {
		// Counting toasts before the click lets the wait tell the new result toast from earlier
		// ones, even when the text is the same.
		final int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.button_commit).performClick();
		waitUntil("the commit result", 20, () -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	private List<String> sets() {
		// Keeps only set commands. The get commands sent while loading devices are ignored.
		return router.received.stream().filter(c -> c.contains(" -s")).collect(Collectors.toList());
	}

	@Test
	public void showsConnectionIpAndMac() {
		DeviceActivity a = open(ANDROID);
		assertEquals("android-5a3c21", a.getTitle().toString());
		assertEquals("已连接", text(a, R.id.device_connect_text));
		assertEquals("192.168.1.100", text(a, R.id.textview_access_ip));
		assertEquals(ANDROID, text(a, R.id.textview_access_mactitle));
		// Level 1 with the limit toggle checked is how ANDROID's loaded speed setting appears.
		assertEquals(1, ((SeekBar) a.findViewById(R.id.seekBar_netorder_access)).getProgress());
		assertTrue(((CheckBox) a.findViewById(R.id.toggle_setLevel)).isChecked());

		DeviceActivity pc = open(PC); // blocked, so not in the DHCP list
		assertEquals("未连接", text(pc, R.id.device_connect_text));
		assertEquals("0.0.0.0", text(pc, R.id.textview_access_ip));
		assertTrue(((CheckBox) pc.findViewById(R.id.toggle_stealnet_access)).isChecked());
		assertFalse(((CheckBox) pc.findViewById(R.id.toggle_setLevel)).isChecked());

		// no device under the id (none given, or since deleted): the screen closes
		assertTrue(Robolectric.buildActivity(DeviceActivity.class, new Intent(app, DeviceActivity.class)).setup().get()
				.isFinishing());
	}

	static void rename(DeviceActivity a, String alias) {
		// Opens the edit dialog through the action_edit menu item, types the alias and confirms.
		// It then idles the main looper so the posted title update runs before callers check it.
		shadowOf(a).clickMenuItem(R.id.action_edit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edittext)).setText(alias);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void renameStoresAliasAndRetitles() {
		DeviceActivity a = open(ANDROID);
		rename(a, "Tablet");
		assertEquals("Tablet", stored(ANDROID).getAlias());
		assertEquals("Tablet", a.getSupportActionBar().getTitle().toString());
		// An empty alias is ignored: both the stored alias and the title of a freshly opened
		// screen stay Tablet.
		rename(a, "");
		assertEquals("Tablet", stored(ANDROID).getAlias());
		assertEquals("Tablet", open(ANDROID).getTitle().toString());
	}

	@Test
	public void commitSendsSpeedThenBlacklistAndStoresThem() throws Exception {
		DeviceActivity a = open(ANDROID);
		// One tap on each row turns blocking on and moves the speed level to 2. The commit then
		// sends two set commands, speed first.
		a.findViewById(R.id.layout_stealnet_access).performClick();
		a.findViewById(R.id.layout_netorder_access).performClick();
		assertEquals("设置成功!", commit(a));
		assertEquals(2, sets().size());
		// A speed-list entry is MAC#level. The blacklist joins MACs with @, with ANDROID appended
		// after the PC already on it.
		assertEquals("smartspeed.sh -s --speedlist=" + ANDROID + "#2", sets().get(0));
		assertEquals("preventnet.sh -s --blacklist=" + PC + "@" + ANDROID, sets().get(1));
		assertEquals("2", router.speeds.get(ANDROID));
		assertTrue(router.blacklist.contains(ANDROID));
		assertEquals(2, stored(ANDROID).getPermissionLevel());
		assertTrue(stored(ANDROID).isAddToBlackList());
	}

	@Test
	public void refusedCommandRestoresOldValue() throws Exception {
		DeviceActivity a = open(ANDROID);
		CheckBox blocked = (CheckBox) a.findViewById(R.id.toggle_stealnet_access);
		SeekBar level = (SeekBar) a.findViewById(R.id.seekBar_netorder_access);
		// Refusing only preventnet -s makes the blacklist command fail while the speed command,
		// sent first, succeeds.
		router.refused.add("preventnet -s");
		a.findViewById(R.id.layout_stealnet_access).performClick();
		a.findViewById(R.id.layout_netorder_access).performClick();
		assertEquals("设置失败,请重试!", commit(a));
		// Only the refused setting rolls back: the block toggle and its stored flag revert.
		assertFalse(blocked.isChecked());
		assertFalse(stored(ANDROID).isAddToBlackList());
		assertEquals(2, stored(ANDROID).getPermissionLevel()); // the speed was confirmed

		// Now the speed command is refused too. Turning the limit off fails, so the seek bar comes
		// back enabled at level 2, both on screen and on the router.
		router.refused.add("smartspeed -s");
		((CheckBox) a.findViewById(R.id.toggle_setLevel)).performClick(); // limit off
		assertEquals("设置失败,请重试!", commit(a));
		assertTrue(level.isEnabled());
		assertEquals(2, level.getProgress());
		assertEquals(2, stored(ANDROID).getPermissionLevel());
		assertEquals("2", router.speeds.get(ANDROID));
	}

	@Test
	public void unchangedCommitSucceedsWithoutSending() throws Exception {
		DeviceActivity a = open(ANDROID);
		a.findViewById(R.id.layout_stealnet_access).performClick();
		// Two taps restore the original block state, so the commit finds no difference, sends
		// nothing and still reports success.
		a.findViewById(R.id.layout_stealnet_access).performClick();
		assertEquals("设置成功!", commit(a));
		assertTrue(sets().isEmpty());
	}
}
