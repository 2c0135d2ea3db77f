package com.bradenia.erouter.setModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
			router.refused.addAll(Arrays.asList("wifiinfo", "internet", "macinfo", "rapidset", "plcinfo"));
		}
		SetActivity set = openRouterSettings();
		tap(set, "WiFi设置");
		assertEquals("获取Wifi信息失败,请重试!", toast(15));
		ShadowToast.reset();
		tap(set, "外网设置");
		assertEquals("获取外网信息失败,请重试!", toast(15));
		ShadowToast.reset();
		SetActivity ext = openExtenderSettings();
		tap(ext, "扩充WIFI覆盖模式");
		assertEquals("获取信息失败,请重试!", toast(15));
		assertNull(shadowOf(set).getNextStartedActivity());
		assertNull(shadowOf(ext).getNextStartedActivity());

		String[][] screens = { { "获取MAC信息失败,请重试!" }, { "获取信息失败,请重试!" }, { "获取载波节点信息失败!" } };
		Class<?>[] classes = { PhotoBackupActivity.class, OneKeySetActivity.class, PLCMapActivity.class };
		for (int i = 0; i < classes.length; i++) {
			ShadowToast.reset();
			Robolectric.buildActivity(classes[i].asSubclass(android.app.Activity.class)).setup();
			assertEquals(screens[i][0], toast(15));
		}
	}
}
