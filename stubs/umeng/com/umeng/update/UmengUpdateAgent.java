package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng update SDK, which no registry serves: the check always finds no update.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("umeng", "update check: no update");
	}
}
