package com.pritevik.dj.bean;

/**
 * Addresses of the music server's calls. HOST is host[:port] without a scheme; it can be replaced
 * at run time (the online config value "ip"), so every address is built from it when asked for.
 * The stand-in server in stubs/server/MusicServer.java answers the same paths.
 */
public class URLs {

	public static String HOST = "127.0.0.1:8750";

	public static final String HOME = "/api/home";
	public static final String CHANNEL = "/api/channel";
	public static final String SONG_LIST = "/api/list";
	public static final String SEARCH = "/api/search";
	public static final String SPLASH = "/api/splash";
	public static final String PLAY_URL = "/api/playurl";
	public static final String PLAY_LOG = "/api/playlog";

	/** http://HOST + path, followed by "?" and the query when it is not empty. */
	public static String build(String path, String query) {
		String url = "http://" + HOST + path;
		return query == null || query.length() == 0 ? url : url + "?" + query;
	}

	public static String home(int pn, int pi) {
		return build(HOME, "pn=" + pn + "&pi=" + pi);
	}

	public static String channel(int channelId, int pn) {
		return build(CHANNEL, "cid=" + channelId + "&pn=" + pn);
	}

	public static String songList(int listId, int pn, int pi) {
		return build(SONG_LIST, "lid=" + listId + "&pn=" + pn + "&pi=" + pi);
	}

	/** encodedQuery must already be URL-encoded (UTF-8). */
	public static String search(String encodedQuery, int pn, int pi) {
		return build(SEARCH, "q=" + encodedQuery + "&pn=" + pn + "&pi=" + pi);
	}

	public static String splash() {
		return build(SPLASH, null);
	}

	public static String playUrl(int songId) {
		return build(PLAY_URL, "sid=" + songId);
	}

	public static String playLog(int songId) {
		return build(PLAY_LOG, "sid=" + songId);
	}
}
