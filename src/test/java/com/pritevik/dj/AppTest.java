package com.pritevik.dj;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.pritevik.dj.bean.URLs;
import com.pritevik.dj.phone.Phone;
import com.pritevik.dj.phone.ServerProcess;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.ui.TabHomeActivity;
import com.pritevik.dj.widget.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the stand-in server for the app, MainActivity as the launcher opens it,
 * and taps on what the screen shows. After each test the app's own threads are let finish, so
 * that none reaches into the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Starts the stand-in music server where the app looks for it (URLs.HOST, which the bundled
	 * home feed's addresses also name) and gives media files a length of 10 s.
	 */
	@Before
	public void server() {
		ServerProcess.start(Integer.parseInt(URLs.HOST.substring(URLs.HOST.indexOf(':') + 1)));
		Phone.mediaFiles(10000);
	}

	@After
	public void settle() {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !appThreadsRunning();
			}
		}, 10000);
	}

	/** Whether one of the app's own threads (data, url, play log) still runs. */
	public static boolean appThreadsRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && (t.getName().startsWith("Thread-") || t.getName().startsWith("playLog")))
				return true;
		}
		return false;
	}

	public static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.pass(100);
		return main;
	}

	/**
	 * The home tab of main, once the server's home page 1 (10 songs) is in its list.
	 */
	public static TabHomeActivity homeLoaded(MainActivity main) {
		final TabHomeActivity home = tab(main);
		until("home page 1", new Callable<Boolean>() {
			public Boolean call() {
				return home.homeListViewData.size() == 10;
			}
		});
		return home;
	}

	/**
	 * The app from its launcher activity: AppStart preloads home page 1, then opens MainActivity.
	 */
	public static MainActivity launch() {
		Robolectric.buildActivity(AppStart.class).setup();
		until("home page 1 preloaded", new Callable<Boolean>() {
			public Boolean call() {
				return AppContext.getInstance().getHomeInfo() != null;
			}
		});
		Phone.pass(1100);
		MainActivity main = Phone.startNextActivity();
		Phone.pass(100);
		return main;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main) {
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	public static void until(String what, Callable<Boolean> condition) {
		assertTrue(what, Phone.waitFor(condition, 15000));
	}

	/**
	 * The row of a list or grid at that position: the one on screen when it is shown, else the
	 * one the list's adapter makes for it.
	 */
	public static View row(AbsListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			Phone.pass(50);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(position, null, list);
	}

	/** A drag of dy pixels down (up when negative) on the list. */
	public static void drag(XListView list, float dy) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	/** A tap on the row at that position. */
	public static void tap(AbsListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		Phone.idle();
	}
}
