package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback SDK, which no registry serves. It opens no feedback screen and
 * only logs the request.
 */
public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("umeng", "feedback asked from " + context.getClass().getSimpleName());
	}
}
