package com.pritevik.dj.common;

import android.content.Context;

import com.pritevik.dj.bean.Song;
import com.pritevik.dj.listener.ListViewItemClickListener;

public class PlayerUtil {

	/**
	 * A tap on a row's picture: does what a tap on the row does.
	 */
	public static void play(Context context, Song song) {
		if (song != null)
			ListViewItemClickListener.onSongClick(song);
	}
}
