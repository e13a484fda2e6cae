package com.pritevik.dj;

/**
 * A failed call to the music server: no connection, an answer other than 200, or an answer that
 * cannot be read.
 */
public class AppException extends Exception {

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
