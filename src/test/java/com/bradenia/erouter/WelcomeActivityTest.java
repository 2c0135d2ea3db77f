/*
 * Tests WelcomeActivity with a configuration read from a temporary JSON file named by the
 * BmobQuery data property, and also its guide pages, rotation and back-key exit. open writes one
 * config entry with a chosen versionCode, starts the activity and idles the main looper so the
 * config result is handled. The property is cleared after each test. The page tests drive
 * animations with GuideActivityTest.frames and then check alpha, scale and stored preferences.
 */
package com.bradenia.erouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bradenia.erouter.loadModules.GuideActivityTest;
import com.bradenia.erouter.view.ParentViewPager;
import com.gc.materialdesign.widgets.Dialog;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import cn.bmob.v3.BmobQuery;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/**
	 * Each test's config file is created here and removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Animations other tests left running lost their frame messages with the looper reset and would stall new ones. */
	@Before
	public void noLeftAnimations() {
		ValueAnimator.clearAllAnimations();
	}

	@After
	public void noConfig() {
		// Cleared so a later test does not read this test's config file.
		System.clearProperty(BmobQuery.DATA_PROPERTY);
	}

	private WelcomeActivity open(int serverVersionCode) throws Exception {
		File data = folder.newFile();
		// One entry holding buyurl and versionCode; the caller picks the versionCode to compare
		// with the app's own.
		Files.write(data.toPath(), ("{\"ConfigerEntity\":[{\"updatedAt\":\"2016-01-01 12:00:00\",\"isNew\":false,"
				+ "\"buyurl\":\"http://127.0.0.1/shop\",\"versionCode\":" + serverVersionCode
				+ ",\"updateNote\":\"修复了一些问题\"}]}").getBytes("UTF-8"));
		System.setProperty(BmobQuery.DATA_PROPERTY, data.getPath());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return welcome;
	}

	@Test
	public void configStoresBuyUrlAndNewerVersionOffersMarket() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A server versionCode of 5 must count as newer than the app's and raise the update
		// dialog.
		WelcomeActivity welcome = open(5);
		assertTrue(app.getDatabasePath("erouter.db").exists());
		assertEquals("http://127.0.0.1/shop", app.getSharedPreferences("Erouter", 0).getString("buyurl", null));
		Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("去应用商店更新", dialog.getButtonAccept().getText().toString());
		dialog.getButtonAccept().performClick();
		Intent market = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.bradenia.erouter", market.getDataString());
		assertFalse(dialog.isShowing());

		// the server's version is the app's own: no update dialog
		open(1);
		// No new dialog was created, so the latest one is still the dialog from the first open.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void newestConfigGivesBuyUrl() throws Exception {
		File data = folder.newFile();
		// Two entries with different updatedAt values; the one with the later updatedAt must win,
		// so "new" is stored.
		Files.write(data.toPath(), ("{\"ConfigerEntity\":[{\"updatedAt\":\"2016-01-01 12:00:00\",\"buyurl\":\"old\"},"
				+ "{\"updatedAt\":\"2016-03-01 12:00:00\",\"buyurl\":\"new\"}]}").getBytes("UTF-8"));
		System.setProperty(BmobQuery.DATA_PROPERTY, data.getPath());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("new", welcome.getSharedPreferences("Erouter", 0).getString("buyurl", null));
	}

	@Test
	public void loginPageAnimatesInAfterRotation() throws Exception {
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		GuideActivityTest.frames(controller.get());
		// recreate simulates a configuration change after the first animation frames have run.
		WelcomeActivity welcome = controller.recreate().get();
		// swiped to the login page
		((ParentViewPager) welcome.findViewById(R.id.vp_parent)).setCurrentItem(1);
		GuideActivityTest.frames(welcome);
		assertEquals(1f, welcome.findViewById(R.id.login_form).getAlpha(), 0.01f);
	}

	@Test
	public void welcomePagesSkipToLoginPageWithLogoAnimation() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ParentViewPager parent = (ParentViewPager) welcome.findViewById(R.id.vp_parent);
		GuideActivityTest.frames(welcome);
		assertEquals(0, parent.getCurrentItem());
		View image = welcome.findViewById(R.id.iv_shield);
		assertTrue("welcome image zooms in", image.getScaleX() > 1f);

		welcome.findViewById(R.id.btn_welcome_skip).performClick();
		GuideActivityTest.frames(welcome);
		GuideActivityTest.frames(welcome);
		assertEquals(1, parent.getCurrentItem());
		// The pager must be locked on the login page, so swipes cannot return to the welcome
		// pages.
		assertTrue(parent.mLoginPageLock);
		assertEquals(1f, welcome.findViewById(R.id.login_form).getAlpha(), 0.01f);
		assertEquals(0.7f, welcome.findViewById(R.id.tv_logo).getScaleX(), 0.01f);
		// After the skip the guide flag must be saved as false; reading it with default true tells
		// a stored false from a missing value.
		assertFalse(welcome.getSharedPreferences("Erouter", 0).getBoolean("isNeedGuide", true));
	}

	@Test
	public void backTwiceExits() throws Exception {
		// Stores isNeedGuide as false before launch, the value the skip test expects to be saved
		// after the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("Erouter", 0).edit()
				.putBoolean("isNeedGuide", false).commit();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		welcome.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first back press only shows the toast and leaves the activity running.
		assertFalse(welcome.isFinishing());

		final int[] exitStatus = { -1 };
		// Allows every permission but turns System.exit into a SecurityException that records the
		// status, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			welcome.dispatchKeyEvent(back);
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so later tests run without the exit trap.
			System.setSecurityManager(null);
		}
		assertTrue(welcome.isFinishing());
		// The second back press must finish the activity and call System.exit with status 0.
		assertEquals(0, exitStatus[0]);
		// Advancing the main looper two seconds runs any delayed messages the back presses posted
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
	}
}
