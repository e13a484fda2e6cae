package com.pritevik.dj.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.api.ApiClient;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves songs on the device. Each download runs on its own thread; a finished one is kept in the
 * database and announced by a notification that opens the downloads tab.
 */
public class DownloadManager {

	private static final String TAG = "dj";

	private final AppContext context;

	public DownloadManager(AppContext context) {
		this.context = context;
	}

	/**
	 * Fetches the song's url into the music folder as "song id + the url's extension". A song
	 * without a url is skipped.
	 */
	public void download(final Song song) {
		if (song == null || StringUtils.isEmpty(song.getUrl())) {
			Log.w(TAG, "download skipped, no url: " + (song == null ? null : song.getName()));
			return;
		}
		final String url = song.getUrl();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = fetch(url, song.getSongId());
					context.getDataBase().addDownload(song, file.getAbsolutePath());
					notifyDone(song);
					LogUtils.info("downloaded " + song.getName() + " to " + file);
				} catch (Exception e) {
					Log.w(TAG, "download failed: " + url, e);
				}
			}
		}.start();
	}

	/**
	 * The downloaded file of the song, null when it was not downloaded or the file is gone.
	 */
	public String getTrackPath(Song song) {
		String path = context.getDataBase().getDownloadPath(song);
		return path != null && new File(path).exists() ? path : null;
	}

	/**
	 * The downloaded songs whose files are still there, newest first, each with its file as local
	 * url.
	 */
	public List<Song> getDownloads() {
		List<Song> songs = new ArrayList<Song>();
		for (Song song : context.getDataBase().getDownloads()) {
			if (new File(song.getLocalUrl()).exists())
				songs.add(song);
		}
		return songs;
	}

	private File fetch(String url, int songId) throws IOException {
		URL source = new URL(url);
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		if (dir == null)
			dir = context.getFilesDir();
		dir.mkdirs();
		File file = new File(dir, songId + extension(source.getPath()));

		InputStream in = ApiClient.get(url);
		OutputStream out = new FileOutputStream(file);
		try {
			FileUtils.copy(in, out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * ".mp3" for "/a/b/song.mp3", empty when the last path segment has no dot.
	 */
	private static String extension(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	@SuppressWarnings("deprecation")
	private void notifyDone(Song song) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("from", "download");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(song.getName())
				.setContentText("下载完成")
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification per song: a second song does not replace the first.
		manager.notify(song.getSongId(), notification);
	}
}
