package com.pritevik.dj.ui;

import android.app.Activity;

import com.pritevik.dj.widget.LoadingDialog;

/**
 * Base of the tab screens: a loading dialog shown while data is fetched.
 */
public class BaseActivity extends Activity {

	private LoadingDialog loadingDialog;

	/**
	 * Shows the loading dialog, created on the first call. Does nothing while the dialog is
	 * already shown.
	 */
	public void showLoading() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	/**
	 * Dismisses the loading dialog if it is shown.
	 */
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
}
