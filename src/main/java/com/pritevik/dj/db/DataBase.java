package com.pritevik.dj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.bean.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own song lists: favourites, recently played, saved playlists and downloads. Each row
 * keeps a copy of the song, so the lists come back without the server. Safe to call from any
 * thread.
 */
public class DataBase extends SQLiteOpenHelper {

	private static final String NAME = "dj.db";
	private static final int VERSION = 1;

	private static final String FAVORITE = "favorite";
	private static final String RECENT = "recent";
	private static final String PLAYLIST = "playlist";
	private static final String DOWNLOAD = "download";

	private static final String SONG_COLUMNS = "song_id INTEGER NOT NULL, name TEXT, singer TEXT,"
			+ " duration INTEGER, url TEXT, local_url TEXT, lyc_url TEXT, list_id INTEGER, channel_id INTEGER";
	/** Read back in this order by readSong. */
	private static final String[] SONG = { "song_id", "name", "singer", "duration", "url",
			"local_url", "lyc_url", "list_id", "channel_id" };
	private static final String[] SONG_AND_PATH = { "song_id", "name", "singer", "duration", "url",
			"local_url", "lyc_url", "list_id", "channel_id", "path" };

	public DataBase(Context context) {
		super(context, NAME, null, VERSION);
	}

	/**
	 * Rows get increasing ids, so "_id DESC" is newest first. A song id is unique in every table
	 * but the playlists, where the same song may stand in several lists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String id = "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
		db.execSQL("CREATE TABLE " + FAVORITE + " (" + id + SONG_COLUMNS + ", UNIQUE (song_id))");
		db.execSQL("CREATE TABLE " + RECENT + " (" + id + SONG_COLUMNS + ", UNIQUE (song_id))");
		db.execSQL("CREATE TABLE " + PLAYLIST + " (" + id + "list_name TEXT NOT NULL, position INTEGER, "
				+ SONG_COLUMNS + ")");
		db.execSQL("CREATE TABLE " + DOWNLOAD + " (" + id + SONG_COLUMNS + ", path TEXT NOT NULL, UNIQUE (song_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + FAVORITE);
		db.execSQL("DROP TABLE IF EXISTS " + RECENT);
		db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST);
		db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD);
		onCreate(db);
	}

	/**
	 * A song already among the favourites keeps its place. Null is ignored.
	 */
	public void addToFavorites(Song song) {
		if (song == null)
			return;
		getWritableDatabase().insertWithOnConflict(FAVORITE, null, values(song),
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void removeFromFavorites(Song song) {
		if (song == null)
			return;
		getWritableDatabase().delete(FAVORITE, "song_id = ?", args(song));
	}

	/**
	 * Newest first.
	 */
	public Playlist getFavorites() {
		Playlist playlist = new Playlist();
		for (Song song : songs(FAVORITE, SONG, null, null, "_id DESC", null))
			playlist.addTrack(song);
		return playlist;
	}

	/**
	 * Replacing the row gives it a new id, so a song played again moves to the top.
	 */
	public void addToRecent(Song song) {
		if (song == null)
			return;
		getWritableDatabase().insertWithOnConflict(RECENT, null, values(song),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The last played songs, newest first, at most limit of them.
	 */
	public List<Song> getRecentSongs(int limit) {
		return songs(RECENT, SONG, null, null, "_id DESC", String.valueOf(limit));
	}

	/**
	 * Replaces the songs saved under the name with the playlist's, in its order.
	 */
	public void savePlaylist(Playlist playlist, String name) {
		if (playlist == null || name == null)
			return;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(PLAYLIST, "list_name = ?", new String[] { name });
			int position = 0;
			for (Song song : playlist.getAllTracks()) {
				if (song == null)
					continue;
				ContentValues values = values(song);
				values.put("list_name", name);
				values.put("position", position++);
				db.insert(PLAYLIST, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The songs saved under the name, in their order; an empty playlist when none are.
	 */
	public Playlist getPlaylist(String name) {
		Playlist playlist = new Playlist();
		if (name == null)
			return playlist;
		for (Song song : songs(PLAYLIST, SONG, "list_name = ?", new String[] { name }, "position", null))
			playlist.addTrack(song);
		return playlist;
	}

	/**
	 * Keeps the song as downloaded to the file at path, replacing an earlier download of it.
	 */
	public void addDownload(Song song, String path) {
		if (song == null || path == null)
			return;
		ContentValues values = values(song);
		values.put("path", path);
		getWritableDatabase().insertWithOnConflict(DOWNLOAD, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The file the song was downloaded to, null when it was not downloaded.
	 */
	public String getDownloadPath(Song song) {
		if (song == null)
			return null;
		Cursor c = getReadableDatabase().query(DOWNLOAD, new String[] { "path" }, "song_id = ?",
				args(song), null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The downloaded songs, newest first, each with its file as local url.
	 */
	public List<Song> getDownloads() {
		return songs(DOWNLOAD, SONG_AND_PATH, null, null, "_id DESC", null);
	}

	private List<Song> songs(String table, String[] columns, String selection, String[] selectionArgs,
			String orderBy, String limit) {
		List<Song> list = new ArrayList<Song>();
		Cursor c = getReadableDatabase().query(table, columns, selection, selectionArgs, null, null,
				orderBy, limit);
		try {
			while (c.moveToNext()) {
				Song song = readSong(c);
				if (columns == SONG_AND_PATH)
					song.setLocalUrl(c.getString(9));
				list.add(song);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static Song readSong(Cursor c) {
		Song song = new Song();
		song.setSongId(c.getInt(0));
		song.setName(c.getString(1));
		song.setSinger(c.getString(2));
		song.setDuration(c.getInt(3));
		song.setUrl(c.getString(4));
		song.setLocalUrl(c.getString(5));
		song.setLycUrl(c.getString(6));
		song.setListId(c.getInt(7));
		song.setChannelId(c.getInt(8));
		return song;
	}

	private static ContentValues values(Song song) {
		ContentValues values = new ContentValues();
		values.put("song_id", song.getSongId());
		values.put("name", song.getName());
		values.put("singer", song.getSinger());
		values.put("duration", song.getDuration());
		values.put("url", song.getUrl());
		values.put("local_url", song.getLocalUrl());
		values.put("lyc_url", song.getLycUrl());
		values.put("list_id", song.getListId());
		values.put("channel_id", song.getChannelId());
		return values;
	}

	private static String[] args(Song song) {
		return new String[] { String.valueOf(song.getSongId()) };
	}
}
