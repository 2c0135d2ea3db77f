/*
 * Checks three things on the log screen: it lists a sent command and its reply, it shades rows by
 * the parity of their id, and a menu item empties both the list and the stored logs. The test logs
 * in, sends one command and waits until the reply is stored as an Mlog. It then opens LogActivity
 * and reads every row through the adapter.
 */
package com.bradenia.erouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.erouter.channel.core.ChannelManager;
import com.bradenia.erouter.channel.model.Mlog;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

public class LogActivityTest extends RouterHarness {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSentCommandsAndRepliesShadedAndClearEmptiesIt() throws Exception {
		assertTrue(login("admin"));
		ChannelManager.getChannel().sendMsg("wifiinfo.sh -g");
		waitUntil("the reply logged", 10, () -> !DataSupport.where("message like ?", "%wifiinfo-get-success%")
				.find(Mlog.class).isEmpty());

		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		ListView list = (ListView) log.findViewById(R.id.log_listView);
		ListAdapter adapter = list.getAdapter();
		String shown = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			int shade = ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor();
			// Rows with an even id must have the #C6E2FF background, and rows with an odd id
			// colour 0.
			assertEquals(((Mlog) adapter.getItem(i)).getId() % 2 == 0 ? Color.parseColor("#C6E2FF") : 0, shade);
			shown += text(row, R.id.type) + " " + text(row, R.id.title) + " " + text(row, R.id.message) + "\n";
		}
		assertTrue(shown, shown.contains("发送 发送命令 wifiinfo.sh -g"));
		assertTrue(shown, shown.contains("接收 接收回复 wifiinfo-get-success switch=1"));
		// At least three rows must exist, one more than the two lines checked above.
		assertTrue(adapter.getCount() >= 3);
		// The first row's time must read as year-month-day hour:minute:second with zero-padded
		// fields.
		assertTrue(text(adapter.getView(0, null, list), R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// The action_settings item must clear both the list and every Mlog row in the database.
		shadowOf(log).clickMenuItem(R.id.action_settings);
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(DataSupport.findAll(Mlog.class).isEmpty());
	}
}
