/*
 * Closes the given activity when the clicked view is tapped.
 */
package com.pritevik.dj.listener;

import android.app.Activity;
import android.view.View;

public class BackButtonClickListener implements View.OnClickListener {

	private Activity context = null;
	
	public BackButtonClickListener(Activity ctx) {
		context = ctx;
	}
	
	@Override
	public void onClick(View view) {
		context.finish();
	}

}
