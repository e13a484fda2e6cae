/*
 * Grid adapter with one cell per channel, each showing the channel's name and picture. When
 * online, the picture is loaded through BitmapManager, with a default image when the URL is
 * missing, empty or ends in portrait.gif. When offline, a bundled image is chosen by cell
 * position. Each cell's ListItem holder is stored as the view tag and keeps the bound Channel,
 * which ChannelAdapter's item click handler reads.
 */
package com.pritevik.dj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.ListItem;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.common.PlayerUtil;
import com.pritevik.dj.common.StringUtils;

import java.util.List;

public class ChannelGridViewAdapter extends BaseAdapter {
	private Context context;
	private int itemViewResource;
	private List<Channel> listItems;
	private LayoutInflater listContainer;
	private boolean showImg = false;

	private BitmapManager bmpManager;

	private View.OnClickListener faceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Song s = (Song)v.getTag();
			PlayerUtil.play(v.getContext(), s);
		}
	};


	public ChannelGridViewAdapter(Context context, List<Channel> data,int grideItem){
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = grideItem;
		listItems = data;

		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.widget_dface_loading));
	}
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItem listItemView;
		// A new cell gets its holder stored as the tag, and a recycled cell reuses that holder.
		// Every field below is therefore rebound on each call, replacing values left from the
		// cell's previous channel.
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItem();

			listItemView.face = (ImageView) convertView.findViewById(R.id.channel_pic_face);
			listItemView.title = (TextView) convertView.findViewById(R.id.channel_pic_title);

			convertView.setTag(listItemView);
		} else {
			listItemView =(ListItem)convertView.getTag();
		}

		Channel entity = listItems.get(position);

		final String faceURL = entity.getPic();

		if(!AppContext.getInstance().isNetworkConnected()){
			// The position wraps every 20 cells. Example: position 23 gives 3 and uses n3;
			// positions 0, 17, 18 and 19 (and 20, 37 and so on) fall to the default case.
			int pos = position % 20;
			// Offline: pick a bundled placeholder image by position
			switch (pos) {
			case 1:listItemView.face.setImageResource(R.drawable.n1);break;
			case 2:listItemView.face.setImageResource(R.drawable.n2);break;
			case 3:listItemView.face.setImageResource(R.drawable.n3);break;
			case 4:listItemView.face.setImageResource(R.drawable.n4);break;
			case 5:listItemView.face.setImageResource(R.drawable.n5);break;
			case 6:listItemView.face.setImageResource(R.drawable.n6);break;
			case 7:listItemView.face.setImageResource(R.drawable.n7);break;
			case 8:listItemView.face.setImageResource(R.drawable.n8);break;
			case 9:listItemView.face.setImageResource(R.drawable.n9);break;
			case 10:listItemView.face.setImageResource(R.drawable.n10);break;
			case 11:listItemView.face.setImageResource(R.drawable.n11);break;
			case 12:listItemView.face.setImageResource(R.drawable.n12);break;
			case 13:listItemView.face.setImageResource(R.drawable.n20);break;
			case 14:listItemView.face.setImageResource(R.drawable.n14);break;
			case 15:listItemView.face.setImageResource(R.drawable.n15);break;
			case 16:listItemView.face.setImageResource(R.drawable.n16);break;
			default:listItemView.face.setImageResource(R.drawable.n19);break;
			}
			
		}else{
			if (faceURL == null || faceURL.endsWith("portrait.gif") || StringUtils.isEmpty(faceURL)) {
				listItemView.face.setImageResource(R.drawable.default_channel);
			}else{
				// The ImageView itself is handed to the loader, so the picture is set on the view
				// rather than returned here.
				bmpManager.loadBitmap(faceURL, listItemView.face);
			}
		}
		listItemView.face.setTag(entity);
		listItemView.title.setText(entity.getName());
		listItemView.face.setTag(entity);
		listItemView.title.setTag(entity);
		// The grid's item click handler reads this field from the cell tag to open the channel.
		listItemView.channel = entity;
		return convertView;
	}

}
