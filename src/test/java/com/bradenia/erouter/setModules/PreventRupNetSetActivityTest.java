/*
 * Checks the anti-intrusion screen: tapping each row toggles its switch, and the blacklist row
 * starts DeviceListWithIconActivity, which lists the single blacklisted device.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.api.ManageDeviceInfoTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreventRupNetSetActivityTest extends RouterHarness {

	@Test
	public void rowsToggleSwitchesAndBlacklistRowOpensBlacklist() throws Exception {
		assertTrue(login("admin"));
		// PC is blacklisted and the device list loaded into the app first, so the blacklist screen
		// has exactly one entry.
		router.blacklist.add(ManageDeviceInfoTest.PC);
		ManageDeviceInfoTest.loadDevices(app);
		PreventRupNetSetActivity a = Robolectric.buildActivity(PreventRupNetSetActivity.class).setup().get();
		Switch prevent = (Switch) a.findViewById(R.id.switch_prevent_rupnet);
		Switch quiet = (Switch) a.findViewById(R.id.switch_prevent_rupnet_donotdisturb);
		// Tapping the row, not the switch, flips its switch.
		a.findViewById(R.id.layout_prevent_rupnet).performClick();
		assertTrue(prevent.isChecked());
		assertFalse(quiet.isChecked());
		a.findViewById(R.id.layout_prevent_rupnet_donotdisturb).performClick();
		// A second tap on the prevent row turns it back off while the do-not-disturb switch stays
		// on.
		a.findViewById(R.id.layout_prevent_rupnet).performClick();
		assertFalse(prevent.isChecked());
		assertTrue(quiet.isChecked());

		a.findViewById(R.id.relateLayout_prevent_rupnet_blacklist).performClick();
		// The blacklist screen is built from the intent the row tap recorded.
		Intent next = shadowOf(a).getNextStartedActivity();
		DeviceListWithIconActivity blacklist = Robolectric.buildActivity(DeviceListWithIconActivity.class, next)
				.setup().get();
		ListView list = (ListView) blacklist.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("PC-Office", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
	}
}
