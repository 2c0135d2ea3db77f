/*
 * Runs the extender search end to end against two RouterStandIn extenders, answered over UDP by
 * UdpResponder. WelcomeActivity's extender entry yields the intent for SetAPModeActivity, whose
 * grid fills from the search. The search is then stopped and its dispatcher thread awaited before
 * any login. Logins go through the dialog opened by tapping a grid cell, with an empty, a wrong
 * and the right password. The last one opens SetActivity with the shared channel connected over
 * LAN to the tapped extender, and closing SetActivity disconnects it.
 */
package com.bradenia.erouter.loadModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.WelcomeActivity;
import com.bradenia.erouter.channel.core.Channel;
import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.setModules.SetActivity;
import com.gc.materialdesign.widgets.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RouterStandIn;
import standin.UdpResponder;

public class SetAPModeActivityTest extends RouterHarness {

	private static String row(GridView grid, int position, int id) {
		// Passing a null convertView makes the adapter inflate a fresh cell, so a row's text can
		// be read without the grid having laid out children.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
	}

	/** Taps the extender at position, types the password and presses 登录. */
	private static void login(GridView grid, int position, String password) {
		// The view argument is null, and the position doubles as the row id.
		grid.performItemClick(null, position, position);
		// Cast to the material-design Dialog type, whose accept button submits the typed password.
		Dialog dialog = (Dialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.getButtonAccept().performClick();
	}

	@Test
	public void searchListsExtendersAndRightPasswordOpensTheirSettings() throws Exception {
		RouterStandIn ext2 = RouterStandIn.start(RouterStandIn.EXT2_ADDRESS, true, RouterStandIn.EXT2_SSID);
		RouterStandIn ext3 = RouterStandIn.start(RouterStandIn.EXT3_ADDRESS, true, RouterStandIn.EXT3_SSID);
		UdpResponder udp = UdpResponder.start(ext2, ext3);
		try {
			app.getSharedPreferences("Erouter", 0).edit().putBoolean("isNeedGuide", false).commit();
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			welcome.findViewById(R.id.login_extender).performClick();
			Intent open = shadowOf(welcome).getNextStartedActivity();
			final SetAPModeActivity search = Robolectric.buildActivity(SetAPModeActivity.class, open).setup().get();
			final TextView count = (TextView) search.findViewById(R.id.tv_count);
			// Allows up to 40 s for the first search round to report both extenders in the count
			// label.
			waitUntil("the first search round", 40, () -> count.getText().toString().equals("已扫描:2个扩展模式路由器"));
			GridView grid = (GridView) search.findViewById(android.R.id.list);
			ListAdapter list = grid.getAdapter();
			assertEquals(2, list.getCount());
			assertEquals(RouterStandIn.EXT2_SSID, row(grid, 0, R.id.text_ap_ssid));
			assertEquals(RouterStandIn.EXT2_ADDRESS, row(grid, 0, R.id.text_ap_ip));
			// The expected MAC comes from RouterStandIn.mac for the extender's address with index
			// 1.
			assertEquals(RouterStandIn.mac(RouterStandIn.EXT2_ADDRESS, 1), row(grid, 0, R.id.text_ap_mac));
			assertEquals(RouterStandIn.EXT3_ADDRESS, row(grid, 1, R.id.text_ap_ip));

			Button button = (Button) search.findViewById(R.id.search_ap_btn);
			// While the search runs, the button carries the stop label. Clicking it ends the
			// search, and the label returns to the search text.
			assertEquals("停止搜索", button.getText().toString());
			button.performClick();
			waitUntil("the search to end", 5,
					() -> ((TextView) search.findViewById(R.id.tv_lodingApk)).getText().toString().equals("扫描完毕"));
			assertEquals("搜索扩展器", button.getText().toString());
			// Logins start only after the thread named UDPBroadcast-dispatcher has exited.
			waitUntil("the search's dispatcher thread to end", 5, () -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t.getName().equals("UDPBroadcast-dispatcher")));

			// An empty password is rejected at once with a toast. The wrong password needs a wait
			// for the extender's reply.
			login(grid, 0, "");
			assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
			login(grid, 0, "wrong-pw");
			waitUntil("the wrong password toast", 20, () -> "登录密码不正确".equals(ShadowToast.getTextOfLatestToast()));
			login(grid, 0, RouterStandIn.DEFAULT_PASSWORD);
			final Intent[] next = new Intent[1];
			// The one-cell array lets the lambda keep the intent it found, since
			// getNextStartedActivity removes it from the queue.
			waitUntil("the extender settings", 20, () -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
			assertEquals(SetActivity.class.getName(), next[0].getComponent().getClassName());
			assertEquals(Channel.CONNECTED_LAN, ChannelManager.getChannel().getStatus());
			assertEquals(RouterStandIn.EXT2_ADDRESS, ChannelManager.getChannel().getAccount().getHostName());

			ActivityController<SetActivity> settings = Robolectric.buildActivity(SetActivity.class, next[0]).setup();
			ListView entries = (ListView) settings.get().findViewById(R.id.set_list);
			// The settings list has one row per entry of the apsetarr string array, and row 0 is
			// the coverage-extension mode.
			assertEquals(search.getResources().getStringArray(R.array.apsetarr).length, entries.getAdapter().getCount());
			assertEquals("扩充WIFI覆盖模式",
					((TextView) entries.getAdapter().getView(0, null, entries)).getText().toString());
			settings.pause().stop().destroy();
			// Destroying SetActivity leaves the shared channel DISCONNECTED.
			assertEquals(Channel.DISCONNECTED, ChannelManager.getChannel().getStatus());
		} finally {
			// Stopped in the reverse of start order, also when an assertion fails.
			udp.stop();
			ext3.stop();
			ext2.stop();
		}
	}
}
