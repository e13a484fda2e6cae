package com.pritevik.dj.common;

import android.app.Activity;
import android.content.Intent;

import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.ui.PlaylistActivity;

public class IntentUtils {

	/**
	 * The channel chosen through MainActivity.showChannel; else the activity intent's
	 * "channelid", 0 when absent. The channel tab's intent never changes, so MainActivity's
	 * choice comes first.
	 */
	public static int getChannelId(Activity activity) {
		MainActivity main = MainActivity.getInstance();
		if (main != null && main.getCurrentChannelId() > 0)
			return main.getCurrentChannelId();
		return activity.getIntent().getIntExtra("channelid", 0);
	}

	/**
	 * Opens PlaylistActivity for that channel id.
	 */
	public static void showPlaylist(Activity activity, int id, String name) {
		Intent intent = new Intent(activity, PlaylistActivity.class);
		intent.putExtra("channelid", id);
		intent.putExtra("name", name);
		activity.startActivity(intent);
	}
}
