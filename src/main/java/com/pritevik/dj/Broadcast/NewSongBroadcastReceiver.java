/*
 * Takes the song from the broadcast's "song" extra, marks it as the playlist adapter's selected
 * item, and invalidates the list so its rows redraw with the new selection.
 */
package com.pritevik.dj.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.bean.Song;

public class NewSongBroadcastReceiver extends BroadcastReceiver {

	private PlayListViewAdapter adapter;
	
	public NewSongBroadcastReceiver(PlayListViewAdapter adapter){
		this.adapter = adapter;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Song song = (Song)intent.getSerializableExtra("song");
		adapter.setSelectItem(song);
		adapter.notifyDataSetInvalidated();
	}

}
