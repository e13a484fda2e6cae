/*
 * Goes back within the tab host by casting the activity's parent to MainActivity and calling its
 * goBack. The activity must therefore be embedded in MainActivity.
 */
package com.pritevik.dj.listener;

import android.app.Activity;
import android.view.View;

import com.pritevik.dj.ui.MainActivity;

public class TabhostBackButtonClickListener implements View.OnClickListener {

	private Activity context = null;
	
	public TabhostBackButtonClickListener(Activity ctx) {
		context = ctx;
	}
	
	@Override
	public void onClick(View view) {
		MainActivity main = (MainActivity) context.getParent();
		main.goBack();
	}

}
