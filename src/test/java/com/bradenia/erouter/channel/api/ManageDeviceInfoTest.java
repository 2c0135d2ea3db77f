/*
 * Exercises ManageDeviceInfo's device chain, whose results end up in DeviceInfo rows stored with
 * LitePal and in the list passed to the callback. The public static helpers make the RouterStandIn
 * router current, run the chain and block until its callback fires, and fetch the single stored
 * row for a MAC. Each test changes the router's dhcp, blacklist, speeds or refused lists after
 * login, runs the chain, and compares the returned list and the stored rows. The last two tests
 * cover failure: no current router, and a refused command.
 */
package com.bradenia.erouter.channel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.model.Router;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.RouterStandIn;

public class ManageDeviceInfoTest extends RouterHarness {

	public static final String ANDROID = "60:01:94:00:00:01";
	public static final String IPHONE = "60:01:94:00:00:02";
	public static final String PC = "60:01:94:00:00:03";

	/** Makes the stand-in's router the current one, as MainActivity does with its "LoginMAC". */
	public static void useRouter() {
		String mac = RouterStandIn.mac(RouterStandIn.ROUTER_ADDRESS, 1);
		// Looking the row up by MAC first lets repeated calls reuse one Router row instead of
		// adding duplicates; save then inserts or updates it.
		List<Router> routers = DataSupport.where("routermacAdress = ?", mac).find(Router.class);
		Router router = routers.isEmpty() ? new Router() : routers.get(0);
		router.setRoutermacAdress(mac);
		router.save();
		MyApplication.setRouter(router);
	}

	/**
	 * Runs the app's device chain (wifidhcp, preventnet, smartspeed) for the stand-in's router and
	 * returns its result, or null when the chain reports failure.
	 */
	public static List<DeviceInfo> loadDevices(Context ctx) throws Exception {
		useRouter();
		// Slot 0 gets the success flag and slot 1 the list; slot 0 stays null until the callback
		// runs, which is what the wait below polls.
		final Object[] result = new Object[2];
		ManageDeviceInfo manage = new ManageDeviceInfo(ctx);
		manage.setShowProgress(false);
		manage.getAllDeviceInfoList(new IOnSearchDeviceInfoResult() {
			@Override
			public void OnSearchResult(boolean ifSuccess, List<DeviceInfo> list) {
				result[0] = ifSuccess;
				result[1] = list;
			}
		});
		waitUntil("the device chain", 20, () -> result[0] != null);
		@SuppressWarnings("unchecked")
		List<DeviceInfo> list = (List<DeviceInfo>) result[1];
		return list;
	}

	/** The one stored row of the device. */
	public static DeviceInfo stored(String mac) {
		List<DeviceInfo> rows = DataSupport.where("macAdress = ?", mac).find(DeviceInfo.class);
		// Requiring exactly one row also catches a reload that inserted a duplicate instead of
		// updating.
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	@Test
	public void chainStoresDhcpBlacklistAndSpeedInTable() throws Exception {
		login("admin");
		router.blacklist.add(PC); // blocked: left out of the DHCP list, known from the blacklist
		router.blacklist.add("60:01:94:00:00:09");
		router.dhcp.add("60:01:94:00:00:09#192.168.1.109#TV-Hall");
		// The iPhone's speed entry "2" should come back as permission level 2.
		router.speeds.put(IPHONE, "2");
		List<DeviceInfo> all = loadDevices(app);
		// Four devices: the three named MACs plus the TV added above.
		assertEquals(4, all.size());
		DeviceInfo android = stored(ANDROID);
		assertEquals("android-5a3c21", android.getName());
		assertEquals("192.168.1.100", android.getIpAdress());
		assertTrue(android.isConnect());
		assertEquals(1, android.getPermissionLevel());
		assertEquals(R.drawable.ic_device_android, android.getIconid());
		// The row carries the id of the router made current by useRouter.
		assertEquals(MyApplication.getRouter().getRouterid(), android.getRouterid());
		assertEquals(R.drawable.ic_device_apple, stored(IPHONE).getIconid());
		assertEquals(2, stored(IPHONE).getPermissionLevel());

		DeviceInfo tv = stored("60:01:94:00:00:09");
		assertEquals("TV-Hall", tv.getName());
		// The TV is in both the DHCP list and the blacklist; it is expected to be stored as
		// blacklisted, not connected, with level -1.
		assertTrue(tv.isAddToBlackList());
		assertFalse(tv.isConnect());
		assertEquals(-1, tv.getPermissionLevel());
	}

	@Test
	public void reloadUpdatesRowsAndClearsOldFlags() throws Exception {
		login("admin");
		router.blacklist.add(PC);
		loadDevices(app);
		DeviceInfo android = stored(ANDROID);
		// The alias is the user's own field and must survive the reload below, while the
		// router-fed fields change.
		android.setAlias("Tablet");
		android.update(android.getId());

		// the PC is let in again, the phone leaves, the tablet gets a new address, limits are lifted
		router.blacklist.clear();
		router.speeds.clear();
		// Index 1 is the phone's lease; index 0 is rewritten to give the tablet a new address and
		// host name.
		router.dhcp.remove(1);
		router.dhcp.set(0, ANDROID + "#192.168.1.150#android-new");
		// A lease with "*" in place of MAC and name must not become a row, as the last assertion
		// checks.
		router.dhcp.add("*#192.168.1.199#*");
		List<DeviceInfo> all = loadDevices(app);

		assertEquals(3, all.size());
		android = stored(ANDROID);
		assertEquals("Tablet", android.getAlias());
		assertEquals("android-new", android.getName());
		assertEquals("192.168.1.150", android.getIpAdress());
		// With the speed list cleared, the tablet's level reads -1.
		assertEquals(-1, android.getPermissionLevel());
		// The phone that left stays as a row but is marked not connected.
		assertFalse(stored(IPHONE).isConnect());
		assertFalse(stored(PC).isAddToBlackList());
		assertTrue(stored(PC).isConnect());
		assertTrue(DataSupport.where("macAdress = ?", "*").find(DeviceInfo.class).isEmpty());
	}

	@Test
	public void devicesWithoutHostNameAreStored() throws Exception {
		login("admin");
		// Lease lines ending in "#" carry an empty host name; both devices must still be stored, 3
		// + 2 = 5, the first with name "".
		router.dhcp.add("60:01:94:00:00:09#192.168.1.109#");
		router.dhcp.add("60:01:94:00:00:0A#192.168.1.110#");
		router.blacklist.add("60:01:94:00:00:0A");
		assertEquals(5, loadDevices(app).size());
		assertEquals("", stored("60:01:94:00:00:09").getName());
		assertTrue(stored("60:01:94:00:00:0A").isAddToBlackList());
	}

	@Test
	public void noRouterYetReportsFailureWithoutCrash() throws Exception {
		MyApplication.setRouter(null);
		final Object[] result = new Object[1];
		ManageDeviceInfo manage = new ManageDeviceInfo(app);
		// The constructor shows the failure toast already, before any request is made.
		assertEquals("程序出现问题，请退出从新登陆", ShadowToast.getTextOfLatestToast());
		manage.setShowProgress(false);
		manage.getAllDeviceInfoList(new IOnSearchDeviceInfoResult() {
			@Override
			public void OnSearchResult(boolean ifSuccess, List<DeviceInfo> list) {
				result[0] = ifSuccess;
			}
		});
		waitUntil("the failed chain", 20, () -> result[0] != null);
		// The chain reports false through the callback instead of throwing.
		assertEquals(false, result[0]);
	}

	@Test
	public void refusedStepEndsChainWithFailure() throws Exception {
		assertTrue(login("admin"));
		// Refusing either the last step (smartspeed) or the first (wifidhcp) ends the chain with a
		// null list; refused is cleared in between so only one command is refused at a time.
		router.refused.add("smartspeed -g");
		assertEquals(null, loadDevices(app));
		router.refused.clear();
		router.refused.add("wifidhcp -g");
		assertEquals(null, loadDevices(app));
	}
}
