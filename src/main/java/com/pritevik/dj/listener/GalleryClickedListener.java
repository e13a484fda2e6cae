/*
 * Handles taps on gallery images by the first positive field of the ImageInfo, checked in this
 * order: song id plays the song, list id opens a list, channel id opens a channel, and a non-empty
 * link opens in an external viewer.
 */
package com.pritevik.dj.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.widget.XListViewGallery;

public class GalleryClickedListener implements XListViewGallery.GalleryItemClickedListener{


	@Override
	public void OnItemClicked(AdapterView<?> adapterView, View view, int position, long id,
			ImageInfo imgInfo) {
		if (imgInfo != null) {
			if(imgInfo.getSongId()>0) {
				// Builds a Song from the image's url, name, duration and song id so the global
				// player can play it directly, then brings the player screen forward.
				Song song = new Song();
				song.setUrl(imgInfo.getUrl());
				song.setName(imgInfo.getName());
				song.setDuration(imgInfo.getDuration());
				song.setSongId(imgInfo.getSongId());
				AppContext.getInstance().getGlobalPlayer().play(song);
				MainActivity.getInstance().showPlayer();
			}else if (imgInfo.getListId() > 0) {
				// With song id 0 and list id 5, control reaches this call as showList(5, name).
				MainActivity.getInstance().showList(imgInfo.getListId(),
						imgInfo.getName());
			}else if (imgInfo.getChannelId() > 0) {
				MainActivity.getInstance().showChannel(
						imgInfo.getChannelId());
			}else if(!StringUtils.isEmpty(imgInfo.getLink())) {
				// ACTION_VIEW lets the system pick an app for the link, started from the
				// MainActivity instance.
				Uri uri = Uri.parse(imgInfo.getLink());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				MainActivity.getInstance().startActivity(intent);
			}
		}

	}

}
