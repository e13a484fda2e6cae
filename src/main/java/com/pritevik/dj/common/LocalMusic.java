package com.pritevik.dj.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pritevik.dj.bean.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The music on the device, read from the MediaStore.
 */
public class LocalMusic {

	private static final String[] COLUMNS = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };

	/**
	 * One song per audio file, with the file path as local url and the duration in seconds. Empty
	 * when the MediaStore gives nothing.
	 */
	public static List<Song> getMusicData(Context context) {
		List<Song> songs = new ArrayList<Song>();
		Cursor c = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS, null, null, null);
		if (c == null)
			return songs;
		try {
			while (c.moveToNext()) {
				Song song = new Song();
				song.setSongId((int) c.getLong(0));
				song.setName(c.getString(1));
				song.setSinger(c.getString(2));
				song.setDuration((int) (c.getLong(3) / 1000));
				song.setLocalUrl(c.getString(4));
				songs.add(song);
			}
		} finally {
			c.close();
		}
		return songs;
	}
}
