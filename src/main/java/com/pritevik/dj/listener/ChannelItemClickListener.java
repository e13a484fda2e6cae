/*
 * Opens the song list for a tapped channel row by reading the SongList stored as a view tag and
 * passing its id and name to MainActivity's showList.
 */
package com.pritevik.dj.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.ui.MainActivity;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener{
	private Activity context = null;
	
	public ChannelItemClickListener(Activity ctx){
		context = ctx;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		//点击的是第一项？
		if(position == 0)
			return;
		SongList entity;
		// The row is either a bare TextView carrying the tag or a layout whose title TextView
		// carries it.
		if(view instanceof TextView){
			entity = (SongList) view.getTag();
		}
		else{
			TextView tv = (TextView) view.findViewById(R.id.channel_listitem_title);
			entity = (SongList) tv.getTag();
		}
		
		if(entity!=null){
			MainActivity.getInstance().showList(entity.getId(),entity.getName());
		}
	}	
}
