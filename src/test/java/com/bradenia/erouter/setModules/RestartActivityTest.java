/*
 * Tests the extender restart entry and holds closeDisconnectDialog(), which other tests reuse
 * after any action that drops the session. It waits for the dialog, checks its message and that
 * the channel is DISCONNECTED, then presses OK and idles the main looper.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.core.Channel;
import com.bradenia.erouter.channel.core.ChannelManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RestartActivityTest extends SetScreenHarness {

	/** Waits for the disconnect dialog the session drop brings and closes it. */
	static void closeDisconnectDialog() throws Exception {
		// The dialog follows the session drop asynchronously, so it is polled for.
		waitUntil("the disconnect dialog", 15, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("与路由器连接断开", shadowOf(dialog).getMessage().toString());
		assertEquals(Channel.DISCONNECTED, ChannelManager.getChannel().getStatus());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the OK press posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void extenderRestartSendsRebootAndDropShowsDisconnectDialog() throws Exception {
		loginToRouter();
		// The extender's list has a "重启扩展器" entry that starts RestartActivity, whose button
		// carries the same label.
		RestartActivity restart = open(openExtenderSettings(), "重启扩展器", RestartActivity.class);
		Button button = (Button) restart.findViewById(R.id.btn_commit);
		assertEquals("重启扩展器", button.getText().toString());
		button.performClick();
		assertEquals("设置成功!", toast(5));
		closeDisconnectDialog();
		// The extender restart sends a plain "reboot" as its last command.
		assertEquals("reboot", router.received.get(router.received.size() - 1));
		assertTrue(restart.isFinishing());
	}
}
