/*
 * Opens a tapped playlist row through IntentUtils.showPlaylist, using the SongList stored as the
 * row's tag and this listener's activity as the context.
 */
package com.pritevik.dj.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.common.IntentUtils;

public class PlaylistItemClickListener implements AdapterView.OnItemClickListener{
	private Activity context = null;
	
	public PlaylistItemClickListener(Activity ctx){
		context = ctx;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		//点击的是第一项？
		if(position == 0)
			return;
		SongList entity;
		if(view instanceof TextView){
			entity = (SongList) view.getTag();
		}
		else{
			// For a composite row, the SongList is taken from the tag of its title TextView.
			TextView tv = (TextView) view.findViewById(R.id.songlist_listitem_title);
			entity = (SongList) tv.getTag();
		}
		
		if(entity!=null){
			IntentUtils.showPlaylist(context, entity.getId(), entity.getName());
		}
	}	
}
