package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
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

/** Base of the settings tests: logs in as the login page does and taps SetActivity's entries. */
public abstract class SetScreenHarness extends RouterHarness {

	/** Logs in with admin and sets the current router as MainActivity does with the login MAC. */
	protected void loginToRouter() throws Exception {
		settle();
		assertTrue(login("admin"));
		Router r = new Router();
		r.setRoutermacAdress(RouterStandIn.mac(RouterStandIn.ROUTER_ADDRESS, 1));
		MyApplication.setRouter(r);
	}

	/**
	 * Lets the reader thread of the session closed just before end: LanSession's run flag is
	 * static, and a late stop() of the old session would drop the new one.
	 */
	protected static void settle() throws InterruptedException {
		Thread.sleep(500);
	}

	/** The router's settings list, as the drawer opens it. */
	protected SetActivity openRouterSettings() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	/** The extender's settings list, as SetAPModeActivity opens it after its login. */
	protected SetActivity openExtenderSettings() {
		Activity host = Robolectric.buildActivity(SetActivity.class).setup().get();
		SetActivity.getInstance(host, R.array.apsetarr, true);
		return Robolectric.buildActivity(SetActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	protected static void tap(SetActivity set, String label) {
		ListView list = (ListView) set.findViewById(R.id.set_list);
		int arr = set.getIntent().getBooleanExtra("isapmode", false) ? R.array.apsetarr : R.array.setarr;
		int pos = Arrays.asList(set.getResources().getStringArray(arr)).indexOf(label);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	protected static String toast(long seconds) throws Exception {
		waitUntil("a toast", seconds, () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the entry, waits for the screen it starts and opens that. */
	protected <T extends Activity> T open(final SetActivity set, String label, Class<T> cls) throws Exception {
		tap(set, label);
		final Intent[] next = new Intent[1];
		waitUntil(label, 15, () -> (next[0] = shadowOf(set).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}
}
