/*
 * Serves as the process-wide Application: onCreate stores the instance in a static field so code
 * without a Context can reach it through getInstance. Settings go to the private "config"
 * preferences and objects to Java-serialized files in the files dir. GlobalPlayer, the database
 * and the download manager are each built on their first call and then shared. fetchPlaylist reads
 * the playlist from the database once, and setPlayerListener keeps the listener both here and in
 * GlobalPlayer.
 */
package com.pritevik.dj;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;

import com.pritevik.dj.bean.Home;
import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.common.DownloadManager;
import com.pritevik.dj.db.DataBase;
import com.pritevik.dj.media.GlobalPlayer;
import com.pritevik.dj.media.PlayerListener;
import com.pritevik.dj.media.ServicePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The application: settings, saved objects, the network state and the player's shared parts.
 */
public class AppContext extends Application {

	/**
	 * Null until onCreate runs; BitmapManager checks for that and then skips its file cache.
	 */
	private static AppContext instance;

	/** The screen, kept by AppStart. */
	public Display DISPLAY_INFO;

	private Home homeInfo;
	private GlobalPlayer globalPlayer;
	private ServicePlayer servicePlayer;
	private Playlist playlist;
	private PlayerListener playerListener;
	private DataBase dataBase;
	private DownloadManager downloadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here so getInstance works for any code that runs after the application is created.
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	private SharedPreferences config() {
		return getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String getProperty(String key) {
		// Null when the key was never set.
		return config().getString(key, null);
	}

	public void setProperty(String key, String value) {
		// commit writes to disk before returning, so it blocks the calling thread and a later
		// getProperty sees the value.
		config().edit().putString(key, value).commit();
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected; no active network at all gives
		// false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	public boolean saveObject(Serializable ser, String file) {
		ObjectOutputStream oos = null;
		try {
			// The file is in the files dir under the given name and is overwritten each time;
			// clearAppCache removes names ending in ".sjp".
			oos = new ObjectOutputStream(new FileOutputStream(getFileStreamPath(file)));
			oos.writeObject(ser);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(oos);
		}
	}

	/**
	 * Null when nothing was saved under that name or it can no longer be read.
	 */
	public Serializable readObject(String file) {
		File data = getFileStreamPath(file);
		if (!data.exists())
			return null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(data));
			// Any failure, such as a class mismatch or a truncated file, ends in the catch below
			// and gives null, as a missing file does.
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(ois);
		}
	}

	/**
	 * A failing close is only logged, so it never replaces the result of saveObject or readObject.
	 */
	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Home getHomeInfo() {
		return homeInfo;
	}

	public void setHomeInfo(Home homeInfo) {
		this.homeInfo = homeInfo;
	}

	/**
	 * Deletes the loaded pictures and the saved objects.
	 */
	public void clearAppCache() {
		BitmapManager.clearCache();
		// listFiles gives null when the dir cannot be listed, hence the checks; File.delete
		// removes only files and empty dirs, so non-empty subdirectories stay.
		File[] cached = getCacheDir().listFiles();
		if (cached != null) {
			for (File f : cached)
				f.delete();
		}
		File[] saved = getFilesDir().listFiles();
		if (saved != null) {
			for (File f : saved) {
				// Other files in the files dir stay unless their names also end this way, such as
				// pictures saved by ImageUtils.
				if (f.getName().endsWith(".sjp"))
					f.delete();
			}
		}
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Callers never get null; in this empty PackageInfo, versionName is null and
			// versionCode is 0.
			return new PackageInfo();
		}
	}

	public GlobalPlayer getGlobalPlayer() {
		if (globalPlayer == null)
			globalPlayer = new GlobalPlayer(this);
		return globalPlayer;
	}

	public ServicePlayer getServicePlayer() {
		return servicePlayer;
	}

	public void setServicePlayer(ServicePlayer servicePlayer) {
		this.servicePlayer = servicePlayer;
	}

	/**
	 * The player's playlist. The first call reads back the one saved at exit as "playing", else
	 * the one saved as "playlist".
	 */
	public Playlist fetchPlaylist() {
		if (playlist == null) {
			// Only the first call reads the database; later calls return the same object,
			// including one set by setPlaylist.
			playlist = getDataBase().getPlaylist("playing");
			// isEmpty is called on the result, so getPlaylist has to return a Playlist here, not
			// null.
			if (playlist.isEmpty())
				playlist = getDataBase().getPlaylist("playlist");
		}
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	/**
	 * The listener of the screen in front, null while none is. PlayerService hands it the
	 * player's events.
	 */
	public PlayerListener getPlayerListener() {
		return playerListener;
	}

	public void setPlayerListener(PlayerListener l) {
		playerListener = l;
		// GlobalPlayer gets the same listener, null included, so the two stay in step.
		getGlobalPlayer().setListener(l);
	}

	public DataBase getDataBase() {
		// Built once and reused, so every caller shares one DataBase.
		if (dataBase == null)
			dataBase = new DataBase(this);
		return dataBase;
	}

	public DownloadManager getDownloadManager() {
		if (downloadManager == null)
			downloadManager = new DownloadManager(this);
		return downloadManager;
	}
}
