/*
 * Checks startup: AppStart shows the splash bitmap saved earlier, preloads home page 1, requests a
 * launcher shortcut only on the first run and opens MainActivity on the home tab. With no network,
 * MainActivity opens the MySetActivity tab instead. Twenty seconds after MainActivity starts, a
 * new splash is fetched and saved for the next start.
 */
package com.pritevik.dj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.pritevik.dj.common.ImageUtils;
import com.pritevik.dj.phone.Phone;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.ui.MySetActivity;
import com.pritevik.dj.ui.TabHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Job 1 (start) and job 18 (splash refresh). */
public class StartTest extends AppTest {

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Counts install-shortcut broadcasts sent so far in the test; they accumulate, so a second
	 * start that asked again would raise the count.
	 */
	private int shortcutRequests() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				n++;
		}
		return n;
	}

	@Test
	public void startShowsSavedSplashPreloadsHomeAsksShortcutOnceAndOpensHomeTab() {
		// A 7 by 5 bitmap, whose width the splash view must then show.
		ImageUtils.saveImage(app, "splash.jpg", Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));

		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();

		ImageView splash = (ImageView) start.findViewById(R.id.splash_image);
		assertEquals(7, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
		assertEquals(1, shortcutRequests());
		// The shortcut property records the request, which keeps the second start at the end from
		// asking again.
		assertEquals("1", AppContext.getInstance().getProperty("shortcut"));
		until("home page 1 preloaded", new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getHomeInfo() != null;
			}
		});
		assertEquals(20, AppContext.getInstance().getHomeInfo().getSongList().size());
		assertEquals("海边的信", AppContext.getInstance().getHomeInfo().getSongList().get(0).getName());

		// After 1.1 s the splash second is over, AppStart is finishing, and the activity it asked
		// for is started by hand.
		Phone.pass(1100);
		assertTrue(start.isFinishing());
		MainActivity main = Phone.startNextActivity();
		assertNotNull(main);
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(tab(main) instanceof TabHomeActivity);

		Robolectric.buildActivity(AppStart.class).setup();
		assertEquals(1, shortcutRequests());
	}

	@Test
	public void offlineMainOpensLocalSongs() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		MainActivity main = main();

		// With no network, MainActivity starts on tab 7 instead of the home tab.
		assertEquals(7, main.getTabHost().getCurrentTab());
		assertTrue(tab(main) instanceof MySetActivity);
	}

	@Test
	public void twentySecondsAfterStartANewSplashIsSavedForTheNextStart() {
		main();
		// No splash is saved before the delay has run.
		assertEquals(null, ImageUtils.getBitmap(app, "splash.jpg"));

		Phone.pass(20000);
		until("splash saved", new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getProperty("splash_url") != null;
			}
		});

		// The property holds the fetched splash url, and the image is stored under splash.jpg.
		assertTrue(AppContext.getInstance().getProperty("splash_url").endsWith("/pic/splash_morning.png"));
		assertNotNull(ImageUtils.getBitmap(app, "splash.jpg"));

		// A second start with the same splash url: after the same delay and settling, the player
		// is still not playing.
		main();
		Phone.pass(20000);
		settle();
		Phone.pass(500);
		assertFalse("the same splash starts nothing", AppContext.getInstance().getGlobalPlayer().isPlaying());
	}
}
