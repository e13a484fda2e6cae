/*
 * Turns a tap on a song list row into an action on the Song stored in the row's tag. The static
 * onSongClick picks play, open list or open channel, so other code can reuse it without a click.
 */
package com.pritevik.dj.listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.media.GlobalPlayer;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.widget.XListViewFooter;
import com.pritevik.dj.widget.XListViewHeader;

public class ListViewItemClickListener implements AdapterView.OnItemClickListener{
	private Context context = null;
	
	public ListViewItemClickListener(Context ctx){
		context = ctx;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		//点击的是第一项、Header或Footer？
		if(position == 0 
				|| view instanceof XListViewFooter
				|| view instanceof XListViewHeader)
			return;

		Song entity;
		if(view instanceof TextView){
			entity = (Song) view.getTag();
		}
		else if(view instanceof ImageView){
			entity = (Song) view.getTag();
		}
		else{
			// For a composite row, the tag is read from its title TextView. Rows without that view
			// do nothing.
			TextView tv = (TextView) view.findViewById(R.id.songlist_listitem_title);
			if(tv == null)
				return;
			entity = (Song) tv.getTag();
		}
		if(entity!=null){
			onSongClick(entity);
		}		
	}
	/**
	 * Tests the ids in order: song id, then list id, then channel id. The first positive one wins,
	 * and a Song with all three at 0 triggers nothing.
	 */
	public static void onSongClick(Song entity)
	{
		if(entity.getSongId()>0){
			GlobalPlayer.playSong(entity);
		}else if(entity.getListId()>0){
			MainActivity.getInstance().showList(entity.getListId(),entity.getName());
		}else if(entity.getChannelId()>0){
			MainActivity.getInstance().showChannel(entity.getChannelId());
		}
	}
}
