/*
 * Covers the internet (WAN) settings screen in two ways. The first test reaches it through the
 * router settings list, reads the account the router reports, commits a new account and password,
 * and checks the exact command sent. openWith() instead builds the screen straight from an
 * InternetInfo extra with a chosen online flag and account "acc", so visibility of the dial card
 * and field validation can be checked without a router read.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.until.lanEntity.InternetInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntenetSetActivityTest extends SetScreenHarness {

	@Test
	public void showsRouterAccountAndCommitSendsNewOne() throws Exception {
		loginToRouter();
		// open() taps the "外网设置" entry in the router's list and builds whatever activity that tap
		// starts.
		IntenetSetActivity net = open(openRouterSettings(), "外网设置", IntenetSetActivity.class);
		EditText account = (EditText) net.findViewById(R.id.edittext_wifi_name);
		assertEquals("adsl0001", account.getText().toString());
		account.setText("adsl0002");
		((EditText) net.findViewById(R.id.editPassword_wifi_password)).setText("pw0002");
		net.findViewById(R.id.button_commit_set_intenet).performClick();
		assertEquals("设置成功!", toast(15));
		// Only the last received command is checked, so any further command sent after the commit
		// would make this fail.
		assertEquals("internet.sh -s --online=1 --onlineaccount=adsl0002 --onlinepw=pw0002",
				router.received.get(router.received.size() - 1));
	}

	/**
	 * The screen reads its starting values from the "internetinfo" extra, so no router exchange
	 * happens here.
	 */
	private IntenetSetActivity openWith(String online) {
		InternetInfo info = new InternetInfo();
		info.setOnLine(online);
		info.setOnLineAccount("acc");
		return Robolectric.buildActivity(IntenetSetActivity.class,
				new Intent(app, IntenetSetActivity.class).putExtra("internetinfo", info)).setup().get();
	}

	@Test
	public void noDialCardUntilDialButtonAndEmptyFieldsRefused() throws Exception {
		// Online flag "1" shows the dial layout at once.
		assertEquals(View.VISIBLE, openWith("1").findViewById(R.id.layout_dialog).getVisibility());
		// The flag is set through a static setter on MyApplication, so it is reset in finally;
		// otherwise later tests would start with it set.
		MyApplication.setIsCaneAccessNet(true);
		try {
			assertEquals(View.GONE, openWith("1").findViewById(R.id.layout_dialog).getVisibility());
		} finally {
			MyApplication.setIsCaneAccessNet(false);
		}
		// Online flag "0" shows the no-dial layout, and the dial layout appears only after
		// button_dialog is pressed.
		IntenetSetActivity net = openWith("0");
		assertEquals(View.VISIBLE, net.findViewById(R.id.layout_noneed_dialog).getVisibility());
		assertEquals(View.GONE, net.findViewById(R.id.layout_dialog).getVisibility());
		net.findViewById(R.id.button_dialog).performClick();
		assertEquals(View.VISIBLE, net.findViewById(R.id.layout_dialog).getVisibility());
		EditText account = (EditText) net.findViewById(R.id.edittext_wifi_name);
		EditText pw = (EditText) net.findViewById(R.id.editPassword_wifi_password);
		assertEquals("acc", account.getText().toString());
		// Account is prefilled with "acc" and password is empty, so the first commit marks the
		// password as required; clearing the account then marks the account.
		net.findViewById(R.id.button_commit_set_intenet).performClick();
		assertEquals(net.getString(R.string.error_field_required), pw.getError().toString());
		account.setText("");
		net.findViewById(R.id.button_commit_set_intenet).performClick();
		assertEquals(net.getString(R.string.error_field_required), account.getError().toString());
	}
}
