package com.pritevik.dj.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures saved under a file name in the app's files dir.
 */
public class ImageUtils {

	/**
	 * The picture saved under that name, or null when there is none or it cannot be decoded.
	 */
	public static Bitmap getBitmap(Context context, String name) {
		File file = context.getFileStreamPath(name);
		if (!file.exists())
			return null;
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * Saves the picture under that name as JPEG; a failure is only logged.
	 */
	public static void saveImage(Context context, String name, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
