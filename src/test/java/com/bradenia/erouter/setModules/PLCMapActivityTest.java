/*
 * Tests the PLC node map. openNodes() opens it from a settings list through the "载波节点信息" entry,
 * waits for the grid to fill and idles the main looper so posted UI updates have run. The tests
 * check the header and node list under the router, that tapping a node opens its detail screen,
 * that refresh reads the router again, that extender mode still shows the parent router in the
 * header, and that recreation keeps a single fragment whose addItem appends to the grid.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.lanEntity.UDPAPInfo;
import com.bradenia.erouter.fragment.APItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.RouterStandIn;

public class PLCMapActivityTest extends SetScreenHarness {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private GridView openNodes(SetActivity set) throws Exception {
		final GridView grid = (GridView) open(set, "载波节点信息", PLCMapActivity.class).findViewById(android.R.id.list);
		waitUntil("the PLC nodes", 15, () -> grid.getAdapter().getCount() > 0);
		// Nodes arrive asynchronously; idling afterwards lets header updates posted to the main
		// thread run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return grid;
	}

	@Test
	public void listsNodesUnderRouterAndTapShowsNodeDetails() throws Exception {
		loginToRouter();
		final GridView grid = openNodes(openRouterSettings());
		// The grid's context is the map activity, used for the header and for its started intents.
		Activity map = (Activity) grid.getContext();
		assertEquals(RouterStandIn.ROUTER_SSID, text(map, R.id.ssid_parent));
		assertEquals(RouterStandIn.ROUTER_ADDRESS, text(map, R.id.ip_tv_parent));
		assertEquals(2, grid.getAdapter().getCount());

		// A real view for position 1 is built so the click behaves like a tap; it starts
		// RouterApDetailActivity, built below from that intent.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Activity detail = Robolectric.buildActivity(RouterApDetailActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		assertEquals(RouterStandIn.EXT3_SSID, text(detail, R.id.ap_detail_ssid_tv));
		assertEquals(RouterStandIn.mac(RouterStandIn.EXT3_ADDRESS, 1), text(detail, R.id.ap_detail_mac_tv));
		assertEquals("已配对", text(detail, R.id.ap_detail_paire_tv));

		synchronized (router) {
			// Dropping the second node means a refresh that really rereads the router yields one
			// item.
			router.plcNodes.remove(1);
		}
		shadowOf(map).clickMenuItem(R.id.action_refresh);
		waitUntil("the refreshed nodes", 15, () -> grid.getAdapter().getCount() == 1);
		// One read on open and one on refresh; a refresh that reused old data would leave a count
		// of 1.
		assertEquals(2, Collections.frequency(router.received, "plcinfo.sh -g"));
	}

	@Test
	public void extenderShowsItsRouterInTheHeader() throws Exception {
		synchronized (router) { // the stand-in plays extender 2
			// The extender identity is set before login, so the session sees it.
			router.extender = true;
			router.wifiName = RouterStandIn.EXT2_SSID;
			router.wifiMac = RouterStandIn.mac(RouterStandIn.EXT2_ADDRESS, 1);
			router.selfIp = RouterStandIn.EXT2_ADDRESS;
		}
		loginToRouter();
		Activity map = (Activity) openNodes(openExtenderSettings()).getContext();
		// Even as extender 2, the header shows the router's SSID, address and MAC.
		assertEquals(RouterStandIn.ROUTER_SSID, text(map, R.id.ssid_parent));
		assertEquals(RouterStandIn.ROUTER_ADDRESS, text(map, R.id.ip_tv_parent));
		assertEquals(RouterStandIn.mac(RouterStandIn.ROUTER_ADDRESS, 1), text(map, R.id.mac_tv_parent));
	}

	@Test
	public void recreatedMapShowsOneListThatAlsoTakesAnExtender() throws Exception {
		loginToRouter();
		ActivityController<PLCMapActivity> c = Robolectric.buildActivity(PLCMapActivity.class).setup();
		// The header view may not exist until the fragment is attached, so both its presence and
		// text are polled.
		waitUntil("the PLC nodes", 15, () -> c.get().findViewById(R.id.ssid_parent) != null
				&& text(c.get(), R.id.ssid_parent).equals(RouterStandIn.ROUTER_SSID));
		c.recreate(); // e.g. a rotation
		// One child shows the recreated activity did not stack a second list fragment on top of
		// the restored one.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fragment_container)).getChildCount());
		final GridView grid = (GridView) c.get().findViewById(android.R.id.list);
		waitUntil("the PLC nodes again", 15, () -> grid.getAdapter().getCount() == 2);

		// An extender found through UDPAPInfo is appended by addItem, taking the grid from 2 to 3
		// with it at position 2.
		UDPAPInfo found = new UDPAPInfo();
		found.setAPiP(RouterStandIn.EXT2_ADDRESS);
		found.setSsid(RouterStandIn.EXT2_SSID);
		((APItemFragment) c.get().getFragmentManager().findFragmentById(R.id.fragment_container)).addItem(found);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(RouterStandIn.EXT2_SSID, ((TextView) grid.getAdapter().getView(2, null, grid)
				.findViewById(R.id.text_ap_ssid)).getText().toString());
	}
}
