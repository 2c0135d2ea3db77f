/*
 * Checks that the factory-reset entry sends the reset-and-reboot command, restores the router's
 * wifi name, shows the disconnect dialog and closes the screen.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.bradenia.erouter.R;

import org.junit.Test;

public class ReSetActivityTest extends SetScreenHarness {

	@Test
	public void resetRestoresRouterDefaultsAndDropShowsDisconnectDialog() throws Exception {
		loginToRouter();
		synchronized (router) {
			// A changed name makes "PLC-Router" afterwards prove defaults were restored.
			router.wifiName = "Changed";
		}
		ReSetActivity reset = open(openRouterSettings(), "恢复出厂设置", ReSetActivity.class);
		Button button = (Button) reset.findViewById(R.id.btn_commit);
		assertEquals("重置路由器", button.getText().toString());
		button.performClick();
		assertEquals("设置成功!", toast(5));
		// The reset drops the session, so the disconnect dialog has to be dismissed before the
		// command is checked.
		RestartActivityTest.closeDisconnectDialog();
		assertEquals("jffs2reset -y && reboot &", router.received.get(router.received.size() - 1));
		assertEquals("PLC-Router", router.wifiName);
		assertTrue(reset.isFinishing());
	}
}
