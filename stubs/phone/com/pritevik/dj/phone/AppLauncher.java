package com.pritevik.dj.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevik.dj.AppStart;
import com.pritevik.dj.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app on the stand-in phone (Robolectric) against the stand-in music server on
 * 127.0.0.1:8750: the launcher activity AppStart, then the MainActivity it opens. Prints the
 * texts the home tab shows and saves a screenshot of the window to target/screenshot.png.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		ServerProcess.start(8750);
		Phone.mediaFiles(3000);
		Robolectric.buildActivity(AppStart.class).setup();
		// The splash fades in for one second, then asks for MainActivity.
		Phone.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Phone.pass(100);
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		}, 10000);
		final MainActivity main = Phone.startNextActivity();
		if (main == null)
			throw new IllegalStateException("AppStart opened no activity");
		final Activity home = main.getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) home.findViewById(com.pritevik.dj.R.id.home_listview);
		Phone.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 12;
			}
		}, 15000);
		// Lets the pictures arrive from the server.
		Phone.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, 2000);
		View window = main.getWindow().getDecorView();
		System.out.println("Home tab of " + home.getClass().getSimpleName() + ":");
		print(window);
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File out = new File("target/screenshot.png");
		FileOutputStream stream = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i));
		}
	}
}
