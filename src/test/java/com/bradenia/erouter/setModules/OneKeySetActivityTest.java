/*
 * Tests the quick-setup screen. The field a is set by each test before field() and ok() use it;
 * field() finds the EditText inside an include layout, and ok() presses the OK menu item and
 * returns one field's error as text. openRead() logs in, builds the screen and waits for the
 * router's values to fill in. The tests cover reading and sending, rejecting each bad field in
 * turn, and a failed read that forces a connection type to be chosen before anything is sent.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.bradenia.erouter.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OneKeySetActivityTest extends SetScreenHarness {

	/**
	 * Shared by the helpers; each test assigns it before calling field() or ok().
	 */
	private OneKeySetActivity a;

	private EditText field(int include) {
		// Every include wraps a child with id edittext, so the include id picks which field is
		// returned.
		return (EditText) a.findViewById(include).findViewById(R.id.edittext);
	}

	/** Opens the screen as the drawer does and waits for the router's quick-setup values. */
	private void openRead() throws Exception {
		loginToRouter();
		a = Robolectric.buildActivity(OneKeySetActivity.class).setup().get();
		// include5 holds the wifi name, so it filling in shows the read has finished.
		waitUntil("rapidset values", 15, () -> field(R.id.include5).getText().length() > 0);
	}

	private String ok(int errorField) {
		shadowOf(a).clickMenuItem(R.id.action_ok);
		// String.valueOf turns a missing error into "null", so a missing error fails the
		// comparison instead of throwing.
		return String.valueOf(field(errorField).getError());
	}

	@Test
	public void readsRouterAndOkSendsQuickSetup() throws Exception {
		openRead();
		// Both type labels come from the router's current settings.
		assertEquals("拨号上网", ((TextView) a.findViewById(R.id.textview_internet_type_detail)).getText().toString());
		assertEquals("adsl0001", field(R.id.include1).getText().toString());
		assertEquals("WPA/WPA2加密", ((TextView) a.findViewById(R.id.textview_key_type_detail)).getText().toString());
		a.findViewById(R.id.layout_internet_type).performClick();
		WifiSetActivityTest.pick(R.id.action_dhcp);
		a.findViewById(R.id.layout_key_type).performClick();
		WifiSetActivityTest.pick(R.id.action_wifi_set_wpa2);
		field(R.id.include5).setText("QuickNet");
		field(R.id.include6).setText("quickpw99");
		shadowOf(a).clickMenuItem(R.id.action_ok);

		assertEquals("设置成功!", toast(15));
		// DHCP gives --online=0 while the read account and password still go along, and WPA2 gives
		// --encrypt=2; the double space after -s is matched exactly.
		assertEquals("rapidset.sh -s  --online=0 --onlineaccount=adsl0001 --onlinepw=adslpw01 --wifiname=QuickNet"
				+ " --encrypt=2 --wifipw=quickpw99", router.received.get(router.received.size() - 1));
		assertEquals("QuickNet", router.wifiName);
	}

	@Test
	public void okRefusesEmptyAccountNameAndShortPasswordButNotWithoutKey() throws Exception {
		openRead();
		String required = a.getString(R.string.error_field_required);
		// Each step fixes the previous field and breaks the next, so the errors come one at a
		// time: account, password, wifi name, then the too-short key "short".
		field(R.id.include1).setText("");
		assertEquals(required, ok(R.id.include1));
		field(R.id.include1).setText("adsl0009");
		field(R.id.include2).setText("");
		assertEquals(required, ok(R.id.include2));
		field(R.id.include2).setText("pw9");
		field(R.id.include5).setText("");
		assertEquals(required, ok(R.id.include5));
		field(R.id.include5).setText("Open");
		field(R.id.include6).setText("short");
		assertEquals(a.getString(R.string.error_field_too_short), ok(R.id.include6));
		Thread.sleep(700);
		// After all refusals the last command is still the initial read, proving none of them sent
		// a set.
		assertEquals("rapidset.sh -g", router.received.get(router.received.size() - 1));

		a.findViewById(R.id.layout_key_type).performClick();
		// With no key, the short key "short" no longer blocks: the command carries --encrypt=0 and
		// an empty --wifipw.
		WifiSetActivityTest.pick(R.id.action_wifi_set_no);
		shadowOf(a).clickMenuItem(R.id.action_ok);
		assertEquals("设置成功!", toast(15));
		// --online=1 comes from the dial-up type the read filled in, which these edits never
		// changed.
		assertEquals("rapidset.sh -s  --online=1 --onlineaccount=adsl0009 --onlinepw=pw9 --wifiname=Open"
				+ " --encrypt=0 --wifipw=", router.received.get(router.received.size() - 1));
	}

	@Test
	public void failedReadAsksForConnectionTypeBeforeSending() throws Exception {
		loginToRouter();
		synchronized (router) {
			// Registered before the screen is built, so its initial read is the one refused.
			router.refused.add("rapidset -g");
		}
		a = Robolectric.buildActivity(OneKeySetActivity.class).setup().get();
		assertEquals("获取信息失败,请重试!", toast(15));
		field(R.id.include5).setText("QuickNet");
		field(R.id.include6).setText("quickpw99");
		shadowOf(a).clickMenuItem(R.id.action_ok);
		Thread.sleep(700);
		// With the type unknown after a failed read, OK sends no set and instead marks the type
		// text view as required.
		assertFalse(router.received.get(router.received.size() - 1).startsWith("rapidset.sh -s"));
		TextView type = (TextView) a.findViewById(R.id.textview_internet_type_detail);
		assertEquals(a.getString(R.string.error_field_required), String.valueOf(type.getError()));

		a.findViewById(R.id.layout_internet_type).performClick();
		WifiSetActivityTest.pick(R.id.action_dhcp);
		ShadowToast.reset();
		shadowOf(a).clickMenuItem(R.id.action_ok);
		assertEquals("设置成功!", toast(15));
		// Nothing was read, so account and password are empty; --encrypt=3 is what the screen
		// sends with its key type left untouched after a failed read.
		assertEquals("rapidset.sh -s  --online=0 --onlineaccount= --onlinepw= --wifiname=QuickNet --encrypt=3"
				+ " --wifipw=quickpw99", router.received.get(router.received.size() - 1));
	}
}
