package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK, which no registry serves: the device is never registered, so
 * it has no id.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
