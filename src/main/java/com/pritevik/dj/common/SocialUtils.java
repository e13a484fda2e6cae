package com.pritevik.dj.common;

import android.app.Activity;
import android.content.Intent;

import com.pritevik.dj.bean.Song;
import com.pritevik.dj.ui.ShareDialog;

public class SocialUtils {

	/**
	 * Shares the song's name, singer and url as text through the system chooser.
	 *
	 * @param friend true for a WeChat friend, false for the moments
	 */
	public static void shareWeiXin(Activity activity, Song song, boolean friend) {
		StringBuilder text = new StringBuilder();
		if (!StringUtils.isEmpty(song.getName()))
			text.append(song.getName());
		if (!StringUtils.isEmpty(song.getSinger()))
			text.append(text.length() > 0 ? " - " : "").append(song.getSinger());
		if (!StringUtils.isEmpty(song.getUrl()))
			text.append(text.length() > 0 ? " " : "").append(song.getUrl());

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(intent, friend ? "分享给微信好友"
				: "分享到微信朋友圈"));
	}

	/**
	 * Opens the share dialog for the song.
	 */
	public static void shareWeiXinMusic(Activity activity, Song song) {
		new ShareDialog(activity, song).show();
	}
}
