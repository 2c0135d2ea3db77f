/*
 * Logs in, opens the 路由MAC entry of the router settings and checks the PhotoBackupActivity screen.
 * It expects the four addresses RouterStandIn.mac derives from ROUTER_ADDRESS with indexes 1 to 4,
 * shown in the Wi-Fi, WAN, LAN and PLC fields in that order.
 */
package com.bradenia.erouter.mainModules;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.setModules.SetScreenHarness;

import org.junit.Test;

import standin.RouterStandIn;

public class PhotoBackupActivityTest extends SetScreenHarness {

	@Test
	public void routerMacEntryShowsTheFourMacs() throws Exception {
		loginToRouter();
		final PhotoBackupActivity macs = open(openRouterSettings(), "路由MAC", PhotoBackupActivity.class);
		final TextView plc = (TextView) macs.findViewById(R.id.textview_mac_plc);
		// Only the PLC field is polled, for up to 15 seconds. The other three are read once it is
		// non-empty, so they must already be filled by then.
		waitUntil("the MACs", 15, () -> plc.getText().length() > 0);
		String a = RouterStandIn.ROUTER_ADDRESS;
		assertEquals(RouterStandIn.mac(a, 1), ((TextView) macs.findViewById(R.id.textview_mac_wifi)).getText().toString());
		assertEquals(RouterStandIn.mac(a, 2), ((TextView) macs.findViewById(R.id.textview_mac_wan)).getText().toString());
		assertEquals(RouterStandIn.mac(a, 3), ((TextView) macs.findViewById(R.id.textview_mac_lan)).getText().toString());
		assertEquals(RouterStandIn.mac(a, 4), plc.getText().toString());
	}
}
