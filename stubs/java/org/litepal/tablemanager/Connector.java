// Stand-in for the LitePal ORM, written for this project: opens the one database file that
// holds a table per model class (see org.litepal.crud.DataSupport).
package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

public class Connector {

	public static final String DATABASE_NAME = "erouter.db";

	private static SQLiteOpenHelper sHelper;

	/**
	 * The database, created on first use. Tables are created on demand by DataSupport.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		if (sHelper == null) {
			sHelper = new SQLiteOpenHelper(LitePal.getContext(), DATABASE_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return sHelper.getWritableDatabase();
	}

	/**
	 * Forgets the open database, so the next call opens it in the context LitePal now holds.
	 */
	public static synchronized void reset() {
		if (sHelper != null) {
			sHelper.close();
			sHelper = null;
		}
	}
}
