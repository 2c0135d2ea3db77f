/*
 * Drives the login page of WelcomeActivity under Robolectric against the router the harness
 * provides, covering a right, a wrong and an empty password. Each test first marks the guide as
 * seen and builds the activity, then types into the password field and clicks the login button.
 * Results are read from the next started activity, toasts, the field's error and the commands the
 * router received. The login replies arrive asynchronously, so the tests poll them with waitUntil.
 */
package com.bradenia.erouter.activity.fragment.outlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.WelcomeActivity;
import com.bradenia.erouter.channel.model.Router;
import com.bradenia.erouter.mainModules.MainActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.RouterStandIn;

public class LoginAnimFragmentTest extends RouterHarness {

	private WelcomeActivity openLoginPage() {
		// commit writes synchronously, so the flag is stored before the activity is built on the
		// next line.
		app.getSharedPreferences("Erouter", 0).edit().putBoolean("isNeedGuide", false).commit();
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	private void typeAndLogin(WelcomeActivity welcome, String password) {
		((EditText) welcome.findViewById(R.id.login_password)).setText(password);
		welcome.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void rightPasswordOpensDashboardWithRouterMac() throws Exception {
		final WelcomeActivity welcome = openLoginPage();
		typeAndLogin(welcome, "admin");
		// A one-slot array lets the lambda keep the intent it polled, since a captured local must
		// be effectively final.
		final Intent[] next = new Intent[1];
		waitUntil("MainActivity", 20, () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		String mac = RouterStandIn.mac(RouterStandIn.ROUTER_ADDRESS, 1);
		// The extra holds the router MAC followed by "#" and more text, so only the prefix is
		// checked.
		assertTrue(next[0].getStringExtra("LoginMAC").startsWith(mac + "#"));
		assertTrue(router.received.contains("stty -echo"));

		// Building MainActivity from that intent is expected to store the router row, so the table
		// is checked only afterwards and must hold exactly one row with that MAC.
		Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		List<Router> routers = DataSupport.findAll(Router.class);
		assertEquals(1, routers.size());
		assertEquals(mac, routers.get(0).getRoutermacAdress());
	}

	@Test
	public void wrongPasswordShowsFailureAndStays() throws Exception {
		final WelcomeActivity welcome = openLoginPage();
		typeAndLogin(welcome, "wrong-password");
		waitUntil("a failure toast", 20, () -> ShadowToast.getLatestToast() != null);
		assertFalse(ShadowToast.getTextOfLatestToast().contains("成功"));
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// on mobile data the page says why
		ShadowToast.reset();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		welcome.findViewById(R.id.login_button).performClick();
		waitUntil("the network toast", 20, () -> "请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyPasswordMarksFieldAndSendsNothing() throws Exception {
		WelcomeActivity welcome = openLoginPage();
		typeAndLogin(welcome, "");
		// Half a second gives any asynchronous send time to happen, so an empty received list
		// shows that nothing went out, not just that nothing had gone out yet.
		Thread.sleep(500);
		EditText field = (EditText) welcome.findViewById(R.id.login_password);
		assertEquals(welcome.getString(R.string.error_field_required), field.getError().toString());
		assertTrue(router.received.isEmpty());
	}
}
