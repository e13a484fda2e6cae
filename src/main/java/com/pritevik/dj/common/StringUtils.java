package com.pritevik.dj.common;

public class StringUtils {

	/**
	 * True for null and for text that is only blanks.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * Minutes and seconds, both two digits: 245 gives 04:05.
	 */
	public static String secondsToString(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
