// Stand-in for the Bmob cloud SDK, written for this project: there is no cloud; BmobQuery reads
// its rows from a local JSON file (see BmobQuery).
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

	/**
	 * Nothing to set up: the stand-in has no cloud connection.
	 */
	public static void initialize(Context context, String applicationId) {
	}
}
