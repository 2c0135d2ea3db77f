/*
 * Drives the help dialog MDialog, opened with the intent that WelcomeActivity's help button
 * starts. The test chooses a pairing kind, pages with the next and back buttons, and checks that
 * restored pages keep their kind after recreation. shownPage finds the pager child that starts at
 * the current scroll offset, and texts joins the text of every TextView under a view, depth first.
 * GuideActivityTest.frames is called after each click that changes the pager, before the pager is
 * checked.
 */
package com.bradenia.erouter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.WelcomeActivity;
import com.bradenia.erouter.loadModules.GuideActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MDialogTest {

	/** The texts of the help page the pager shows now. */
	private static String shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page is the one shown when its left edge equals the pager's scroll offset. If no
			// child matches, the method returns null, and a following contains call then throws.
			if (page.getLeft() == pager.getScrollX()) {
				return texts(page);
			}
		}
		return null;
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		// For a view that is neither a TextView nor a ViewGroup, the loop never runs, so it adds
		// an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	@Test
	public void pairingKindShowsItsPagesNextStepsReselectSwitches() {
		// commit writes synchronously, so the flag is stored before WelcomeActivity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("Erouter", 0).edit()
				.putBoolean("isNeedGuide", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.login_help).performClick();
		// The dialog is built from the intent the help button started, so it gets that intent's
		// extras.
		Intent help = shadowOf(welcome).getNextStartedActivity();
		MDialog dialog = Robolectric.buildActivity(MDialog.class, help).setup().get();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewpager_help);
		Button next = (Button) dialog.findViewById(R.id.dialog_ok);
		Button back = (Button) dialog.findViewById(R.id.back_notnotice);

		// With no kind chosen by the test, the first next shows three pages of the "aa" kind.
		next.performClick();
		GuideActivityTest.frames(dialog);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(shownPage(pager).contains(dialog.getString(R.string.welcome_learn_knowdevice_aa)));
		next.performClick();
		GuideActivityTest.frames(dialog);
		assertEquals(1, pager.getCurrentItem());

		// While pages are shown, the back button reads "重新选择". Pressing it returns to the kind
		// selection and hides the pager.
		assertEquals("重新选择", back.getText().toString());
		back.performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_select).getVisibility());
		assertEquals(View.INVISIBLE, pager.getVisibility());
		((RadioButton) dialog.findViewById(R.id.radio_re)).setChecked(true);
		next.performClick();
		GuideActivityTest.frames(dialog);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(shownPage(pager), shownPage(pager).contains(dialog.getString(R.string.welcome_learn_knowdevice_re)));
		// The next button reads "下一步" on each page before the last. After the loop, item 3 is
		// current.
		for (int page = 1; page < 4; page++) {
			assertEquals("下一步", next.getText().toString());
			next.performClick();
			GuideActivityTest.frames(dialog);
			assertEquals(page, pager.getCurrentItem());
		}
		assertTrue(shownPage(pager).contains(dialog.getString(R.string.welcome_learn_confirmnet_title)));
		assertEquals("尽情使用吧", next.getText().toString());
		// Back on the last page also returns to the selection. The next click restarts the pager,
		// three more reach the last page, and the one after that finishes the dialog.
		back.performClick();
		assertEquals("下一步", next.getText().toString());
		next.performClick();
		GuideActivityTest.frames(dialog);
		assertFalse(dialog.isFinishing());
		assertEquals(View.VISIBLE, pager.getVisibility());
		for (int page = 1; page < 4; page++) {
			next.performClick();
			GuideActivityTest.frames(dialog);
		}
		next.performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void shownPagesComeBackWithTheirKindAfterRecreation() {
		// The dialog is built without the welcome screen's intent.
		ActivityController<MDialog> c = Robolectric.buildActivity(MDialog.class).setup();
		((RadioButton) c.get().findViewById(R.id.radio_ae)).setChecked(true);
		// The first click shows the pages and the second moves to page 1.
		for (int i = 0; i < 2; i++) {
			c.get().findViewById(R.id.dialog_ok).performClick();
			GuideActivityTest.frames(c.get());
		}
		c.recreate(); // e.g. a rotation: know, connect and pair pages are restored by the system
		String shown = "";
		// The fragments are read after recreation, so the check sees the restored pages and their
		// texts.
		for (Fragment page : c.get().getSupportFragmentManager().getFragments())
			shown += page.getClass().getSimpleName() + ":" + texts(page.getView()) + " ";
		// The know page must carry the "ae" text chosen before recreation. The connect and pair
		// pages only need to be present.
		assertTrue(shown, shown.contains(c.get().getString(R.string.welcome_learn_knowdevice_ae))
				&& shown.contains("HelpConnectDeviceFragment:") && shown.contains("HelpPairDeviceFragment:"));
	}
}
