/*
 * Tests the dashboard MainActivity against the RouterHarness router. It covers storing the login
 * MAC string, the ordered device chain, the traffic gauges, the internet check, the router or
 * extender layout, the one-time quick-set help, the list and drawer navigation, double-back exit
 * and the disconnect dialog. openDashboard logs in, passes a LoginMAC extra of MAC#version#SSID,
 * then waits for the latest ProgressDialog to close. NetCheck's URL points at a closed local port
 * for every test and is restored afterwards, unless a test sets its own local server.
 */
package com.bradenia.erouter.mainModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.erouter.LogActivity;
import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.WelcomeActivity;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.api.ManageDeviceInfoTest;
import com.bradenia.erouter.channel.model.DeviceInfo;
import com.bradenia.erouter.channel.model.Mlog;
import com.bradenia.erouter.channel.model.Router;
import com.bradenia.erouter.channel.until.Decoder;
import com.bradenia.erouter.channel.until.lanEntity.MonitorSpeedInfo;
import com.bradenia.erouter.menuModules.AboutActivity;
import com.bradenia.erouter.monitor.NetCheck;
import com.bradenia.erouter.monitor.TrafficInfo;
import com.bradenia.erouter.monitor.TrafficMonitor;
import com.bradenia.erouter.setModules.OneKeySetActivity;
import com.bradenia.erouter.setModules.SetActivity;
import com.bradenia.erouter.view.MHelpDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Phone;
import standin.RouterStandIn;

public class MainActivityTest extends RouterHarness {

	/**
	 * The router MAC comes from RouterStandIn.mac with index 1. LOGIN_MAC adds version and SSID
	 * after # separators, the form the dashboard splits into fields.
	 */
	private static final String MAC = RouterStandIn.mac(RouterStandIn.ROUTER_ADDRESS, 1);
	private static final String LOGIN_MAC = MAC + "#" + RouterStandIn.VERSION + "#" + RouterStandIn.ROUTER_SSID;

	/**
	 * The property value held before the test, or null when it was unset, so restoreNetCheck can
	 * undo the change exactly.
	 */
	private String savedNetCheckUrl;

	/** Keeps the dashboard's internet check off the outside network: a closed port here. */
	@Before
	public void pointNetCheckHere() {
		savedNetCheckUrl = System.getProperty(NetCheck.URL_PROPERTY);
		// Port 1 on loopback has nothing listening, so the check's connection is refused.
		System.setProperty(NetCheck.URL_PROPERTY, "http://127.0.0.1:1/");
	}

	@After
	public void restoreNetCheck() {
		// clearProperty is needed when nothing was set, because System.setProperty throws on a
		// null value.
		if (savedNetCheckUrl == null)
			System.clearProperty(NetCheck.URL_PROPERTY);
		else
			System.setProperty(NetCheck.URL_PROPERTY, savedNetCheckUrl);
	}

	private static Intent dashboardIntent(String loginMac) {
		return new Intent().putExtra("LoginMAC", loginMac);
	}

	/** Logs in and opens the dashboard as the login page does; waits until its device chain ends. */
	private ActivityController<MainActivity> openDashboard() throws Exception {
		assertTrue(login("admin"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				dashboardIntent(LOGIN_MAC)).setup();
		waitForDeviceChain();
		return c;
	}

	/** Waits until the dashboard's latest device load has closed its progress dialog. */
	private static void waitForDeviceChain() throws Exception {
		waitUntil("the device chain", 20, () -> {
			Dialog progress = null;
			// Keeps the last ProgressDialog in the list. After the drawer reloads the dashboard,
			// the wait therefore follows the new load, not an old closed dialog.
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog)
					progress = d;
			// No dialog yet means the load has not begun, which counts as unfinished.
			return progress != null && !progress.isShowing();
		});
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static int imageRes(MainActivity main, int id) {
		// Compares drawables by the resource id they were created from.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loginMacIsStoredAsRouterThenUpdated() {
		// create() alone suffices, because the Router row and lastLoginMac are written during
		// creation.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboardIntent(LOGIN_MAC)).create().get();
		List<Router> rows = DataSupport.findAll(Router.class);
		assertEquals(1, rows.size());
		assertEquals(RouterStandIn.VERSION, rows.get(0).getRouterVer());
		assertEquals(RouterStandIn.ROUTER_SSID, rows.get(0).getRouterSSID());
		assertEquals(rows.get(0).getRouterid(), MyApplication.getRouter().getRouterid());
		// This preference file is lowercase erouter, separate from the Erouter file that holds
		// isNeedGuide.
		assertEquals(MAC, main.getSharedPreferences("erouter", 0).getString("lastLoginMac", null));

		// the same router again, with a new version and SSID: its row is updated, not doubled
		Robolectric.buildActivity(MainActivity.class, dashboardIntent(MAC + "#V2.2.0#Home")).create();
		rows = DataSupport.findAll(Router.class);
		assertEquals(1, rows.size());
		assertEquals("V2.2.0", rows.get(0).getRouterVer());
		assertEquals("Home", rows.get(0).getRouterSSID());
		assertEquals(MAC, main.getSharedPreferences("erouter", 0).getString("lastLoginMac", null));
		assertEquals(rows.get(0).getRouterid(), MyApplication.getRouter().getRouterid());

		// a MAC alone leaves version and SSID empty
		Robolectric.buildActivity(MainActivity.class, dashboardIntent("00:11:22:33:44:55")).create();
		// A bare MAC has no # parts. A second Router row is created for this different MAC, with
		// empty version and SSID.
		Router other = DataSupport.where("routermacAdress = ?", "00:11:22:33:44:55").find(Router.class).get(0);
		assertEquals("", other.getRouterVer());
		assertEquals("", other.getRouterSSID());
	}

	@Test
	public void deviceChainStoresRouterDevices() throws Exception {
		// the chain's decode rules are ManageDeviceInfoTest's; here the dashboard runs it in order
		openDashboard();
		// The indexOf order proves the DHCP list, then the blacklist, then the speed list were
		// requested. A missing command gives -1, which breaks one of the comparisons.
		int dhcp = router.received.indexOf("wifidhcp.sh -g");
		assertTrue(dhcp >= 0 && dhcp < router.received.indexOf("preventnet.sh -g")
				&& router.received.indexOf("preventnet.sh -g") < router.received.indexOf("smartspeed.sh -g"));
		// Three DeviceInfo rows are stored, with names taken from the router's DHCP reply.
		assertEquals(3, DataSupport.findAll(DeviceInfo.class).size());
		assertEquals("android-5a3c21", ManageDeviceInfoTest.stored("60:01:94:00:00:01").getName());
	}

	@Test
	public void trafficMonitorFollowsRouterCountersAndSpeedTestDrivesGauges() throws Exception {
		MainActivity main = openDashboard().get();
		final String[] first = new String[1];
		// Assigning inside the lambda keeps the last text read. The label reads 0 until a sample
		// arrives.
		waitUntil("a traffic sample", 10, () -> !"0".equals(first[0] = text(main, R.id.textview_main_net_upload)));
		// the texts are the router's last getspeed reply: net in KB/s, PLC in Kb/s
		List<Mlog> log = DataSupport.where("message like ?", "getspeed-get-success%").find(Mlog.class);
		// Splitting on space, = and ; turns a reply like getspeed-get-success rx=2048;512
		// tx=1024;128 into tokens where index 2 is 2048 (net RX), 5 is 1024 (net TX) and 6 is 128
		// (PLC TX).
		String[] reply = log.get(log.size() - 1).getMessage().trim().split("[ =;]");
		// The 0.006 tolerance covers the label's two-decimal rounding. For example, 2048 bytes/s
		// shows as 2.00.
		assertEquals(Float.parseFloat(reply[2]) / 1024, Float.parseFloat(first[0]), 0.006);
		float netTx = Float.parseFloat(text(main, R.id.net_speed));
		assertEquals(Float.parseFloat(reply[5]) / 1024, netTx, 0.006);
		assertEquals("KB/S", text(main, R.id.net_speed_unit));
		// PLC bytes/s divided by 1024 and multiplied by 8 gives Kb/s, so 128 becomes 1. Above 1024
		// the unit switches to Mb/S.
		float plcTx = Float.parseFloat(reply[6]) / 1024 * 8;
		assertEquals(plcTx > 1024 ? "Mb/S" : "Kb/S", text(main, R.id.plc_speed_unit));
		View netPointer = main.findViewById(R.id.net_cicle_pointer);
		// The pointer angle is atan(speed/1260)*500/π truncated to int, minus 125. A speed of 0
		// gives -125, and very large speeds approach 125.
		waitUntil("the pointer", 5, () -> netPointer.getRotation() == (int) (Math.atan(netTx / 1260) * 500 / Math.PI) - 125);
		// the next poll, 4 s later, shows the router's new counters
		waitUntil("a second sample", 10, () -> !first[0].equals(text(main, R.id.textview_main_net_upload)));

		// the speed-test field drives the same gauges (polling stopped so that no sample interferes);
		// 1024 is still shown in K, above it in M
		TrafficMonitor.stopMonitor();
		EditText speed = (EditText) main.findViewById(R.id.speed_test);
		main.findViewById(R.id.speedBtn_test).performClick(); // an empty field sends nothing
		speed.setText("1024");
		main.findViewById(R.id.speedBtn_test).performClick();
		// One second of looper time lets the gauge update posted by the button run before the
		// labels are read.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("1024.00", text(main, R.id.net_speed));
		assertEquals("KB/S", text(main, R.id.net_speed_unit));
		assertEquals("Kb/S", text(main, R.id.plc_speed_unit));
		speed.setText("2048");
		main.findViewById(R.id.speedBtn_test).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// 2048 is shown as 2048/1024 = 2.00, with MB/S for net and Mb/S for PLC.
		assertEquals("2.00", text(main, R.id.net_speed));
		assertEquals("MB/S", text(main, R.id.net_speed_unit));
		assertEquals("Mb/S", text(main, R.id.plc_speed_unit));
		// For 2048, atan(1.625) is about 1.019 rad. Times 500/π that is about 162, and minus 125
		// gives 37 degrees, which must match exactly.
		assertEquals((int) (Math.atan(2048f / 1260) * 500 / Math.PI) - 125, netPointer.getRotation(), 0);
		// a timed sample through the monitor callback labels the PLC speed alike
		TrafficInfo sample = new TrafficInfo();
		// 512 is not above 1024, so the PLC unit stays Kb/S.
		sample.setPlcTX(512);
		fragment(main).monitorResult(sample);
		assertEquals("Kb/S", text(main, R.id.plc_speed_unit));
	}

	private static MainActivity.PlaceholderFragment fragment(MainActivity main) {
		// The dashboard fragment sits in R.id.container. Tests reach its monitor callback and its
		// floadInternet animator through it.
		return (MainActivity.PlaceholderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void getspeedRepliesDecodeIntoGaugeUnits() {
		// net bytes/s to KB/s, PLC bytes/s to Kb/s; both reply shapes; a failed reply is false
		for (String reply : new String[] { "getspeed-get-success rx=2048;512 tx=1024;128",
				"getspeed-get-success RX 2048;512 TX 1024;128" }) {
			// Both reply shapes decode to the same values: 2048/1024 = 2 for net RX, 512/1024*8 =
			// 4 for PLC RX, and 1 each for net TX (1024) and PLC TX (128).
			MonitorSpeedInfo info = (MonitorSpeedInfo) Decoder.decodeLanSession(reply);
			assertEquals(2f, info.getNetRX(), 0);
			assertEquals(4f, info.getPlcRX(), 0);
			assertEquals(1f, info.getNetTX(), 0);
			assertEquals(1f, info.getPlcTX(), 0);
		}
		// A failed reply decodes to Boolean.FALSE instead of a MonitorSpeedInfo, so the result's
		// type must be checked before casting.
		assertEquals(Boolean.FALSE, Decoder.decodeLanSession("getspeed-get-fail"));
	}

	@Test
	public void netCheckSetsInternetIconAndWarning() throws Exception {
		// @Before points the check at a closed port: no internet
		ActivityController<MainActivity> c = openDashboard();
		MainActivity main = c.get();
		waitUntil("the warning", 10, () -> main.findViewById(R.id.internet_warning_icon).getVisibility() == View.VISIBLE);
		// With no internet, the net flag shows the disabled Wi-Fi drawable and the application
		// flag is false.
		assertEquals(R.drawable.ic_action_network_wifi_disable, imageRes(main, R.id.net_flag));
		assertFalse(MyApplication.isIsCaneAccessNet());

		// Port 0 picks a free port. Every request gets a 204 with no body, which this test expects
		// the check to count as reachable internet.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			System.setProperty(NetCheck.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			// Pause and resume run the check again against the new URL.
			c.pause().resume();
			waitUntil("the internet icon", 10, () -> imageRes(main, R.id.net_flag) == R.drawable.ic_action_network_wifi);
			assertEquals(View.INVISIBLE, main.findViewById(R.id.internet_warning_icon).getVisibility());
			assertTrue(MyApplication.isIsCaneAccessNet());

			// each check that reaches the internet starts the flow animation; one timer repeats it
			// every 5 s, until the dashboard ends
			MyApplication.setIsCaneAccessNet(false);
			c.pause().resume();
			waitUntil("the next check", 10, MyApplication::isIsCaneAccessNet);
			final int[] starts = new int[1];
			// The listener is added only after the check succeeded, so it counts animation starts
			// from this point on.
			fragment(main).floadInternet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					starts[0]++;
				}
			});
			// Five seconds of looper time covers one timer period, giving exactly one start. After
			// destroy, ten more seconds add none, so the timer stops with the dashboard.
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
			assertEquals(1, starts[0]);
			c.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
			assertEquals(1, starts[0]);
		} finally {
			// stop(0) closes the server without waiting for open exchanges, even when an assertion
			// failed.
			server.stop(0);
		}
	}

	@Test
	public void ssidChoosesRouterOrExtenderLayout() throws Exception {
		ActivityController<MainActivity> c = openDashboard();
		MainActivity main = c.get();
		assertEquals(RouterStandIn.ROUTER_SSID, text(main, R.id.current_ssid_textview));
		// On the router's own SSID, the PLC line and the master-router section stay hidden.
		assertEquals(View.GONE, main.findViewById(R.id.plc_line).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mainMasterrouter).getVisibility());
		c.pause().stop().destroy();

		// After joining an extender's SSID, that SSID is current, the router's SSID shows as
		// master, and both hidden parts appear.
		Phone.joinWifi(app, RouterStandIn.EXT2_SSID);
		main = openDashboard().get();
		assertEquals(RouterStandIn.EXT2_SSID, text(main, R.id.current_ssid_textview));
		assertEquals(RouterStandIn.ROUTER_SSID, text(main, R.id.router_ssid_textview));
		assertEquals(View.VISIBLE, main.findViewById(R.id.plc_line).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mainMasterrouter).getVisibility());
	}

	@Test
	public void quickSetHelpShowsOnceAndOpensOneKeySet() throws Exception {
		ActivityController<MainActivity> c = openDashboard();
		// The help dialog appears after the first dashboard load. Its OK button dismisses it and
		// opens OneKeySetActivity.
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof MHelpDialog && help.isShowing());
		help.findViewById(R.id.dialog_ok).performClick();
		assertFalse(help.isShowing());
		assertEquals(OneKeySetActivity.class.getName(),
				shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		c.pause().resume();
		// After pause and resume, the latest dialog is still the same instance, so no second help
		// dialog was shown.
		assertEquals(help, ShadowDialog.getLatestDialog());
	}

	@Test
	public void deviceAndSceneIconsOpenTheirLists() throws Exception {
		MainActivity main = openDashboard().get();
		// imageView2 opens the device list and imageView4 the scene list. Each opened screen is
		// built and awaited until its list fills from the router, with 3 devices and 1 scene.
		main.findViewById(R.id.imageView2).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
		ListView deviceList = (ListView) devices.findViewById(R.id.device_listView);
		waitUntil("the devices", 20, () -> deviceList.getAdapter().getCount() == 3);

		main.findViewById(R.id.imageView4).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(SceneActivity.class.getName(), next.getComponent().getClassName());
		SceneActivity scenes = Robolectric.buildActivity(SceneActivity.class, next).setup().get();
		ListView sceneList = (ListView) scenes.findViewById(R.id.scene_listView);
		waitUntil("the scenes", 20, () -> sceneList.getAdapter().getCount() == 1);
	}

	@Test
	public void drawerShowsVersionAndOpensEveryEntry() throws Exception {
		MainActivity main = openDashboard().get();
		assertEquals("版本：1.0", text(main, R.id.navigation_drawer_version));
		// the toolbar's drawer button opens the drawer (computeScroll stands in for the frames)
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.toolbar);
		// Clicks every ImageButton child of the toolbar, the drawer toggle among them.
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof ImageButton)
				bar.getChildAt(i).performClick();
		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Forty computeScroll calls with 20 ms looper steps, 800 ms in all, let the drawer settle
		// fully open.
		for (int i = 0; i < 40; i++) {
			drawerLayout.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
		assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
		assertFalse(main.isFinishing());
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer_listview);
		// Drawer rows 1 to 5 open these activities in order. Row 0 is the dashboard itself.
		Class<?>[] opened = { OneKeySetActivity.class, ShareRouterActivity.class, SetActivity.class,
				AboutActivity.class, LogActivity.class };
		for (int i = 0; i < opened.length; i++) {
			shadowOf(drawer).performItemClick(i + 1);
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Row 0 puts a new PlaceholderFragment in the container, which loads devices again, so the
		// device chain is awaited before the instances are compared.
		Object dashboard = main.getSupportFragmentManager().findFragmentById(R.id.container);
		shadowOf(drawer).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		waitForDeviceChain();
		Object again = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(again instanceof MainActivity.PlaceholderFragment);
		assertNotSame(dashboard, again);

		ShareRouterActivity share = Robolectric.buildActivity(ShareRouterActivity.class).setup().get();
		share.findViewById(R.id.share_router_button).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The share button starts a chooser that wraps the send intent in EXTRA_INTENT, and that
		// intent's text must contain the router MAC.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(MAC));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		MainActivity main = openDashboard().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second back comes at once, well inside the two-second window, so the activity
		// finishes.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void routerEndingSessionShowsDialogThatReturnsToWelcome() throws Exception {
		MainActivity main = openDashboard().get();
		main.findViewById(R.id.imageView2).performClick();
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView deviceList = (ListView) devices.findViewById(R.id.device_listView);
		waitUntil("the devices", 20, () -> deviceList.getAdapter().getCount() == 3);
		// Sends reboot over the shared channel while the device list is open, then waits for the
		// disconnect dialog.
		ChannelManager.getChannel().sendMsg("reboot");
		final AlertDialog[] dialog = new AlertDialog[1];
		// Scans every shown dialog for the showing AlertDialog with the disconnect message, since
		// other dialogs from the dashboard are also in the list.
		waitUntil("the disconnect dialog", 10, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && d.isShowing()
						&& "与路由器连接断开".equals(shadowOf((AlertDialog) d).getMessage().toString()))
					dialog[0] = (AlertDialog) d;
			return dialog[0] != null;
		});
		// Confirming the dialog finishes both the dashboard and the device list, and the device
		// list starts WelcomeActivity.
		dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(devices.isFinishing());
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
	}
}
