package com.pritevik.dj.common;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * The whole text of the raw resource, read as UTF-8; null when it cannot be read.
	 */
	public static String readRawTextFile(Resources res, int id) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(res.openRawResource(id), out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies the whole stream into out, then closes the stream.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} finally {
			in.close();
		}
	}
}
