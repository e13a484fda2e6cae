/*
 * Drives the home tab of MainActivity through its four pager pages against the music server that
 * AppTest starts, and checks what each page shows and what its taps open. Most tests call start
 * first, which fills the shared main and home fields. They then act on home's lists, pager and tab
 * buttons, and use until to wait for the app's background loads. In the home list, rows 0 and 1
 * come before the songs, row 1 being the gallery banner. So song k of homeListViewData is row k +
 * 2, and the last row is the load-more footer.
 */
package com.pritevik.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevik.dj.adapter.ChannelAdapter;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.bean.URLs;
import com.pritevik.dj.phone.Phone;
import com.pritevik.dj.ui.ChannelActivity;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.ui.PlayListSongActivity;
import com.pritevik.dj.ui.SearchActivity;
import com.pritevik.dj.ui.TabHomeActivity;
import com.pritevik.dj.widget.XGridView;
import com.pritevik.dj.widget.XListView;
import com.pritevik.dj.widget.XListViewFooter;
import com.pritevik.dj.widget.XListViewGallery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** The home tab's four pages: job 2 (home list), 3 (channels), 5 (search) and 16 (my page). */
public class HomeTest extends AppTest {

	private MainActivity main;
	private TabHomeActivity home;

	/**
	 * Sets both fields; every helper below reads home, so a test must call this, or set the fields
	 * itself, before using them.
	 */
	private void start() {
		main = main();
		home = homeLoaded(main);
	}

	/**
	 * Index 0 to 3 picks the home, channel, search or my button from ids; the assert checks that
	 * the pager followed the tap, so a broken tab-to-pager link fails here rather than in a later
	 * step.
	 */
	private void page(int index) {
		View tabs = home.findViewById(R.id.tab_host);
		int[] ids = { R.id.home, R.id.channel, R.id.search, R.id.my };
		tabs.findViewById(ids[index]).performClick();
		// Gives the switch 100 ms to land before the pager is read.
		Phone.pass(100);
		assertEquals(index, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
	}

	/**
	 * A condition for until that is true only while the home list holds exactly n songs, so a load
	 * that overshoots n never satisfies it.
	 */
	private Callable<Boolean> songs(final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return home.homeListViewData.size() == n;
			}
		};
	}

	/** The list's "load more" footer, got without scrolling the list. */
	private static XListViewFooter footer(XListView list) {
		// The adapter's last position is the footer; getView with no convertView returns it
		// whether or not it is on screen, so paging can be checked without scrolling, and the cast
		// fails if that last view is not an XListViewFooter.
		int last = list.getAdapter().getCount() - 1;
		return (XListViewFooter) list.getAdapter().getView(last, null, list);
	}

	private static boolean loadMoreShown(XListView list) {
		// The footer's first child is the load-more part, which the paging test expects hidden
		// once a page comes back short.
		return footer(list).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.songlist_listitem_title)).getText().toString();
	}

	@Test
	public void homeListShowsGalleryAndAllSongsLoadsFurtherPagesAndFillsEmptyPlaylist() {
		start();
		XListView list = home.homeListView;
		// Row 1 is the banner, so songs start at row 2: row 2 holds song 0 and row 11 holds song
		// 9, the last of page 1.
		LinearLayout dots = (LinearLayout) row(list, 1).findViewById(R.id.gallery_bottom_point_linear);
		assertEquals(3, dots.getChildCount());
		assertEquals("海边的信", title(row(list, 2)));
		assertEquals("小镇雨季", title(row(list, 11)));
		// The playlist already holds 9 tracks once page 1 is in; LibraryTest counts on the same 9.
		assertEquals(9, AppContext.getInstance().fetchPlaylist().size());

		// The last row is the load-more footer; clicking it asks for page 2, which must append 10
		// songs.
		row(list, list.getCount() - 1).performClick();
		until("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return home.homeListViewData.size() == 20;
			}
		});
		// Song 10 is the first of page 2 and sits at row 12 (10 + 2); row 21 holds song 19, the
		// last one.
		assertEquals("雨夜钢琴", home.homeListViewData.get(10).getName());
		assertEquals("雨夜钢琴", title(row(list, 12)));
		assertEquals("回声", title(row(list, 21)));
	}

	@Test
	public void refreshGoesBackToPageOneAndAShortLastPageEndsPaging() {
		start();
		XListView list = home.homeListView;
		// Loads page 2 first, so the refresh has extra rows to drop.
		footer(list).performClick();
		until("page 2", songs(20));
		// Two drags, 20 and then 400 pixels down, each a full down-move-up; the refresh that
		// follows loads page 1 again and replaces the rows, so the count falls from 20 back to 10
		// rather than rising.
		drag(list, 20);
		drag(list, 400);
		until("page 1 again", songs(10));
		assertTrue(home.homeListViewData.contains(AppContext.getInstance().fetchPlaylist().getAllTracks().get(0)));

		// Pages 2, 3 and 4 bring 10, 10 and 5 songs, and the footer must still offer more before
		// each click.
		for (int n : new int[] { 20, 30, 35 }) {
			assertTrue(loadMoreShown(list));
			footer(list).performClick();
			until(n + " songs", songs(n));
		}
		// Song 34 is the last one; the final page of 5 is shorter than 10, so nothing more is
		// offered.
		assertEquals("湖心", home.homeListViewData.get(34).getName());
		assertFalse(loadMoreShown(list));
	}

	@Test
	public void preloadedTwentySongsAreFollowedByTheNextTen() {
		// launch goes through AppStart, which preloads the feed before MainActivity opens, so the
		// home list starts with 20 songs instead of 10.
		main = launch();
		home = tab(main);
		assertEquals(20, home.homeListViewData.size());

		// With 20 already there, the next load must bring songs 20 to 29 rather than repeat page
		// 2; index 20 is the first of them.
		row(home.homeListView, home.homeListView.getCount() - 1).performClick();
		until("the songs after the preloaded page", new Callable<Boolean>() {
			public Boolean call() {
				return home.homeListViewData.size() == 30;
			}
		});
		assertEquals("Run the Sky", home.homeListViewData.get(20).getName());
	}

	@Test
	public void offlineHomeShowsTheBundledFeed() {
		// With no active network, the home tab has to fill from the feed bundled with the app.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		main = main();
		// homeLoaded is not used because it waits for exactly 10 songs, and the bundled feed holds
		// 20; the activity is looked up by its id instead.
		home = (TabHomeActivity) main.getLocalActivityManager().getActivity("main");

		assertEquals(20, home.homeListViewData.size());
		assertEquals("海边的信", home.homeListViewData.get(0).getName());
	}

	@Test
	public void unreachableServerShowsTheToastKeepsTheRowsAndSearchDoesNotCrash() throws Exception {
		start();
		// URLs.HOST is static and shared by every test in the JVM, so it is saved here and put
		// back in finally, even when an assert fails.
		String host = URLs.HOST;
		// Binding port 0 takes a free port; closing it leaves nothing listening there, so each
		// request to the new host is refused.
		ServerSocket free = new ServerSocket(0);
		URLs.HOST = "127.0.0.1:" + free.getLocalPort();
		free.close();
		try {
			// Load-more against the dead host must end in the failure toast and leave the 10 rows
			// as they were.
			row(home.homeListView, home.homeListView.getCount() - 1).performClick();
			until("the failure toast", new Callable<Boolean>() {
				public Boolean call() {
					return "获取数据失败，请确认网络连接正常".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertEquals(10, home.homeListViewData.size());

			// Search while the host is down: settle waits for the app's threads to end and idle
			// runs what they posted, so an exception while handling the failure would surface
			// here; the result list must stay empty.
			page(2);
			((EditText) home.findViewById(R.id.search_textbox)).setText("林夏");
			home.findViewById(R.id.search_button).performClick();
			SearchActivity search = tab(main);
			settle();
			Phone.idle();
			assertTrue(search.listData.isEmpty());
		} finally {
			URLs.HOST = host;
		}
	}

	@Test
	public void tappedHomeSongPlays() {
		start();
		// Row 3 is song 1 of the home list; tapping it must make it the playlist's selected track
		// and start playback.
		tap(home.homeListView, 3);
		until("playing", new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		});
		assertEquals("晨光小路", AppContext.getInstance().fetchPlaylist().getSelectedTrack().getName());
	}

	@Test
	public void channelWithOneListOpensItAndOtherChannelsOpenTheirLists() {
		start();
		page(1);
		// The channel page is itself a list, with the channel grid inside one of its rows.
		final XGridView grid = (XGridView) home.channelListView.findViewById(R.id.channel_gridview);
		assertEquals(5, grid.getCount());
		assertEquals("夜晚轻音乐", ((TextView) row(grid, 4).findViewById(R.id.channel_pic_title)).getText());
		// A new list over the same data, measured and laid out once at 480 by 1600, must build all
		// four rows on its first layout, with no second pass.
		XListView fresh = new XListView(home, null);
		fresh.setAdapter(new ChannelAdapter(home, fresh, home.channelGrideViewData, home.channelGalleryData));
		fresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		fresh.layout(0, 0, 480, 1600);
		assertEquals("header, gallery, grid and footer from the first layout", 4, fresh.getChildCount());

		// Cell 4 is a channel with a single list, so it skips the channel screen: tab 2 opens with
		// that list's 7 songs and the channel's name as title.
		tap(grid, 4);
		assertEquals(2, main.getTabHost().getCurrentTab());
		final PlayListSongActivity songs = tab(main);
		until("list 112", new Callable<Boolean>() {
			public Boolean call() {
				return songs.listData.size() == 7;
			}
		});
		assertEquals("夜晚轻音乐", ((TextView) songs.findViewById(R.id.songlist_title)).getText());

		// goBack returns to the home tab, so the grid stays usable for the next tap.
		main.goBack();
		// Channel 0 holds 3 lists and opens tab 1 with them; in that list too, row 2 is the first
		// item.
		tap(grid, 0);
		assertEquals(1, main.getTabHost().getCurrentTab());
		final ChannelActivity channel = tab(main);
		until("channel 1 lists", new Callable<Boolean>() {
			public Boolean call() {
				return channel.dataSource.size() == 3;
			}
		});
		assertEquals("流行精选", ((TextView) channel.findViewById(R.id.channellist_title)).getText());
		View first = row(channel.listView, 2);
		assertEquals("热歌榜", ((TextView) first.findViewById(R.id.channel_listitem_title)).getText());

		// Row 3 is the channel's second list; tapping it opens tab 2, with list id 102 and its
		// name kept in main.
		tap(channel.listView, 3);
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals(102, main.getCurrenListId());
		assertEquals("新歌速递", main.getCurrentListName());
	}

	@Test
	public void searchPageShowsHotKeysAndSearchesOrPlaysThem() {
		start();
		page(2);
		GridView keys = (GridView) home.findViewById(R.id.search_gridview);
		assertEquals(10, keys.getCount());

		EditText box = (EditText) home.findViewById(R.id.search_textbox);
		// With the box empty the search is refused with a toast, and the tab stays 0.
		home.findViewById(R.id.search_button).performClick();
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		assertEquals(0, main.getTabHost().getCurrentTab());

		box.setText("林夏");
		home.findViewById(R.id.search_button).performClick();
		// Tab 8 shows the results; every result's singer must equal the query, and the title is
		// the query after a prefix.
		assertEquals(8, main.getTabHost().getCurrentTab());
		final SearchActivity search = tab(main);
		until("results", new Callable<Boolean>() {
			public Boolean call() {
				return search.listData.size() == 6;
			}
		});
		for (Song s : search.listData)
			assertEquals("林夏", s.getSinger());
		assertEquals("搜索:林夏", ((TextView) search.findViewById(R.id.songlist_title)).getText());

		// The next search lands in the same SearchActivity object, so search still points at it;
		// zzz matches nothing, which swaps the list for the no-result panel.
		main.goBack();
		box.setText("zzz");
		home.findViewById(R.id.search_button).performClick();
		until("no result panel", new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.songlist_no_result).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, search.listView.getVisibility());

		main.goBack();
		// Keyword 1 starts a search for its text, which main records as its query; keyword 0 plays
		// a song instead.
		row(keys, 1).findViewById(R.id.search_hot_title).performClick();
		assertEquals("夜", main.getQuery());
		main.goBack();
		row(keys, 0).findViewById(R.id.search_hot_title).performClick();
		until("keyword song playing", new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getGlobalPlayer().isPlaying();
			}
		});
		assertEquals("海边的信", AppContext.getInstance().fetchPlaylist().getSelectedTrack().getName());
	}

	/**
	 * When row 1 is off screen, row builds a new view through the adapter, so each call may return
	 * a different gallery object.
	 */
	private static XListViewGallery banner(XListView list) {
		return (XListViewGallery) row(list, 1).findViewById(R.id.listview_gallery_id);
	}

	/**
	 * Child 0 of the banner is the AdapterView that turns; its selected position is the ad on
	 * show.
	 */
	private static int shownAd(XListViewGallery banner) {
		return ((AdapterView<?>) banner.getChildAt(0)).getSelectedItemPosition();
	}

	@Test
	public void bannerAdvancesOnlyWhileItIsShown() throws Exception {
		start();
		final XListView list = home.homeListView;
		// Each poll fetches the banner again, since the view may be rebuilt.
		final int first = shownAd(banner(list));
		until("banner advances", new Callable<Boolean>() {
			public Boolean call() {
				return shownAd(banner(list)) != first;
			}
		});
		// Kept across the page switch: once page 3 shows, banner would hand back a newly built
		// view instead of this one.
		XListViewGallery gallery = banner(list);
		page(3);
		// No window token means the gallery is detached while the my page shows.
		assertNull(gallery.getWindowToken());
		int hidden = shownAd(gallery);
		// Waits 3.5 s of real time, then idle runs whatever the app posted meanwhile; a banner
		// that kept turning while hidden would now show another ad.
		Thread.sleep(3500);
		Phone.idle();
		assertEquals(hidden, shownAd(gallery));

		// Back on the home page the banner must start turning again.
		page(0);
		final int back = shownAd(banner(list));
		until("banner advances again", new Callable<Boolean>() {
			public Boolean call() {
				return shownAd(banner(list)) != back;
			}
		});
	}

	@Test
	public void newSearchPagesAgainAndDropsTheEarlierQuerysResults() {
		start();
		page(2);
		EditText box = (EditText) home.findViewById(R.id.search_textbox);
		box.setText("林夏");
		home.findViewById(R.id.search_button).performClick();
		final SearchActivity search = tab(main);
		until("results", new Callable<Boolean>() {
			public Boolean call() {
				return search.listData.size() == 6;
			}
		});
		// Six results come in one short page, so the footer offers no more.
		assertFalse(loadMoreShown(search.listView));

		main.goBack();
		box.setText("夜");
		home.findViewById(R.id.search_button).performClick();
		// A new query turns load-more back on, even though the previous query had ended paging.
		assertTrue(loadMoreShown(search.listView));
		main.goBack();
		// A third query at once: settle waits for every app thread, including any still loading
		// the earlier query, so exactly 5 songs by the last query's singer may remain.
		box.setText("北岸");
		home.findViewById(R.id.search_button).performClick();
		settle();
		Phone.idle();
		assertEquals(5, search.listData.size());
		for (Song s : search.listData)
			assertEquals("北岸", s.getSinger());
	}

	@Test
	public void myPageEntriesOpenTheirTabs() {
		start();
		page(3);
		ListView my = (ListView) home.findViewById(R.id.my_listview);
		// Each my-page row, in order, must switch main to this tab; LibraryTest reaches tabs 3, 4,
		// 5 and 7 directly through setTabIndex.
		int[] tabs = { 6, 7, 3, 4, 5, 9 };
		for (int i = 0; i < tabs.length; i++) {
			tap(my, i);
			assertEquals(tabs[i], main.getTabHost().getCurrentTab());
		}
	}
}
