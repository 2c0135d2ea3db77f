/*
 * Checks the device list screen after a login and loadDevices. Each row shows the alias when one
 * is set, otherwise the name, and an icon chosen per device. Tapping a row opens DeviceActivity
 * for that device. A rename made there shows in the list once the list screen is restarted and
 * reloads.
 */
package com.bradenia.erouter.mainModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.bradenia.erouter.channel.api.ManageDeviceInfoTest;
import com.bradenia.erouter.channel.model.DeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DeviceListActivityTest extends RouterHarness {

	private static String name(ListView list, int row) {
		// getChildAt needs laid-out children, so callers call populateItems first.
		return ((TextView) list.getChildAt(row).findViewById(R.id.textView_device_list_item_name)).getText().toString();
	}

	private static int icon(ListView list, int row) {
		ImageView image = (ImageView) list.getChildAt(row).findViewById(R.id.img_device_list_item_icon);
		// Compares icons by the resource id the drawable was created from.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsDevicesByAliasOrNameAndOpensTappedOne() throws Exception {
		assertTrue(login("admin"));
		ManageDeviceInfoTest.loadDevices(app);
		DeviceInfo android = ManageDeviceInfoTest.stored(ManageDeviceInfoTest.ANDROID);
		android.setAlias("Tablet");
		// update writes the alias back under the same id before the list screen loads.
		android.update(android.getId());

		ActivityController<DeviceListActivity> screen = Robolectric.buildActivity(DeviceListActivity.class).setup();
		DeviceListActivity a = screen.get();
		final ListView list = (ListView) a.findViewById(R.id.device_listView);
		// The list fills asynchronously, with the three devices from loadDevices.
		waitUntil("the device list", 20, () -> list.getAdapter().getCount() == 3);
		shadowOf(list).populateItems();
		assertEquals("Tablet", name(list, 0));
		assertEquals("iPhone-Lin", name(list, 1));
		assertEquals("PC-Office", name(list, 2));
		assertEquals(R.drawable.ic_device_android, icon(list, 0));
		assertEquals(R.drawable.ic_device_apple, icon(list, 1));
		assertEquals(R.drawable.ic_main_device, icon(list, 2));

		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
		DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, next).setup().get();
		assertEquals("iPhone-Lin", device.getTitle().toString());

		DeviceActivityTest.rename(device, "Phone");
		device.finish();
		// Restarting runs the screen's resume path again, so it reloads and picks up the alias
		// that rename stored.
		screen.pause().stop().restart().resume();
		waitUntil("the reloaded list", 20, () -> "Phone".equals(((DeviceInfo) list.getAdapter().getItem(1)).getAlias()));
		shadowOf(list).populateItems();
		assertEquals("Phone", name(list, 1));
	}
}
