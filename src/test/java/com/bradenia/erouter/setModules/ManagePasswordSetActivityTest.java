/*
 * Tests the admin password screen. type() fills old, new and confirm fields and presses commit, so
 * each call is one attempt; error() returns a field's error text or null. One test changes the
 * password twice and then proves the router only accepts the newest one on a fresh login; the
 * other walks through each rejected input and checks nothing reached the router.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.core.ChannelManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ManagePasswordSetActivityTest extends SetScreenHarness {

	private static void type(ManagePasswordSetActivity a, String old, String pw, String confirm) {
		((EditText) a.findViewById(R.id.editPassword_mangerpassword_old)).setText(old);
		((EditText) a.findViewById(R.id.editPassword_mangerpassword_new)).setText(pw);
		((EditText) a.findViewById(R.id.editPassword_mangerpassword_cofirm)).setText(confirm);
		a.findViewById(R.id.button_commit_set_mangerpassword).performClick();
	}

	private static String error(ManagePasswordSetActivity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		// Returning null when no error is shown lets assertEquals compare plain strings.
		return e == null ? null : e.toString();
	}

	@Test
	public void newPasswordIsSentAndNeededForNextLogin() throws Exception {
		loginToRouter();
		ManagePasswordSetActivity a = open(openRouterSettings(), "管理密码设置", ManagePasswordSetActivity.class);
		type(a, "admin", "secret9", "secret9");
		assertEquals("设置成功!", toast(15));
		// A successful change closes the screen.
		assertTrue(a.isFinishing());
		assertEquals("rootaccount.sh -s --name=root --rootoldpw=admin --rootnewpw=secret9",
				router.received.get(router.received.size() - 1));
		// Clearing toasts makes toast(15) wait for the second change's result instead of returning
		// the first one.
		ShadowToast.reset();
		a = open(openRouterSettings(), "管理密码设置", ManagePasswordSetActivity.class);
		// This succeeds only if the first change reached the router, since "secret9" is now the
		// old password.
		type(a, "secret9", "secret10", "secret10");
		assertEquals("设置成功!", toast(15));
		assertEquals("secret10", router.password);
		// Closing the channel and settling for 500 ms lets the old session's reader thread end, so
		// the logins below start a fresh session.
		ChannelManager.closeChannel();
		settle();
		assertFalse(login("secret9"));
		assertTrue(login("secret10"));
	}

	@Test
	public void refusesEmptyShortMismatchedAndWrongOldPasswords() throws Exception {
		loginToRouter();
		ManagePasswordSetActivity a = open(openRouterSettings(), "管理密码设置", ManagePasswordSetActivity.class);
		String required = a.getString(R.string.error_field_required);
		String invalid = a.getString(R.string.error_invalid_password);
		type(a, "", "secret9", "secret9");
		assertEquals(required, error(a, R.id.editPassword_mangerpassword_old));
		// "abc" is rejected on the new-password field with error_invalid_password.
		type(a, "admin", "abc", "abc");
		assertEquals(invalid, error(a, R.id.editPassword_mangerpassword_new));
		type(a, "admin", "secret9", "");
		assertEquals(required, error(a, R.id.editPassword_mangerpassword_cofirm));
		// A wrong old password marks the old field with "原密码错误".
		type(a, "wrong", "secret9", "secret9");
		assertEquals("原密码错误", error(a, R.id.editPassword_mangerpassword_old));
		type(a, "admin", "secret9", "secret8");
		assertEquals("确认密码与新密码不符", error(a, R.id.editPassword_mangerpassword_cofirm));
		// The 700 ms pause gives any stray send time to land before checking that the screen
		// stayed open and the router still has "admin".
		Thread.sleep(700);
		assertFalse(a.isFinishing());
		assertEquals("admin", router.password);
	}
}
