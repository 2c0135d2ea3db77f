package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.model.Router;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.RouterStandIn;

/** Base of the settings-screen tests: logs in as the login page does and taps SetActivity's entries. */
public abstract class SetScreenHarness extends RouterHarness {

	/** Logs in with admin and sets the current router as MainActivity does with the login MAC. */
	protected void loginToRouter() throws Exception {
		settle();
		assertTrue(login("admin"));
		Router r = new Router();
		r.setRoutermacAdress(RouterStandIn.mac(RouterStandIn.ROUTER_ADDRESS, 1));
		r.setRouterVer(RouterStandIn.VERSION);
		r.setRouterSSID(RouterStandIn.ROUTER_SSID);
		MyApplication.setRouter(r);
	}

	/**
	 * Gives the reader thread of a session closed just before (by the previous test) time to end:
	 * LanSession's run flag is static, and a late stop() of the old session would drop the new one.
	 */
	protected static void settle() throws InterruptedException {
		Thread.sleep(500);
	}

	/** The router's settings list, as the drawer opens it (no extras). */
	protected SetActivity openRouterSettings() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	/** The extender's settings list, as SetAPModeActivity opens it after its login. */
	protected SetActivity openExtenderSettings() {
		Activity host = Robolectric.buildActivity(SetActivity.class).setup().get();
		SetActivity.getInstance(host, R.array.apsetarr, true);
		Intent i = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(SetActivity.class, i).setup().get();
	}

	/** Taps the entry with this label. */
	protected static void tap(SetActivity set, String label) {
		ListView list = (ListView) set.findViewById(R.id.set_list);
		String[] labels = set.getIntent().getBooleanExtra("isapmode", false)
				? set.getResources().getStringArray(R.array.apsetarr)
				: set.getResources().getStringArray(R.array.setarr);
		int pos = Arrays.asList(labels).indexOf(label);
		assertTrue(label, pos >= 0);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	/** Waits for the screen the activity starts next. */
	protected static Intent nextStarted(final Activity from, long seconds) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil("a started screen", seconds, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a toast and returns its text. */
	protected static String toast(long seconds) throws Exception {
		waitUntil("a toast", seconds, () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the entry, waits for its screen and opens it. */
	protected <T extends Activity> T open(SetActivity set, String label, Class<T> cls) throws Exception {
		tap(set, label);
		Intent i = nextStarted(set, 15);
		org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}
}
