/*
 * Provides one static helper that returns the device id and creates it on the first call.
 */
package com.generic.util.Speedometer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Utils {
	/**
	 * A UUID made on first use and kept in the app's preferences, so one install always reports
	 * the same id.
	 */
	public static String GetDevicesUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so a second call made straight after this one finds the
			// same id.
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}
}
