/*
 * Checks that when the router refuses reads, each settings entry and each directly opened screen
 * shows its own failure toast and that no next screen is started.
 */
package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bradenia.erouter.mainModules.PhotoBackupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SetActivityTest extends SetScreenHarness {

	@Test
	public void refusedReadsShowTheirFailureToast() throws Exception {
		loginToRouter();
		synchronized (router) {
			// Refusing all five reads up front covers both the list entries and the screens built
			// below.
			router.refused.addAll(Arrays.asList("wifiinfo -g", "internet -g", "macinfo -g", "rapidset -g", "plcinfo -g"));
		}
		SetActivity set = openRouterSettings();
		SetActivity ext = openExtenderSettings();
		// lists[i] pairs with taps[i]; only the third entry comes from the extender's list.
		SetActivity[] lists = { set, set, ext };
		String[][] taps = { { "WiFi设置", "获取Wifi信息失败,请重试!" }, { "外网设置", "获取外网信息失败,请重试!" },
				{ "扩充WIFI覆盖模式", "获取信息失败,请重试!" } };
		for (int i = 0; i < taps.length; i++) {
			ShadowToast.reset();
			tap(lists[i], taps[i][0]);
			assertEquals(taps[i][1], toast(15));
		}
		// A failed read must not start the screen behind the entry.
		assertNull(shadowOf(set).getNextStartedActivity());
		assertNull(shadowOf(ext).getNextStartedActivity());

		Class<?>[] screens = { PhotoBackupActivity.class, OneKeySetActivity.class, PLCMapActivity.class };
		String[] toasts = { "获取MAC信息失败,请重试!", "获取信息失败,请重试!", "获取载波节点信息失败!" };
		for (int i = 0; i < screens.length; i++) {
			ShadowToast.reset();
			// asSubclass satisfies buildActivity's Activity bound for the Class<?> entries.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
			assertEquals(toasts[i], toast(15));
		}
	}
}
