/*
 * Checks the rules the app's screens rest on, one area per test: Playlist selection and removal,
 * bean equality and JSON parsing, ApiClient paging and failures, DataBase recent, favourite and
 * playlist storage, lyric cleanup, XListView pull and load-more, and playback with no network. The
 * tests share the AppContext singleton and its database, and each test builds the data it asserts
 * on.
 */
package com.pritevik.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pritevik.dj.api.ApiClient;
import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.common.LyricUpdater;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.db.DataBase;
import com.pritevik.dj.phone.Phone;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.widget.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;

/** The rules the jobs rest on: the playlist, the beans, the server calls, the database, the list. */
public class RulesTest extends AppTest {

	/**
	 * Builds a Song named after its id, so two calls with the same id give songs that equals
	 * treats as one, even when their urls differ.
	 */
	private static Song song(int id, String url) {
		Song s = new Song();
		s.setSongId(id);
		s.setName("s" + id);
		s.setUrl(url);
		return s;
	}

	@Test
	public void playlistWrapsKeepsItsSelectionOnRemoveAndAsksForMissingUrls() {
		Playlist p = new Playlist();
		assertNull(p.getSelectedTrack());
		Song a = song(1, "u1"), b = song(2, null), c = song(3, "u3");
		p.addTrack(a);
		p.addTrack(b);
		p.addTrack(c);
		assertEquals(a, p.getSelectedTrack());
		p.selectNext();
		assertEquals(b, p.getSelectedTrack());
		// True because the selected track b has no url; it turns false below once c, which has
		// one, is selected.
		assertTrue(p.getIsGetPlayUrl());
		// Removal matches by id, so song(1, null) removes a, and the selection stays on b instead
		// of following the shifted indexes.
		p.remove(song(1, null));
		assertEquals(b, p.getSelectedTrack());
		// With [b, c] left, next goes from b to c and then wraps back to b; prev from b wraps to
		// the end, c.
		p.selectNext();
		p.selectNext();
		assertEquals(b, p.getSelectedTrack());
		p.selectPrev();
		assertEquals(c, p.getSelectedTrack());
		assertFalse(p.getIsGetPlayUrl());
		p.selectEnd();
		assertEquals(c, p.getSelectedTrack());
		// Shuffle order is unpredictable, so the loop only checks that each pick is still a track
		// in the list.
		p.setPlaylistPlaybackMode(Playlist.PlaylistPlaybackMode.SHUFFLE);
		for (int i = 0; i < 20; i++) {
			p.selectNext();
			assertTrue(p.index(p.getSelectedTrack()) >= 0);
		}
		// Removing the selected track moves the selection to the first remaining track; index
		// gives -1 for a track no longer held.
		p.remove(p.getSelectedTrack());
		assertEquals(p.getAllTracks().get(0), p.getSelectedTrack());
		assertEquals(-1, p.index(a));
	}

	@Test
	public void beansAreEqualByClassAndIdAndSongsParseTheirFields() throws Exception {
		// Equality uses class and id only: these urls differ yet the songs are equal, while a
		// SongList with the same id is not equal to a song.
		assertEquals(song(5, "x"), song(5, "y"));
		assertFalse(song(5, null).equals(song(6, null)));
		SongList list = new SongList();
		list.setId(5);
		assertFalse(song(5, null).equals(list));

		// duration arrives as 0.245 and is stored as 245, which secondsToString shows as 04:05 (4
		// * 60 + 5); lrc becomes the lyric url.
		Song s = Song.parse(new JSONObject("{\"sid\":7,\"name\":\"n\",\"artist\":\"a\",\"duration\":0.245,\"lrc\":\"http://h/l.lrc\"}"));
		assertEquals(7, s.getSongId());
		assertEquals(245, s.getDuration());
		assertEquals("http://h/l.lrc", s.getLycUrl());
		assertEquals("04:05", StringUtils.secondsToString(s.getDuration()));
		assertTrue(StringUtils.isEmpty("  "));
	}

	@Test
	public void serverCallsPageSearchAndFailWithAppException() throws Exception {
		// Page 2 with page size 4 over 6 hits holds the last 2 songs, while total still reports
		// all 6.
		SongList page = ApiClient.search(null, "林夏", 2, 4);
		assertEquals(6, page.getTotal());
		assertEquals(2, page.getSongs().size());
		assertEquals(0, ApiClient.search(null, "不存在的歌", 1, 20).getTotal());
		// List 101 pages by 8, and page 3 holds 6, so the list has 22 songs (8 + 8 + 6), as the
		// song-list tab test expects.
		assertEquals(6, ApiClient.getSongs(null, 101, 3, 8).getSongs().size());
		assertTrue(ApiClient.getLrc(ApiClient.getSongs(null, 101, 1, 1).getSongs().get(0).getLycUrl()).size() >= 3);
		try {
			ApiClient.getPlayUrl(null, 999);
			fail();
		} catch (AppException expected) {
		}
		String host = com.pritevik.dj.bean.URLs.HOST;
		// HOST is a static field, so pointing it at port 1 of the local machine makes getHome fail
		// with AppException; finally restores it so later tests reach the server again.
		com.pritevik.dj.bean.URLs.HOST = "127.0.0.1:1";
		try {
			ApiClient.getHome(null, 1, 10);
			fail();
		} catch (AppException expected) {
		} finally {
			com.pritevik.dj.bean.URLs.HOST = host;
		}
	}

	@Test
	public void databaseKeepsRecentNewestFirstWithinTheLimitAndFavouritesOnce() {
		DataBase db = AppContext.getInstance().getDataBase();
		// 55 songs are more than the 50 recent songs kept; re-adding song 3 puts it first, ahead
		// of 55, the newest of the first run.
		for (int i = 1; i <= 55; i++)
			db.addToRecent(song(i, null));
		db.addToRecent(song(3, null));
		assertEquals(50, db.getRecentSongs(50).size());
		assertEquals(3, db.getRecentSongs(50).get(0).getSongId());
		assertEquals(55, db.getRecentSongs(50).get(1).getSongId());

		// Adding the same favourite twice stores it once.
		db.addToFavorites(song(1, null));
		db.addToFavorites(song(1, null));
		assertEquals(1, db.getFavorites().size());

		Playlist p = new Playlist();
		p.addTrack(song(2, "u2"));
		p.addTrack(song(1, "u1"));
		// Saving under the same name twice still yields two tracks, in the order 2 then 1, each
		// with its url.
		db.savePlaylist(p, "playlist");
		db.savePlaylist(p, "playlist");
		assertEquals(Arrays.asList(song(2, null), song(1, null)), db.getPlaylist("playlist").getAllTracks());
		assertEquals("u2", db.getPlaylist("playlist").getAllTracks().get(0).getUrl());

		Playlist playing = new Playlist();
		playing.addTrack(song(9, null));
		// The playlist saved under the name playing is the one fetchPlaylist returns.
		db.savePlaylist(playing, "playing");
		assertEquals(9, AppContext.getInstance().fetchPlaylist().getAllTracks().get(0).getSongId());
	}

	@Test
	public void unreadableSavedObjectReadsAsNothing() throws Exception {
		// Overwrites home.sjp with plain text that is not a serialized object; readObject then
		// gives null instead of throwing.
		FileOutputStream out = new FileOutputStream(AppContext.getInstance().getFileStreamPath("home.sjp"));
		out.write("not an object".getBytes());
		out.close();
		assertNull(AppContext.getInstance().readObject("home.sjp"));
	}

	@Test
	public void lyricsLoseTheirTimeTags() {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		// The tag-only title line vanishes and every leading time tag is stripped, including both
		// on one line, leaving one text line per timed entry.
		new LyricUpdater(view).newSong(Arrays.asList("[ti:x]", "[00:01.00]一", "[00:02.50][00:09.00]二"));
		assertEquals("一\n二", view.getText().toString());
	}

	@Test
	public void listRefreshesOnALongPullAndLoadsMoreOnceUntilStopped() {
		MainActivity main = main();
		// Built directly with a null attribute set; calls[0] counts refreshes and calls[1] counts
		// load-more requests.
		XListView list = new XListView(main, null);
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(main, android.R.layout.simple_list_item_1, new String[] { "a" }));
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.layout(0, 0, 300, 400);

		// A 20-pixel pull is too short to refresh; a 400-pixel pull refreshes once, and
		// stopRefresh ends that refresh.
		drag(list, 20);
		assertEquals(0, calls[0]);
		drag(list, 400);
		assertEquals(1, calls[0]);
		list.stopRefresh();

		// Position 2 is the row after the single item and is clicked as the load-more footer; a
		// second click while loading starts nothing, and only after stopLoadMore does a click load
		// again.
		list.getAdapter().getView(2, null, list).performClick();
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(1, calls[1]);
		list.stopLoadMore();
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(2, calls[1]);
		// With pull-load turned off, the footer click loads nothing.
		list.setPullLoadEnable(false);
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(2, calls[1]);
	}

	@Test
	public void offlineOnlyLocalSongsPlay() {
		MainActivity main = main();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so an online song shows the
		// network-error toast and the playlist keeps its size.
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = AppContext.getInstance().fetchPlaylist().size();

		AppContext.getInstance().getGlobalPlayer().play(song(10001, null));
		assertEquals("网络连接异常", ShadowToast.getTextOfLatestToast());
		assertEquals(before, AppContext.getInstance().fetchPlaylist().size());

		Song local = song(77, null);
		// A song with a local path plays even offline; pass runs the main looper for 300 ms so the
		// player has time to start.
		local.setLocalUrl("/sdcard/Music/x.mp3");
		AppContext.getInstance().getGlobalPlayer().play(local);
		Phone.pass(300);
		assertTrue(AppContext.getInstance().getGlobalPlayer().isPlaying());
	}
}
