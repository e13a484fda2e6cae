package com.pritevik.dj.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Part of the stand-in phone (Robolectric): what Android does for the app and Robolectric leaves
 * to its caller. It starts the activity and the services the app asks for, gives every media file
 * a length so that the MediaPlayer can play it, and runs the main looper.
 */
public class Phone {

	private static Application app;
	private static final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
	private static int startId;
	private static final List<DataSource> media = new ArrayList<DataSource>();

	/**
	 * Every media source prepares in 100 ms and plays for the given time.
	 */
	public static void mediaFiles(final int durationMs) {
		media.clear();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				media.add(source);
				return new ShadowMediaPlayer.MediaInfo(durationMs, 100);
			}
		});
	}

	/**
	 * The media sources the app opened since mediaFiles, oldest first.
	 */
	public static List<DataSource> media() {
		return media;
	}

	/**
	 * Runs the services the app started since the last call: each is created once, then gets
	 * every start.
	 */
	public static void runServices() {
		Application current = RuntimeEnvironment.getApplication();
		if (current != app) {
			app = current;
			services.clear();
		}
		Intent intent;
		while ((intent = shadowOf(current).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<?> controller = services.get(name);
			if (controller == null) {
				controller = Robolectric.buildService(serviceClass(name), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(String name) {
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the activity the app asked for last, or returns null when it asked for none.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNextActivity() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return null;
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper and the started services until nothing is left to do now.
	 */
	public static void idle() {
		runServices();
		shadowOf(Looper.getMainLooper()).idle();
		runServices();
	}

	/**
	 * Lets the given time pass on the main looper, running started services as they come.
	 */
	public static void pass(long ms) {
		for (long t = 0; t < ms; t += 100) {
			idle();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(100, ms - t)));
		}
		idle();
	}

	/**
	 * Runs the looper while the app's own threads (network, downloads) work and time passes, until
	 * the condition holds; false after the timeout.
	 */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				idle();
				if (condition.call())
					return true;
				if (System.currentTimeMillis() > end)
					return false;
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
