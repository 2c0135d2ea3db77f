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
		assertEquals("192.168.2.254", ((EditText) ap.findViewById(R.id.edittext_wifi_ip)).getText().toString());
		ap.findViewById(R.id.layout_key_type).performClick();
		WifiSetActivityTest.pick(R.id.action_wifi_set_wpa);
		name.setText("Wide");
		((EditText) ap.findViewById(R.id.edittext_wifi_password)).setText("widepass1");
		ap.findViewById(R.id.button_commit_set_wifi).performClick();
		assertEquals("设置成功!", toast(15));
		assertEquals("apmode.sh -s --ip=192.168.2.254 --wifiname=Wide --encrypt=1 --wifipw=widepass1",
				router.received.get(router.received.size() - 1));
		assertTrue(router.extender);
	}

	@Test
	public void startRefusesEmptyFieldsShortPasswordAndBadIp() throws Exception {
		WiFiInfo info = new WiFiInfo();
		info.setsWifiname("Wide");
		info.setsWifipw("widepass1");
		info.setsEncrypt("0");
		APModeActivity ap = Robolectric.buildActivity(APModeActivity.class,
				new Intent(app, APModeActivity.class).putExtra("wifiinfo", info)).setup().get();
		EditText name = (EditText) ap.findViewById(R.id.edittext_wifi_name);
		EditText pw = (EditText) ap.findViewById(R.id.edittext_wifi_password);
		EditText ip = (EditText) ap.findViewById(R.id.edittext_wifi_ip);
		String required = ap.getString(R.string.error_field_required);
		String[][] cases = { { "", "widepass1", "192.168.2.254" }, { "Wide", "", "192.168.2.254" },
				{ "Wide", "widepass1", "" }, { "Wide", "short", "192.168.2.254" }, { "Wide", "widepass1", "192.168.2.256" } };
		EditText[] flagged = { name, pw, ip, pw, ip };
		String[] errors = { required, required, required, ap.getString(R.string.error_field_too_short), "ip地址不正确" };
		for (int i = 0; i < cases.length; i++) {
			name.setError(null);
			pw.setError(null);
			ip.setError(null);
			name.setText(cases[i][0]);
			pw.setText(cases[i][1]);
			ip.setText(cases[i][2]);
			ap.findViewById(R.id.button_commit_set_wifi).performClick();
			assertEquals("case " + i, errors[i], String.valueOf(flagged[i].getError()));
		}
		assertNull(ShadowDialog.getLatestDialog());
	}
}
