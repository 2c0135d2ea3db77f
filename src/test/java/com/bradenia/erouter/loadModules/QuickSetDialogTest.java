/*
 * Opens a QuickSetDialog twice from the login page's quick-set control. Its next-time button only
 * dismisses it and starts nothing, while its quick-set button dismisses it and starts
 * AddRouterActivity. isNeedGuide is written as false first, as a returning user would have it, so
 * WelcomeActivity sets up directly.
 */
package com.bradenia.erouter.loadModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.bradenia.erouter.R;
import com.bradenia.erouter.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickSetDialogTest {

	@Test
	public void loginPageQuickSetupNowOpensRouterSetupNextTimeCloses() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Erouter", 0).edit()
				.putBoolean("isNeedGuide", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		welcome.findViewById(R.id.login_quickset).performClick();
		Dialog later = ShadowDialog.getLatestDialog();
		assertTrue(later instanceof QuickSetDialog && later.isShowing());
		later.findViewById(R.id.quick_set_nexttime).performClick();
		assertFalse(later.isShowing());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		welcome.findViewById(R.id.login_quickset).performClick();
		// The first dialog was dismissed, so getLatestDialog now returns the second instance
		// opened by the new click.
		Dialog now = ShadowDialog.getLatestDialog();
		now.findViewById(R.id.quick_set).performClick();
		assertFalse(now.isShowing());
		assertEquals(AddRouterActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}
}
