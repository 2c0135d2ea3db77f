/*
 * Tests APModeActivity, the extender-mode form. It runs once through the logged-in settings flow,
 * checking the apmode.sh command the router receives. It runs once more opened directly with an
 * empty WiFiInfo, checking that each invalid field blocks the commit with its error.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.lanEntity.WiFiInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class APModeActivityTest extends SetScreenHarness {

	@Test
	public void extenderModeReadsWifiAndStartSendsApMode() throws Exception {
		loginToRouter();
		APModeActivity ap = open(openExtenderSettings(), "扩充WIFI覆盖模式", APModeActivity.class);
		EditText name = (EditText) ap.findViewById(R.id.edittext_wifi_name);
		assertEquals("PLC-Router", name.getText().toString());
		ap.findViewById(R.id.layout_key_type).performClick();
		// Picks WPA in the key-type menu, which the command carries as encrypt=1.
		WifiSetActivityTest.pick(R.id.action_wifi_set_wpa);
		name.setText("Wide");
		((EditText) ap.findViewById(R.id.edittext_wifi_password)).setText("widepass1");
		ap.findViewById(R.id.button_commit_set_wifi).performClick();
		assertEquals("设置成功!", toast(15));
		// The IP field is never edited, so the command carries the form's default 192.168.2.254.
		// The last received command is the one the commit sent.
		assertEquals("apmode.sh -s --ip=192.168.2.254 --wifiname=Wide --encrypt=1 --wifipw=widepass1",
				router.received.get(router.received.size() - 1));
		assertTrue(router.extender);
	}

	@Test
	public void startRefusesEmptyFieldsShortPasswordAndBadIp() throws Exception {
		WiFiInfo info = new WiFiInfo();
		APModeActivity ap = Robolectric.buildActivity(APModeActivity.class,
				new Intent(app, APModeActivity.class).putExtra("wifiinfo", info)).setup().get();
		EditText[] f = { (EditText) ap.findViewById(R.id.edittext_wifi_name),
				(EditText) ap.findViewById(R.id.edittext_wifi_password), (EditText) ap.findViewById(R.id.edittext_wifi_ip) };
		String required = ap.getString(R.string.error_field_required);
		// Each row: name, password, IP, index of the field expected to carry the error, and the
		// error text.
		String[][] cases = { { "", "widepass1", "192.168.2.254", "0", required },
				{ "Wide", "", "192.168.2.254", "1", required }, { "Wide", "widepass1", "", "2", required },
				{ "Wide", "short", "192.168.2.254", "1", ap.getString(R.string.error_field_too_short) },
				{ "Wide", "widepass1", "192.168.2.256", "2", "ip地址不正确" } };
		for (String[] c : cases) {
			for (int i = 0; i < 3; i++) {
				// Clearing errors first keeps an error from an earlier case from satisfying a
				// later one.
				f[i].setError(null);
				f[i].setText(c[i]);
			}
			ap.findViewById(R.id.button_commit_set_wifi).performClick();
			// String.valueOf turns a missing error into "null", so a case that sets no error fails
			// with its inputs as the message.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[4], String.valueOf(f[Integer.parseInt(c[3])].getError()));
		}
		// No dialog means no case got past validation far enough to open one.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
