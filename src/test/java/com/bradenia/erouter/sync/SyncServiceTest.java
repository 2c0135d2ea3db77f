/*
 * Checks that binding SyncService yields its SyncBinder. Robolectric builds and creates the
 * service, and its onBind result is registered with the shadow application for the intent.
 * bindService then passes that binder to the connection once the main looper runs.
 */
package com.bradenia.erouter.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	@Test
	public void bindingGivesTheBinderThatAdds() {
		Application app = RuntimeEnvironment.getApplication();
		SyncService service = Robolectric.buildService(SyncService.class).create().get();
		Intent intent = new Intent(app, SyncService.class);
		// This registration is what makes the shadow hand this service's binder to the connection.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, SyncService.class), service.onBind(intent));
		// A one-slot array lets the anonymous connection store the binder for the test to read.
		final IBinder[] bound = new IBinder[1];
		assertTrue(app.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				bound[0] = binder;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE));
		// The connection callback is posted to the main looper, so bound[0] stays null until the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		SyncService.SyncBinder binder = (SyncService.SyncBinder) bound[0];
		assertEquals(service, binder.getService());
		// The binder adds its arguments: 2 + 3 gives 5.
		assertEquals(5, binder.add(2, 3));
	}
}
