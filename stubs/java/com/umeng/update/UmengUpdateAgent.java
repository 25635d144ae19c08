/*
 * Stand-in for the app-update service (its SDK is not served by any registry).
 * It never offers a newer version, so no update dialog is shown.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("UpdateStandIn", "update check (wifi only: " + updateOnlyWifi + "): no newer version");
	}
}
