package com.pritevik.dj.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.api.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from their urls into ImageViews off the main thread, keeping them in memory and
 * in the app's cache dir.
 */
public class BitmapManager {

	/** Pictures by url; the system may reclaim them when memory runs short. */
	private static final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/** The url each view last asked for; a picture arriving late for another url is dropped. */
	private static final Map<ImageView, String> wantedUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private static final ExecutorService pool = Executors.newFixedThreadPool(3,
			new ThreadFactory() {

				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "BitmapManager");
					t.setDaemon(true);
					return t;
				}
			});

	private final Bitmap placeholder;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapManager() {
		this(null);
	}

	/**
	 * @param placeholder shown while a picture loads, or null to leave the view as it is
	 */
	public BitmapManager(Bitmap placeholder) {
		this.placeholder = placeholder;
	}

	/**
	 * Empties the memory cache.
	 */
	public static void clearCache() {
		cache.clear();
	}

	/**
	 * Shows the picture at url in the view: at once when it is in memory, else the placeholder
	 * first and the picture when it has been read from the cache dir or downloaded. Call on the
	 * main thread.
	 */
	public void loadBitmap(final String url, ImageView view) {
		if (StringUtils.isEmpty(url)) {
			wantedUrls.remove(view);
			if (placeholder != null)
				view.setImageBitmap(placeholder);
			return;
		}
		wantedUrls.put(view, url);
		Bitmap bitmap = getFromMemory(url);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		if (placeholder != null)
			view.setImageBitmap(placeholder);

		final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(view);
		pool.execute(new Runnable() {

			@Override
			public void run() {
				// Skips a view that went away or wants another picture by now.
				ImageView target = viewRef.get();
				if (target == null || !url.equals(wantedUrls.get(target)))
					return;
				target = null;
				final Bitmap loaded = load(url);
				if (loaded == null)
					return;
				handler.post(new Runnable() {

					@Override
					public void run() {
						ImageView target = viewRef.get();
						if (target != null && url.equals(wantedUrls.get(target)))
							target.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/**
	 * Downloads and decodes the picture at url, scaled to width x height when both are above 0.
	 * Null on any failure. Blocks, so call off the main thread.
	 */
	public Bitmap downloadBitmap(String url, int width, int height) {
		byte[] data = fetch(url);
		if (data == null)
			return null;
		Bitmap bitmap = decode(data);
		if (bitmap != null && width > 0 && height > 0)
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return bitmap;
	}

	private static Bitmap getFromMemory(String url) {
		SoftReference<Bitmap> ref = cache.get(url);
		return ref == null ? null : ref.get();
	}

	/**
	 * The picture from the cache dir, else downloaded and saved there; kept in memory. Null when
	 * neither works.
	 */
	private Bitmap load(String url) {
		Bitmap bitmap = null;
		File file = cacheFile(url);
		if (file != null && file.exists())
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			byte[] data = fetch(url);
			if (data == null)
				return null;
			bitmap = decode(data);
			if (bitmap != null && file != null)
				save(file, data);
		}
		if (bitmap != null)
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	private static Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * The body of a GET of url, or null unless the server answers 200.
	 */
	private static byte[] fetch(String url) {
		if (StringUtils.isEmpty(url))
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copy(ApiClient.get(url), out);
			return out.toByteArray();
		} catch (Exception e) {
			LogUtils.info("picture " + url + " not loaded: " + e);
			return null;
		}
	}

	/**
	 * The file in the app's cache dir for url, named by the MD5 of the url; null without the app.
	 */
	private static File cacheFile(String url) {
		AppContext app = AppContext.getInstance();
		if (app == null)
			return null;
		return new File(app.getCacheDir(), fileName(url));
	}

	private static String fileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest)
				name.append(String.format("%02x", b & 0xff));
			return name.toString();
		} catch (Exception e) {
			return Integer.toHexString(url.hashCode());
		}
	}

	private static void save(File file, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
