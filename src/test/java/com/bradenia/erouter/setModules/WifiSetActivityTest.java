/*
 * Tests the Wi-Fi settings screen through the SetScreenHarness it extends. One test opens the
 * screen from the router settings after login; the other starts it directly with a WiFiInfo extra.
 * Each test edits the switch, name, key type, signal level and password, presses commit, and
 * checks the toast and the last entry of router.received. pick chooses popup menu items, because
 * the level and key type are picked from popup menus.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.until.lanEntity.WiFiInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

public class WifiSetActivityTest extends SetScreenHarness {

	/** Picks an item of the popup menu just shown. */
	static void pick(int itemId) {
		// getLatestPopupMenu gives the menu shown most recently, so pick only works right after
		// the click that opens the popup.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	@Test
	public void readsRouterWifiAndCommitChangesIt() throws Exception {
		loginToRouter();
		WifiSetActivity wifi = open(openRouterSettings(), "WiFi设置", WifiSetActivity.class);
		EditText name = (EditText) wifi.findViewById(R.id.edittext_wifi_name);
		// Before any edit, the field already shows the name read from the router.
		assertEquals("PLC-Router", name.getText().toString());
		wifi.findViewById(R.id.layout_wifi_switch).performClick();
		// Turning the switch off here is what makes the later command carry --switch=0.
		assertFalse(((CheckBox) wifi.findViewById(R.id.toggle_wifi_switch)).isChecked());
		wifi.findViewById(R.id.layout_wifi_level).performClick();
		// Together with WPA2 below, this choice gives --signallev=2 and --encrypt=2 in the
		// asserted command.
		pick(R.id.action_wifi_level_hight);
		wifi.findViewById(R.id.layout_key_type).performClick();
		pick(R.id.action_wifi_set_wpa2);
		name.setText("HomeNet");
		((EditText) wifi.findViewById(R.id.edittext_wifi_password)).setText("newpass99");
		wifi.findViewById(R.id.button_commit_set_wifi).performClick();

		assertEquals("设置成功!", toast(15));
		// The command lists its flags in the order switch, wifiname, encrypt, signallev, wifipw.
		assertEquals("wifiinfo.sh -s --switch=0 --wifiname=HomeNet --encrypt=2 --signallev=2 --wifipw=newpass99",
				router.received.get(router.received.size() - 1));
		// The router's stored name changed, so the command was applied and not only received.
		assertEquals("HomeNet", router.wifiName);
	}

	@Test
	public void refusesEmptyNameAndShortPasswordAndSendsNoPasswordWithoutKey() throws Exception {
		loginToRouter();
		WiFiInfo info = new WiFiInfo();
		info.setsEncrypt("3");
		info.setsSignallev("1");
		info.setsWifiname("Home");
		info.setsWifipw("1234567");
		WifiSetActivity wifi = Robolectric.buildActivity(WifiSetActivity.class,
				new Intent(app, WifiSetActivity.class).putExtra("wifiinfo", info)).setup().get();
		EditText name = (EditText) wifi.findViewById(R.id.edittext_wifi_name);
		EditText pw = (EditText) wifi.findViewById(R.id.edittext_wifi_password);
		View commit = wifi.findViewById(R.id.button_commit_set_wifi);
		commit.performClick();
		// Key type "3" with the 7-character password from the extra is refused as too short before
		// anything is sent.
		assertEquals(wifi.getString(R.string.error_field_too_short), pw.getError().toString());
		name.setText("");
		commit.performClick();
		assertEquals(wifi.getString(R.string.error_field_required), name.getError().toString());
		// The sleep gives any late send time to arrive. The count still being 1 shows that neither
		// refused commit reached the router.
		Thread.sleep(700);
		assertEquals(1, router.received.size());

		name.setText("Open");
		wifi.findViewById(R.id.layout_key_type).performClick();
		// With no key, --wifipw= is empty although the field still holds 1234567. --switch=1 and
		// --signallev=1 come from the untouched switch and the extra.
		pick(R.id.action_wifi_set_no);
		commit.performClick();
		assertEquals("设置成功!", toast(15));
		assertEquals("wifiinfo.sh -s --switch=1 --wifiname=Open --encrypt=0 --signallev=1 --wifipw=",
				router.received.get(router.received.size() - 1));
	}
}
