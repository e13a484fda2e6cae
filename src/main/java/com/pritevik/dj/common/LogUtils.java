/*
 * Writes info-level messages to the Android log under the tag "dj".
 */
package com.pritevik.dj.common;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "dj";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}
}
