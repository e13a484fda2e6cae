/*
 * Drives MainActivity's tabs after the home page has loaded: paging through song list 101 and
 * playing all of it, the contact tab's cache clearing and version, the new-song receivers left
 * after tabs close, and the back key. Back steps through earlier tabs and then opens an exit
 * dialog whose three buttons stay, move the task to the background or exit. Each test starts from
 * a fresh main and home built before it.
 */
package com.pritevik.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pritevik.dj.bean.Song;
import com.pritevik.dj.phone.Phone;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.ui.MyContactActivity;
import com.pritevik.dj.ui.PlayListSongActivity;
import com.pritevik.dj.ui.TabHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** MainActivity's tabs: job 4 (song list), 15 (contact) and 17 (back and exit). */
public class TabsTest extends AppTest {

	/**
	 * Rebuilt before each test; home is the home tab with its list already loaded.
	 */
	private MainActivity main;
	private TabHomeActivity home;

	@Before
	public void setUp() {
		main = main();
		home = homeLoaded(main);
	}

	/**
	 * Condition for until that reads the list's size at each poll, so it sees rows the activity
	 * adds while pages load.
	 */
	private static Callable<Boolean> size(final List<?> list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.size() == n;
			}
		};
	}

	@Test
	public void songListPagesTenAtATimePlaysAllAndGoesBack() {
		// Tab 3 is current before the list opens, and it is the tab the back button below returns
		// to.
		main.setTabIndex(3);
		main.showList(101, "热歌榜");
		assertEquals(2, main.getTabHost().getCurrentTab());
		PlayListSongActivity songs = tab(main);
		assertEquals("热歌榜", ((TextView) songs.findViewById(R.id.songlist_title)).getText());
		until("page 1", size(songs.listData, 10));

		// Clicking the last row loads the next page; pages hold 10, so the 22 songs arrive as 10,
		// 10 and 2.
		row(songs.listView, songs.listView.getCount() - 1).performClick();
		until("page 2", size(songs.listData, 20));
		row(songs.listView, songs.listView.getCount() - 1).performClick();
		until("page 3", size(songs.listData, 22));
		// Songs are equal by id, so 22 distinct entries means no page repeated a song.
		Set<Song> distinct = new HashSet<Song>(songs.listData);
		assertEquals(22, distinct.size());
		assertEquals("萤火", songs.listData.get(21).getName());

		// Play all puts every loaded song, all 22, in the playlist and starts playback.
		songs.findViewById(R.id.play_all).performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(22, AppContext.getInstance().fetchPlaylist().size());
		until("playing", new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		});

		songs.findViewById(R.id.songlist_back).performClick();
		assertEquals(3, main.getTabHost().getCurrentTab());
	}

	@Test
	public void contactTabClearsTheCacheAndShowsTheVersion() {
		// Loading home cached it in home.sjp; clearing the cache deletes that file, after which
		// readObject finds nothing.
		assertTrue(main.getFileStreamPath("home.sjp").exists());
		main.setTabIndex(9);
		MyContactActivity contact = tab(main);
		assertEquals("1.0.7", ((TextView) contact.findViewById(R.id.mycontact_version)).getText());

		contact.findViewById(R.id.btn_clear_cache).performClick();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertFalse(main.getFileStreamPath("home.sjp").exists());
		assertNull(AppContext.getInstance().readObject("home.sjp"));

		// Upgrade is clicked with no check on its result; back from contact returns to the home
		// tab.
		contact.findViewById(R.id.btn_upgrade).performClick();
		contact.findViewById(R.id.mycontact_back).performClick();
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	@Test
	public void closedTabsLeaveNoNewSongReceiverBehind() {
		main.setTabIndex(4);
		Intent newSong = new Intent("com.app.amigo.newsong");
		// Two receivers listen for the new-song intent with tab 4 open; destroying the two tab
		// activities unregisters both.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(newSong).size());
		main.getLocalActivityManager().destroyActivity("myplaylist", true);
		main.getLocalActivityManager().destroyActivity("main", true);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(newSong).isEmpty());
	}

	private void back() {
		// Only a key-down event is sent; each call counts as one back press in the test below.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backStepsThroughTabsThenAsksToExitAndExitSavesThePlaylist() {
		// Tapping home row 2 starts playback and posts notification 667668; the tabs opened next,
		// 3 then 5, are the ones back steps through.
		tap(home.homeListView, 2);
		until("playing", new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		});
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getNotification(667668) != null);
		main.setTabIndex(3);
		main.setTabIndex(5);

		back();
		assertEquals(3, main.getTabHost().getCurrentTab());
		back();
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// On the home tab, back no longer changes tabs but asks to exit: negative keeps the
		// activity, neutral moves the task to the background, positive finishes.
		back();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出系统吗？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		assertFalse(main.isFinishing());

		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Phone.idle();
		assertTrue(shadowOf((android.app.Activity) main).isTaskMovedToBack());
		assertFalse(main.isFinishing());

		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		// Exiting cancels the notification and saves the current playlist under playing; its 9
		// tracks come from the home row tapped above.
		assertTrue(main.isFinishing());
		assertNull(shadowOf(nm).getNotification(667668));
		List<Song> saved = AppContext.getInstance().getDataBase().getPlaylist("playing").getAllTracks();
		assertEquals(AppContext.getInstance().fetchPlaylist().getAllTracks(), saved);
		assertEquals(9, saved.size());
	}
}
