package com.bradenia.erouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.core.Account;
import com.bradenia.erouter.channel.core.Channel;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.core.LanSession;
import com.bradenia.erouter.monitor.TrafficMonitor;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.Phone;
import standin.RouterStandIn;

/**
 * Base of the tests that talk to the stand-in router: starts it on this machine, points the phone's
 * Wi-Fi at it, and closes what the app leaves open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RouterHarness {

	protected RouterStandIn router;
	protected Application app;

	@Before
	public void startRouter() throws Exception {
		// animations that an earlier test left running lost their frames with that test's looper
		ValueAnimator.clearAllAnimations();
		router = RouterStandIn.start(RouterStandIn.ROUTER_ADDRESS, false, RouterStandIn.ROUTER_SSID);
		app = RuntimeEnvironment.getApplication();
		Phone.joinWifi(app, RouterStandIn.ROUTER_SSID);
	}

	@After
	public void stopRouter() throws InterruptedException {
		router.stop();
		ChannelManager.closeChannel();
		// The app's reader thread (LanSession, polling every 200 ms) ends once it finds its pipe
		// closed; let it end here, before the next test logs in.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(LanSession.class.getName())) {
				t.join(2000);
			}
		}
		if (TrafficMonitor.isMonitor()) {
			TrafficMonitor.stopMonitor();
		}
	}

	/** Logs in over the app's own channel, as the login page does, with the given password. */
	protected boolean login(String password) throws Exception {
		Account account = new Account();
		account.setHostName(((MyApplication) app).getIpString());
		account.setPort(22);
		account.setRouterUser("root");
		account.setRouterPassword(password);
		try {
			ChannelManager.connect(app, account, new ChannelManager.Callback() {
				@Override
				public void onResult(int res) {
				}

				@Override
				public void onProgress(int progress) {
				}
			});
		} catch (Exception e) {
			return false;
		}
		if (ChannelManager.getChannel().getStatus() != Channel.CONNECTED_LAN) {
			return false;
		}
		ChannelManager.getChannel().sendMsg("stty -echo");
		return true;
	}

	/** Runs the main looper until the condition holds; fails after the given seconds. */
	protected static void waitUntil(String what, long seconds, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}
}
