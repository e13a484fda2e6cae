/*
 * Checks the per-song pop-up menu and the user's own lists, each reached through a tab number on
 * MainActivity. setUp opens main and waits for home page 1, so every test starts from the same 10
 * home songs. menu opens a row's more dialog, and tapMenu taps one of its entries and idles so the
 * entry's effects land before the asserts. Favourites, recent songs and the playlist are read back
 * from the app's database or its current playlist. Music supplies the device songs that the local
 * tab reads.
 */
package com.pritevik.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.pritevik.dj.bean.Song;
import com.pritevik.dj.phone.Phone;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.ui.MyFavActivity;
import com.pritevik.dj.ui.MyPlaylistActivity;
import com.pritevik.dj.ui.MyRecentSongActivity;
import com.pritevik.dj.ui.MySetActivity;
import com.pritevik.dj.ui.PopMenuDialog;
import com.pritevik.dj.ui.ShareDialog;
import com.pritevik.dj.ui.TabHomeActivity;
import com.pritevik.dj.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The song menu and the user's lists: jobs 8 (song menu), 9 (share), 10 (favourites), 11 (recent),
 * 12 (my playlist) and 14 (local songs).
 */
public class LibraryTest extends AppTest {

	private MainActivity main;
	private TabHomeActivity home;

	@Before
	public void setUp() {
		main = main();
		home = homeLoaded(main);
	}

	private static Dialog menu(XListView list, int position) {
		// Clicks the row's more button and returns the newest dialog, which is the one that click
		// opened.
		row(list, position).findViewById(R.id.songlist_listitem_more).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void tapMenu(Dialog menu, int id) {
		menu.findViewById(id).performClick();
		// Idling after the click runs what the entry posted, such as the toast or the dismiss.
		Phone.idle();
	}

	private static List<Song> favourites() {
		// Newest first: the song favourited last is at index 0.
		return AppContext.getInstance().getDataBase().getFavorites().getAllTracks();
	}

	private static Callable<Boolean> playing() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		};
	}

	@Test
	public void songMenuAddsFavouritesDownloadsSharesAndDeletesFromFavourites() {
		// Row 2 is the first home song; in the home list the menu offers favouring, not deleting.
		Dialog menu = menu(home.homeListView, 2);
		assertTrue(menu instanceof PopMenuDialog);
		assertEquals(View.GONE, menu.findViewById(R.id.popmenu_del_linear).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.popmenu_fav_linear).getVisibility());

		// Add appends to the stored playlist, which already holds 9 tracks, so the song lands at
		// index 9, and the menu closes itself.
		tapMenu(menu, R.id.song_menu_add_text);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!menu.isShowing());
		assertEquals("海边的信", AppContext.getInstance().getDataBase().getPlaylist("playlist")
				.getAllTracks().get(9).getName());

		// Favouring rows 2 and then 3 puts row 3's song first, since favourites list the newest
		// first.
		tapMenu(menu(home.homeListView, 2), R.id.song_menu_fav_text);
		tapMenu(menu(home.homeListView, 3), R.id.song_menu_fav_text);
		assertEquals("晨光小路", favourites().get(0).getName());
		assertEquals(2, favourites().size());

		// The download is polled through the download manager by id alone; a Song with only its id
		// set is enough for getTrackPath.
		tapMenu(menu(home.homeListView, 2), R.id.song_menu_down_text);
		until("downloaded", new Callable<Boolean>() {
			public Boolean call() {
				Song song = new Song();
				song.setSongId(10003);
				return AppContext.getInstance().getDownloadManager().getTrackPath(song) != null;
			}
		});

		tapMenu(menu(home.homeListView, 2), R.id.song_menu_share_text);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

		// Tab 5 is favourites; deleting row 1 removes favourite 0, and here the menu offers delete
		// instead of favourite.
		main.setTabIndex(5);
		MyFavActivity fav = tab(main);
		Dialog favMenu = menu(fav.listView, 1);
		assertEquals(View.GONE, favMenu.findViewById(R.id.popmenu_fav_linear).getVisibility());
		assertEquals(View.VISIBLE, favMenu.findViewById(R.id.popmenu_del_linear).getVisibility());
		// Deleting drops the song from the database and from the tab's own list, leaving the older
		// favourite.
		tapMenu(favMenu, R.id.song_menu_del_text);
		assertEquals(1, favourites().size());
		assertEquals("海边的信", favourites().get(0).getName());
		assertEquals(1, fav.dataSource.size());
	}

	@Test
	public void shareDialogSharesTheSongWithFriendsOrMoments() {
		tapMenu(menu(home.homeListView, 2), R.id.song_menu_share_text);
		Dialog share = ShadowDialog.getLatestDialog();

		// Each share button starts a chooser around an ACTION_SEND intent whose text begins with
		// name, " - " and singer; getNextStartedActivity takes the intent off the queue, so the
		// second share reads only its own.
		share.findViewById(R.id.share_weixin_img).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("分享给微信好友", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("海边的信 - 苏木"));
		assertTrue(!share.isShowing());

		tapMenu(menu(home.homeListView, 2), R.id.song_menu_share_text);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_wxcircle_img).performClick();
		chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("分享到微信朋友圈", chooser.getStringExtra(Intent.EXTRA_TITLE));
	}

	@Test
	public void favouritesTabListsTheFavouritesAndPlaysThemAll() {
		// Rows 5 and 6 hold home songs 3 and 4; the later favourite must come first in the tab.
		tapMenu(menu(home.homeListView, 5), R.id.song_menu_fav_text);
		tapMenu(menu(home.homeListView, 6), R.id.song_menu_fav_text);
		main.setTabIndex(5);
		MyFavActivity fav = tab(main);
		assertEquals("我的收藏", ((TextView) fav.findViewById(R.id.songlist_title)).getText());
		assertEquals(2, fav.dataSource.size());
		assertEquals("纸飞机的夏天", fav.dataSource.get(0).getName());

		// Emptied first, so the size of 2 below can only come from play all.
		AppContext.getInstance().fetchPlaylist().clear();
		fav.findViewById(R.id.play_all).performClick();
		assertEquals(2, AppContext.getInstance().fetchPlaylist().size());
		until("playing", playing());
	}

	@Test
	public void recentTabListsTheLastPlayedNewestFirst() {
		tap(home.homeListView, 2);
		until("first playing", playing());
		// The second wait checks the bar's song name too, because isPlaying alone is already true
		// from the first song.
		tap(home.homeListView, 4);
		until("second playing", new Callable<Boolean>() {
			public Boolean call() {
				return "城市夜色".equals(((TextView) main.findViewById(R.id.song_name)).getText().toString())
						&& AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		});
		// Tab 3 lists recent songs newest first.
		main.setTabIndex(3);
		MyRecentSongActivity recent = tab(main);
		assertEquals("最近听过", ((TextView) recent.findViewById(R.id.songlist_title)).getText());
		assertEquals(2, recent.dataSource.size());
		assertEquals("城市夜色", recent.dataSource.get(0).getName());
		assertEquals("海边的信", recent.dataSource.get(1).getName());
	}

	@Test
	public void myPlaylistHighlightsThePlayingSongClearsAndComesBackAfterRestart() {
		// Plays home song 1; pass lets the playlist tab draw its rows before their backgrounds are
		// read.
		tap(home.homeListView, 3);
		until("playing", playing());
		main.setTabIndex(4);
		Phone.pass(100);
		MyPlaylistActivity mine = tab(main);
		assertEquals(9, mine.dataSource.size());
		// This is the translucent green that PlayerTest expects on the playing home row; here it
		// must mark row 2 of the playlist tab.
		assertEquals(android.graphics.Color.argb(40, 0, 171, 0),
				((ColorDrawable) row(mine.listView, 2).getBackground()).getColor());

		// Deleting from this tab shrinks both the tab's list and the app's current playlist to 8.
		tapMenu(menu(mine.listView, 1), R.id.song_menu_del_text);
		assertEquals(8, mine.dataSource.size());
		assertEquals(8, AppContext.getInstance().fetchPlaylist().size());

		main.goBack();
		tapMenu(menu(home.homeListView, 2), R.id.song_menu_add_text);
		// The next fetchPlaylist gives 9 tracks, the 8 plus the one just added at the end, so both
		// the delete and the add outlive the dropped object.
		AppContext.getInstance().setPlaylist(null); // as a new start of the app would
		assertEquals(9, AppContext.getInstance().fetchPlaylist().size());
		assertEquals("海边的信", AppContext.getInstance().fetchPlaylist().getAllTracks().get(8).getName());

		main.setTabIndex(4);
		TextView clear = (TextView) mine.findViewById(R.id.songlist_playall_title);
		assertEquals("清空", clear.getText());
		// Clear empties the tab and the playlist, and the playlist is still empty after the next
		// drop, so clearing is kept too.
		clear.performClick();
		assertEquals(0, mine.dataSource.size());
		assertTrue(AppContext.getInstance().fetchPlaylist().isEmpty());
		AppContext.getInstance().setPlaylist(null);
		assertTrue(AppContext.getInstance().fetchPlaylist().isEmpty());
	}

	/** The device's MediaStore with two songs. */
	public static class Music extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 7L, "本地一", "歌手甲", 185000L, "/sdcard/Music/one.mp3" });
			c.addRow(new Object[] { 8L, "本地二", "歌手乙", 200000L, "/sdcard/Music/two.mp3" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// No type is given, and insert, delete and update below change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void localSongsTabListsTheDeviceMusicAndPlaysItAll() {
		// Registers Music under the MediaStore authority, so media queries from the app reach it.
		Robolectric.setupContentProvider(Music.class, MediaStore.AUTHORITY);
		main.setTabIndex(7);
		MySetActivity local = tab(main);
		assertEquals("本地歌曲", ((TextView) local.findViewById(R.id.songlist_title)).getText());
		assertEquals(2, local.dataSource.size());
		assertEquals("本地一", local.dataSource.get(0).getName());
		// 185000 ms reads back as 185, so the tab keeps durations in whole seconds.
		assertEquals(185, local.dataSource.get(0).getDuration());

		// Cleared so that play all leaves only the two local songs; the media the player was given
		// last must then be the first song's file path.
		AppContext.getInstance().fetchPlaylist().clear();
		local.findViewById(R.id.play_all).performClick();
		until("playing", playing());
		assertEquals(DataSource.toDataSource("/sdcard/Music/one.mp3"), Phone.media().get(Phone.media().size() - 1));
		// A toast must appear as the local songs start; its text is not checked.
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}
}
