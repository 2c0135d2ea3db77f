// Host part of the README's start command (not app code): Robolectric plays the phone. It joins the
// stand-in router's Wi-Fi, launches the app's launcher activity, runs the main looper until the app
// rests (starting each activity the app asks for), prints the foreground activity and the texts it
// shows, and writes a screenshot.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** How long the app must stay on one screen with nothing left to run to count as resting. */
	private static final long REST_MILLIS = 3000;
	private static final long LIMIT_MILLIS = 60000;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Phone.joinWifi(app, RouterStandIn.ROUTER_SSID);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity top = start(launcher);
		long end = System.currentTimeMillis() + LIMIT_MILLIS;
		long restSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - restSince < REST_MILLIS) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				top = start(next);
				busy = true;
			}
			if (busy) {
				restSince = System.currentTimeMillis();
			}
			Thread.sleep(100);
		}
		System.out.println("Foreground activity: " + top.getClass().getName() + " (" + top.getTitle() + ")");
		View decor = top.getWindow().getDecorView();
		printTexts(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}

	private static Activity start(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
