package com.pritevik.dj.common;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.ui.BaseActivity;
import com.pritevik.dj.ui.PopMenuDialog;

public class UIHelper {

	/** The bundled pictures for songs that have none. */
	private static final int[] MUSIC_IMAGES = { R.drawable.n1, R.drawable.n2, R.drawable.n3,
			R.drawable.n4, R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8,
			R.drawable.n9, R.drawable.n10, R.drawable.n11, R.drawable.n12, R.drawable.n14,
			R.drawable.n15, R.drawable.n16, R.drawable.n19, R.drawable.n20 };

	/**
	 * One of the bundled song pictures, chosen by the row position and wrapping round.
	 */
	public static int getDefaultMusicImage(int position) {
		int i = position % MUSIC_IMAGES.length;
		if (i < 0)
			i += MUSIC_IMAGES.length;
		return MUSIC_IMAGES[i];
	}

	/**
	 * Hides the soft keyboard of the activity's window.
	 */
	public static void hidSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null)
			return;
		View focus = activity.getCurrentFocus();
		IBinder token = focus != null ? focus.getWindowToken()
				: activity.getWindow().getDecorView().getWindowToken();
		if (token != null)
			imm.hideSoftInputFromWindow(token, 0);
	}

	public static void showMesssage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the song's pop-up menu; v is the row's "more" view, through which a delete finds the
	 * list.
	 */
	public static void showSongContextMenu(View v, Song song, BaseActivity activity,
			PlaylistType type) {
		new PopMenuDialog(activity, song, type, v).show();
	}
}
