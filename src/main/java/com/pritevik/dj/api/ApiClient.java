package com.pritevik.dj.api;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.AppException;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.Home;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.bean.URLs;
import com.pritevik.dj.common.FileUtils;
import com.pritevik.dj.common.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the music server (addresses in URLs), by HTTP GET with HttpURLConnection, UTF-8. They
 * block, so callers run them off the main thread, except playLog, which starts its own thread.
 * A failed request, an answer other than 200 or an answer that does not parse gives AppException;
 * Home.parse turns a home answer that is no JSON object into an empty Home.
 * The AppContext argument is not used; callers pass null.
 */
public class ApiClient {

	private static final int TIMEOUT = 10 * 1000;

	public static Home getHome(AppContext appContext, int pn, int pi) throws AppException {
		String json = request(URLs.home(pn, pi));
		try {
			return Home.parse(json);
		} catch (JSONException e) {
			throw new AppException(e);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	public static Channel getChannel(AppContext appContext, int channelId, int pn) throws AppException {
		try {
			Channel channel = Channel.parse(request(URLs.channel(channelId, pn)));
			if (channel == null)
				throw new AppException("empty channel answer");
			return channel;
		} catch (JSONException e) {
			throw new AppException(e);
		}
	}

	public static SongList getSongs(AppContext appContext, int listId, int pn, int pi) throws AppException {
		try {
			SongList list = SongList.parse(request(URLs.songList(listId, pn, pi)));
			if (list == null)
				throw new AppException("empty song list answer");
			return list;
		} catch (JSONException e) {
			throw new AppException(e);
		}
	}

	public static SongList search(AppContext appContext, String query, int pn, int pi) throws AppException {
		try {
			String q = URLEncoder.encode(query, "UTF-8");
			SongList list = SongList.parse(request(URLs.search(q, pn, pi)));
			if (list == null)
				throw new AppException("empty search answer");
			return list;
		} catch (UnsupportedEncodingException e) {
			throw new AppException(e);
		} catch (JSONException e) {
			throw new AppException(e);
		}
	}

	public static ImageInfo getSplash(AppContext appContext) throws AppException {
		try {
			ImageInfo info = ImageInfo.parse(request(URLs.splash()));
			if (info == null)
				throw new AppException("empty splash answer");
			return info;
		} catch (JSONException e) {
			throw new AppException(e);
		}
	}

	/**
	 * The song's audio address, the "url" of the server's answer. A missing or malformed "url"
	 * gives JSONException.
	 */
	public static String getPlayUrl(AppContext appContext, int songId) throws AppException, JSONException {
		return new JSONObject(request(URLs.playUrl(songId))).getString("url");
	}

	/**
	 * The lines of the lyric file at url (LRC text), without line ends.
	 */
	public static List<String> getLrc(String url) throws IOException {
		BufferedReader reader = new BufferedReader(new StringReader(read(url)));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Tells the server that the song was played, on a new thread; a failure is only logged.
	 */
	public static void playLog(AppContext appContext, final int songId) {
		new Thread("playLog-" + songId) {
			@Override
			public void run() {
				try {
					request(URLs.playLog(songId));
				} catch (Exception e) {
					LogUtils.info("playLog " + songId + " failed: " + e);
				}
			}
		}.start();
	}

	private static String request(String url) throws AppException {
		try {
			return read(url);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	/** The body of a GET of url as UTF-8 text; an answer other than 200 throws IOException. */
	private static String read(String url) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		FileUtils.copy(get(url), body);
		return body.toString("UTF-8");
	}

	/**
	 * The body of a GET of url, also for the server's pictures and audio files; an answer other
	 * than 200 throws IOException. The caller closes the stream.
	 */
	public static InputStream get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("Accept-Charset", "utf-8");
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " from " + url);
		}
		return conn.getInputStream();
	}
}
