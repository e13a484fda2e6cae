/*
 * Exercises playback from MainActivity: the bottom player bar, the notification, the full player
 * screen, downloads and songs handed in by intent. setUp keeps the ActivityController so tests can
 * pause and resume main or send it new intents, and waits for home page 1. Most tests begin with
 * playSecondHomeSong. Results are read from the app's global player and playlist, from the media
 * list Phone keeps of what the player was given, and from the server's play counts. AppTest makes
 * media files last 10 s, so the waits past 10 s reach the end of a song.
 */
package com.pritevik.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pritevik.dj.api.ApiClient;
import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.phone.Phone;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.ui.MyDownloadActivity;
import com.pritevik.dj.ui.PlayerActivity;
import com.pritevik.dj.ui.TabHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

/** Playback: job 6 (play), 7 (player screen), 13 (downloads) and 19 (play from an intent). */
public class PlayerTest extends AppTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private TabHomeActivity home;

	@Before
	public void setUp() {
		// The controller is kept, unlike in AppTest.main, so tests can drive main's lifecycle and
		// hand it new intents.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		home = homeLoaded(main);
	}

	/**
	 * True once the player's state matches the wanted one, so one helper serves waits for both
	 * play and pause.
	 */
	private static Callable<Boolean> playing(final boolean playing) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getGlobalPlayer().isPlaying() == playing;
			}
		};
	}

	private static Song selected() {
		return AppContext.getInstance().fetchPlaylist().getSelectedTrack();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The second home song, 晨光小路 (10001, 214 s), which the list gives without a url. */
	private void playSecondHomeSong() {
		// Row 3 of the home list is song 1, two rows below the header and banner.
		tap(home.homeListView, 3);
		until("playing", playing(true));
	}

	private static int playCount(int songId) throws Exception {
		// Looks the song up among the first 30 songs of list 101 on the server; the AssertionError
		// fails the test when the song is not there.
		for (Song s : ApiClient.getSongs(null, 101, 1, 30).getSongs()) {
			if (s.getSongId() == songId)
				return s.getPlayCount();
		}
		throw new AssertionError("song " + songId + " not in list 101");
	}

	@Test
	public void tappedSongGetsItsUrlPlaysAndShowsInBarRecentListAndPlayLog() throws Exception {
		// Read before playing, so the check below can demand exactly one more play.
		final int before = playCount(10001);

		playSecondHomeSong();

		assertEquals("晨光小路", selected().getName());
		// The url has to be fetched before playback, and the media given to the player last must
		// be that same url.
		assertTrue(selected().getUrl().endsWith("/audio/10001.wav"));
		assertEquals(DataSource.toDataSource(selected().getUrl()), Phone.media().get(Phone.media().size() - 1));
		assertEquals("晨光小路", text(R.id.song_name));
		// 214 s shows as 03:34 (3 × 60 + 34), which comes from the song's listed duration rather
		// than the 10 s file.
		assertEquals("03:34", text(R.id.song_end_time));
		// After 1.1 s of play the elapsed time must read 00:01.
		Phone.pass(1100);
		assertEquals("00:01", text(R.id.song_start_time));
		assertEquals("晨光小路", AppContext.getInstance().getDataBase().getRecentSongs(50).get(0).getName());
		// The play count on the server must rise by exactly one once the song has started.
		until("play counted", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return playCount(10001) == before + 1;
			}
		});
	}

	@Test
	public void playerBarPausesPlaysSkipsFlipsRepeatAndOpensPlaylist() {
		playSecondHomeSong();
		View play = main.findViewById(R.id.main_player_play);

		// The play button toggles; each wait checks the player itself, not the icon.
		play.performClick();
		until("paused", playing(false));
		play.performClick();
		until("playing again", playing(true));

		main.findViewById(R.id.main_player_next).performClick();
		until("next song in the bar", new Callable<Boolean>() {
			public Boolean call() {
				return "城市夜色".equals(text(R.id.song_name)) && AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		});

		// In repeat mode, 10.5 s runs past the end of the 10 s file, so the song must restart
		// instead of moving on.
		main.findViewById(R.id.main_player_loop).performClick();
		assertEquals(Playlist.PlaylistPlaybackMode.REPEAT, AppContext.getInstance().getGlobalPlayer().getPlaybackMode());
		Phone.pass(10500);
		assertEquals("城市夜色", selected().getName());
		// Back in normal mode, the next end of the file moves on to the following home song.
		main.findViewById(R.id.main_player_loop).performClick();
		assertEquals(Playlist.PlaylistPlaybackMode.NORMAL, AppContext.getInstance().getGlobalPlayer().getPlaybackMode());
		until("next song at the end", new Callable<Boolean>() {
			public Boolean call() {
				return "星河旅人".equals(selected().getName());
			}
		});

		// The lyric button opens tab 4, the tab LibraryTest uses for the playlist.
		main.findViewById(R.id.main_player_lyric).performClick();
		assertEquals(4, main.getTabHost().getCurrentTab());
	}

	@Test
	public void skippingWhileAUrlIsFetchedPlaysEachSongFromItsOwnUrl() throws Exception {
		playSecondHomeSong();
		View next = main.findViewById(R.id.main_player_next);
		// The first skip starts fetching the next song's url; looping until no app thread runs
		// makes sure that url has arrived but is not yet handled when the second skip comes.
		next.performClick();
		while (appThreadsRunning())
			Thread.sleep(20); // the url of 城市夜色 came and waits to be handled
		next.performClick();
		settle();
		until("星河旅人 playing", new Callable<Boolean>() {
			public Boolean call() {
				return "星河旅人".equals(selected().getName()) && AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		});
		// Both the song's url and the media given last must belong to the song now selected, so
		// the url fetched for the skipped song was not played under its name.
		assertTrue(selected().getUrl().endsWith("/audio/" + selected().getSongId() + ".wav"));
		assertEquals(DataSource.toDataSource(selected().getUrl()), Phone.media().get(Phone.media().size() - 1));
	}

	@Test
	public void notificationShowsTheSongAndItsButtonsActOnThePlayer() {
		playSecondHomeSong();
		// The notification with id 667668 carries the current song; its RemoteViews are applied to
		// a real view so they can be read.
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(667668);
		View shown = n.contentView.apply(main, new FrameLayout(main));
		assertEquals("晨光小路", ((TextView) shown.findViewById(R.id.song_name)).getText().toString());
		assertEquals("03:34", ((TextView) shown.findViewById(R.id.song_limit_time)).getText().toString());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// After a pause and resume of main, the notification is read again and must show the pause
		// icon while the song plays.
		controller.pause().resume();
		n = shadowOf(nm).getNotification(667668);
		shown = n.contentView.apply(main, new FrameLayout(main));
		assertEquals(R.drawable.player_green_pause, shadowOf(((ImageView) shown.findViewById(R.id.main_player_play)).getDrawable()).getCreatedFromResId());

		// Clicks on the applied view must reach the player: play pauses it, and next moves to the
		// following song.
		shown.findViewById(R.id.main_player_play).performClick();
		until("paused from the notification", playing(false));

		// Read again so the click goes to the latest posted views.
		n = shadowOf(nm).getNotification(667668);
		n.contentView.apply(main, new FrameLayout(main)).findViewById(R.id.main_player_next).performClick();
		until("next from the notification", new Callable<Boolean>() {
			public Boolean call() {
				return "城市夜色".equals(selected().getName());
			}
		});
	}

	@Test
	public void playingRowIsHighlighted() {
		playSecondHomeSong();
		// Lets the list redraw its rows before their backgrounds are read: the playing row gets
		// translucent green and the others stay transparent.
		Phone.pass(100);
		int highlight = ((ColorDrawable) row(home.homeListView, 3).getBackground()).getColor();
		int other = ((ColorDrawable) row(home.homeListView, 2).getBackground()).getColor();
		assertEquals(android.graphics.Color.argb(40, 0, 171, 0), highlight);
		assertEquals(android.graphics.Color.TRANSPARENT, other);
	}

	private PlayerActivity openPlayer() {
		// Tapping the song name in the bar starts PlayerActivity.
		main.findViewById(R.id.song_name).performClick();
		PlayerActivity player = Phone.startNextActivity();
		assertNotNull(player);
		return player;
	}

	@Test
	public void closedPlayerScreenNoLongerTurnsItsPanels() {
		playSecondHomeSong();
		main.findViewById(R.id.song_name).performClick();
		// Built through a controller, unlike openPlayer, so the screen can be paused, stopped and
		// destroyed.
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		ViewFlipper panels = (ViewFlipper) player.get().findViewById(R.id.viewFlipper);
		player.get().findViewById(R.id.player_close).performClick();
		player.pause().stop().destroy();
		// 10.5 s after the screen is gone, its flipper must carry no in-animation.
		Phone.pass(10500);
		assertNull(panels.getInAnimation());
	}

	private static void drag(SeekBar bar, float fraction) {
		long t = SystemClock.uptimeMillis();
		// x lies the given fraction of the way along the track between the two paddings; y is the
		// vertical middle of the bar.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		float y = bar.getHeight() / 2f;
		// Sent as down, move and up at one point, so the bar sees a complete press.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void playerScreenShowsSongLyricsAndSeeksSkipsAndKeepsFavourite() {
		playSecondHomeSong();
		final PlayerActivity player = openPlayer();
		assertEquals("晨光小路", ((TextView) player.findViewById(R.id.player_music_name)).getText().toString());
		assertEquals("03:34", ((TextView) player.findViewById(R.id.music_end_time)).getText().toString());
		SeekBar bar = (SeekBar) player.findViewById(R.id.music_seekBar);
		// The bar counts seconds and its max is the listed 214, not the file's 10.
		assertEquals(214, bar.getMax());
		until("lyrics", new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) player.findViewById(R.id.player_lyric)).getText().toString()
						.startsWith("推开窗看见晨光\n小路上还留着露水");
			}
		});
		assertFalse(((TextView) player.findViewById(R.id.player_lyric)).getText().toString().contains("["));

		// Dragging to 80% of the bar seeks, and one second later the elapsed time must read 00:08.
		drag(bar, 0.8f);
		Phone.pass(1000);
		assertEquals("00:08", ((TextView) player.findViewById(R.id.music_start_time)).getText().toString());

		// The favourite button stores the playing song as the newest favourite.
		player.findViewById(R.id.music_fav).performClick();
		assertEquals("晨光小路", AppContext.getInstance().getDataBase().getFavorites().getAllTracks().get(0).getName());

		player.findViewById(R.id.music_play).performClick();
		until("paused", playing(false));
		player.findViewById(R.id.music_play).performClick();
		until("playing", playing(true));
		player.findViewById(R.id.music_next).performClick();
		until("next", new Callable<Boolean>() {
			public Boolean call() {
				return "城市夜色".equals(selected().getName());
			}
		});
		// Rewind goes back to the song before, the one first played.
		player.findViewById(R.id.music_rewind).performClick();
		until("previous", new Callable<Boolean>() {
			public Boolean call() {
				return "晨光小路".equals(selected().getName());
			}
		});
		player.findViewById(R.id.music_repeat).performClick();
		assertEquals(Playlist.PlaylistPlaybackMode.REPEAT, AppContext.getInstance().getGlobalPlayer().getPlaybackMode());

		// Share starts a chooser, and close finishes the screen.
		player.findViewById(R.id.music_share).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		player.findViewById(R.id.player_close).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void downloadSavesTheFileNotifiesAndTheDownloadsTabPlaysIt() {
		playSecondHomeSong();
		PlayerActivity player = openPlayer();
		// The download is announced by a notification whose id is the song id, 10001.
		player.findViewById(R.id.music_down).performClick();
		final NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		until("download notified", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(10001) != null;
			}
		});
		String path = AppContext.getInstance().getDownloadManager().getTrackPath(selected());
		// The saved file must exist and hold data.
		assertTrue(new File(path).length() > 0);

		// The notification's intent carries from=download; handing it to main must open tab 6, the
		// downloads list.
		Intent open = shadowOf(shadowOf(nm).getNotification(10001).contentIntent).getSavedIntent();
		assertEquals("download", open.getStringExtra("from"));
		controller.newIntent(open);
		assertEquals(6, main.getTabHost().getCurrentTab());
		MyDownloadActivity downloads = tab(main);
		assertEquals("晨光小路", downloads.dataSource.get(0).getName());

		// Skipping first means the later tap has to switch the player to the download rather than
		// find it already playing; the wait also requires the new song's url to be the media given
		// last.
		main.findViewById(R.id.main_player_next).performClick();
		until("next song playing", new Callable<Boolean>() {
			public Boolean call() {
				return !"晨光小路".equals(selected().getName()) && AppContext.getInstance().getGlobalPlayer().isPlaying()
						&& DataSource.toDataSource(selected().getUrl()).equals(Phone.media().get(Phone.media().size() - 1));
			}
		});
		// Row 1 is download 0; playing it must give the player the saved file's path instead of
		// the url.
		tap(downloads.listView, 1);
		until("playing the download", new Callable<Boolean>() {
			public Boolean call() {
				return "晨光小路".equals(selected().getName()) && AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		});
		assertEquals(DataSource.toDataSource(path), Phone.media().get(Phone.media().size() - 1));
	}

	@Test
	public void intentWithSongExtrasPlaysThatSong() {
		Intent intent = new Intent(main, MainActivity.class);
		// The song arrives as extras, with sid as a string and duration as an int; sending this
		// intent to the running main must play it and show its name in the bar.
		intent.putExtra("sid", "10042");
		intent.putExtra("name", "Neon Pulse");
		intent.putExtra("url", "http://" + com.pritevik.dj.bean.URLs.HOST + "/audio/10042.wav");
		intent.putExtra("duration", 207);
		controller.newIntent(intent);
		until("playing", playing(true));
		assertEquals("Neon Pulse", selected().getName());
		assertEquals("Neon Pulse", text(R.id.song_name));
	}
}
