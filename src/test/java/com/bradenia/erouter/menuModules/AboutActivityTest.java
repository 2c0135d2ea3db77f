/*
 * Opens AboutActivity with a router version set and checks the app and router versions shown. It
 * then presses each link button, found by its text, and opens the WebViewActivity that press
 * starts to read its title and loaded address. Setting buyurl in the Erouter preferences between
 * two presses shows the shop address is read at press time.
 */
package com.bradenia.erouter.menuModules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.channel.common.MyApplication;
import com.bradenia.erouter.channel.model.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@After
	public void noRouter() {
		MyApplication.setRouter(null);
	}

	/** Clicks the button with the given text and returns the screen it starts. */
	private static Intent click(AboutActivity about, View view, String text) {
		// Depth-first search: the first Button whose text matches exactly is clicked, and the
		// intent it started is returned.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			view.performClick();
			return shadowOf(about).getNextStartedActivity();
		}
		// Views that are not groups end the loop at once. Null from a child means keep looking,
		// and null overall means no such button.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Intent started = click(about, ((ViewGroup) view).getChildAt(i), text);
			if (started != null) {
				return started;
			}
		}
		return null;
	}

	/** Opens the page as WebViewActivity shows it: its title and the address its WebView loads. */
	private static String webPage(Intent intent) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		return web.getSupportActionBar().getTitle() + " " + shadowOf(view).getLastLoadedUrl();
	}

	@Test
	public void showsVersionsAndOpensBuyContactAndAgreementPages() {
		Router router = new Router();
		router.setRouterVer("V2.1.0");
		MyApplication.setRouter(router);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("应用版本：1.0(1)", ((TextView) about.findViewById(R.id.version_code)).getText().toString());
		assertEquals("路由器版本：V2.1.0", ((TextView) about.findViewById(R.id.router_version_code)).getText().toString());
		View root = about.findViewById(android.R.id.content);

		assertEquals("购买设备 http://www.shop.example", webPage(click(about, root, "购买设备")));
		// commit writes synchronously, so the next press already sees the new buyurl.
		about.getSharedPreferences("Erouter", 0).edit().putString("buyurl", "http://127.0.0.1/shop").commit();
		assertEquals("购买设备 http://127.0.0.1/shop", webPage(click(about, root, "购买设备")));
		assertEquals("联系我们 http://www.vendor.example", webPage(click(about, root, "联系我们")));
		// Contact and agreement load the same address here.
		assertEquals("用户协议 http://www.vendor.example", webPage(click(about, root, "用户协议")));
	}
}
