/*
 * Drives the launch screen through Robolectric in three cases. On a first launch it shows the
 * loading layout, then a four-page guide whose checkboxes and arrow or start buttons follow the
 * current page. Pressing start opens WelcomeActivity and saves isNeedGuide as false in the Erouter
 * preferences. A later launch with that flag already false goes straight to WelcomeActivity, and
 * pressing back during the splash starts nothing. waitFor polls for the activity's background
 * decision, while frames draws the window so the pager's scroll animation advances.
 */
package com.bradenia.erouter.loadModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.bradenia.erouter.R;
import com.bradenia.erouter.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/** Runs the main looper until the condition holds: the screen decides after a second off the main thread. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The budget is five seconds of real time. Each pass moves the looper's clock 50 ms and
		// also sleeps 50 ms of real time, because the background work runs on a real thread that
		// idling alone does not advance.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			// Fails the test instead of looping forever when the condition never becomes true.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/** Lets a second of frames pass, drawing the screen each frame as the display would (the pager scrolls while drawn). */
	public static void frames(Activity activity) {
		// The 480x800 bitmap gives draw a real surface. Sixty passes of 17 ms cover about 1020 ms
		// of looper time, about one second at 60 frames per second.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(17, TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void firstLaunchGuidesThroughFourPagesAndStartIsRemembered() throws Exception {
		// Only create() has run, so the loading layout is visible and the guide hidden until start
		// and resume follow.
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).create();
		final GuideActivity activity = controller.get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.load_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.guide_layout).getVisibility());

		controller.start().resume().visible();
		// The guide replaces the loading layout only after the activity is started and resumed and
		// its background decision comes back.
		waitFor(() -> activity.findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.load_layout).getVisibility());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		int[] boxes = { R.id.guide_checkbox_1, R.id.guide_checkbox_2, R.id.guide_checkbox_3, R.id.guide_checkbox_4 };
		View arrow = activity.findViewById(R.id.imgbtn_next);
		View start = activity.findViewById(R.id.btn_next);
		// Page 0 shows without a tap. Each later page is reached with the arrow, and frames lets
		// the pager finish scrolling so getCurrentItem reports it.
		for (int page = 0; page < 4; page++) {
			if (page > 0) {
				arrow.performClick();
				frames(activity);
			}
			assertEquals(page, pager.getCurrentItem());
			for (int i = 0; i < 4; i++) {
				// Exactly one checkbox, the one matching the page, is checked. For example, on
				// page 2 boxes 0, 1 and 3 must be unchecked.
				assertEquals("page " + page + " box " + i, i == page, ((CheckBox) activity.findViewById(boxes[i])).isChecked());
			}
			// Only on the last page, index 3, is the arrow invisible and the start button visible;
			// pages 0 to 2 show the reverse.
			assertEquals(page < 3 ? View.VISIBLE : View.INVISIBLE, arrow.getVisibility());
			assertEquals(page < 3 ? View.INVISIBLE : View.VISIBLE, start.getVisibility());
		}

		start.performClick();
		// Runs whatever the click posted before finishing and the started intent are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		// The default of true means this passes only if the start click actually wrote false.
		assertFalse(activity.getSharedPreferences("Erouter", 0).getBoolean("isNeedGuide", true));
	}

	@Test
	public void laterLaunchGoesStraightToWelcome() throws Exception {
		// commit() writes synchronously, so the flag is stored before the activity is built and
		// reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("Erouter", 0).edit()
				.putBoolean("isNeedGuide", false).commit();
		final GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// With no guide needed, the activity finishes by itself, and the guide layout stays
		// hidden.
		waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(View.GONE, activity.findViewById(R.id.guide_layout).getVisibility());
	}

	@Test
	public void backDuringSplashOpensNothing() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Erouter", 0).edit()
				.putBoolean("isNeedGuide", false).commit();
		ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
		// Back is pressed and the activity destroyed before the delayed decision fires. The 1.5 s
		// sleep and the idle then let any pending post run, and none of them may start an
		// activity.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
