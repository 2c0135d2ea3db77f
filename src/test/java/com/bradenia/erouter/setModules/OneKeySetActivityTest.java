package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradenia.erouter.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OneKeySetActivityTest extends SetScreenHarness {

	private OneKeySetActivity a;

	private EditText field(int include) {
		return (EditText) a.findViewById(include).findViewById(R.id.edittext);
	}

	/** Opens the screen as the drawer does and waits for the router's quick-setup values. */
	private void openRead() throws Exception {
		loginToRouter();
		a = Robolectric.buildActivity(OneKeySetActivity.class).setup().get();
		waitUntil("rapidset values", 15, () -> field(R.id.include5).getText().length() > 0);
	}

	@Test
	public void readsRouterAndOkSendsQuickSetup() throws Exception {
		openRead();
		assertEquals("拨号上网", ((TextView) a.findViewById(R.id.textview_internet_type_detail)).getText().toString());
		assertEquals("adsl0001", field(R.id.include1).getText().toString());
		assertEquals("PLC-Router", field(R.id.include5).getText().toString());
		assertEquals("WPA/WPA2加密", ((TextView) a.findViewById(R.id.textview_key_type_detail)).getText().toString());

		a.findViewById(R.id.layout_internet_type).performClick();
		WifiSetActivityTest.pick(R.id.action_dhcp);
		assertEquals(View.GONE, a.findViewById(R.id.include1).getVisibility());
		a.findViewById(R.id.layout_key_type).performClick();
		WifiSetActivityTest.pick(R.id.action_wifi_set_wpa2);
		field(R.id.include5).setText("QuickNet");
		field(R.id.include6).setText("quickpw99");
		shadowOf(a).clickMenuItem(R.id.action_ok);

		assertEquals("设置成功!", toast(15));
		assertEquals("rapidset.sh -s  --online=0 --onlineaccount=adsl0001 --onlinepw=adslpw01 --wifiname=QuickNet"
				+ " --encrypt=2 --wifipw=quickpw99", router.received.get(router.received.size() - 1));
		assertEquals("0", router.online);
		assertEquals("QuickNet", router.wifiName);
	}

	@Test
	public void okRefusesEmptyAccountNameAndShortPasswordButNotWithoutKey() throws Exception {
		openRead();
		String required = a.getString(R.string.error_field_required);
		field(R.id.include1).setText("");
		shadowOf(a).clickMenuItem(R.id.action_ok);
		assertEquals(required, field(R.id.include1).getError().toString());
		field(R.id.include1).setText("adsl0009");
		field(R.id.include2).setText("");
		shadowOf(a).clickMenuItem(R.id.action_ok);
		assertEquals(required, field(R.id.include2).getError().toString());
		field(R.id.include2).setText("pw9");
		field(R.id.include5).setText("");
		shadowOf(a).clickMenuItem(R.id.action_ok);
		assertEquals(required, field(R.id.include5).getError().toString());
		field(R.id.include5).setText("Open");
		field(R.id.include6).setText("short");
		shadowOf(a).clickMenuItem(R.id.action_ok);
		assertEquals(a.getString(R.string.error_field_too_short), field(R.id.include6).getError().toString());
		Thread.sleep(700);
		assertEquals("rapidset.sh -g", router.received.get(router.received.size() - 1));

		a.findViewById(R.id.layout_key_type).performClick();
		WifiSetActivityTest.pick(R.id.action_wifi_set_no);
		shadowOf(a).clickMenuItem(R.id.action_ok);
		assertEquals("设置成功!", toast(15));
		assertEquals("0", router.wifiEncrypt);
		assertEquals("", router.wifiPw);
		assertEquals("adsl0009", router.onlineAccount);
	}
}
