// Stand-in for the LitePal ORM, written for this project: a small replacement that keeps the
// application context for the database (see org.litepal.tablemanager.Connector).
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePal {

	private static Context sContext;

	/**
	 * Called once by the application's onCreate; later database calls open the database file
	 * in this context.
	 */
	public static void initialize(Context context) {
		sContext = context;
		Connector.reset();
	}

	public static Context getContext() {
		return sContext;
	}
}
