/*
 * Puts a Router into MyApplication, opens ShareRouterActivity and checks its three labelled
 * fields. Pressing the share button must start a chooser wrapping a plain-text ACTION_SEND whose
 * text is those same three lines joined by newlines.
 */
package com.bradenia.erouter.mainModules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.model.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareRouterActivityTest {

	@After
	public void noRouter() {
		// setRouter is a static call, so clearing it after each test keeps this router out of
		// other tests.
		MyApplication.setRouter(null);
	}

	@Test
	public void showsRouterAndHandsItToTheShareSheet() {
		Router router = new Router();
		router.setRouterSSID("PLC-Router");
		router.setRoutermacAdress("00:11:22:01:00:01");
		router.setRouterVer("V2.1.0");
		MyApplication.setRouter(router);
		ShareRouterActivity share = Robolectric.buildActivity(ShareRouterActivity.class).setup().get();
		String shown = ((TextView) share.findViewById(R.id.share_router_ssid)).getText() + "\n"
				+ ((TextView) share.findViewById(R.id.share_router_mac)).getText() + "\n"
				+ ((TextView) share.findViewById(R.id.share_router_version)).getText();
		assertEquals("路由器名称：PLC-Router\n路由器MAC：00:11:22:01:00:01\n路由器版本：V2.1.0", shown);

		share.findViewById(R.id.share_router_button).performClick();
		// The chooser is the activity actually started; the send intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
