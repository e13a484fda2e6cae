/*
 * Adapter listing song lists, with each row showing a list's picture and name. Tapping either the
 * picture or the name opens that list through MainActivity.showList, using the SongList stored on
 * the tapped view. Rows are bound from listItems with the index shifted past the gallery row.
 * Picture URLs are loaded through BitmapManager, with a default image for missing or portrait.gif
 * URLs.
 */
package com.pritevik.dj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.ListItem;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.listener.GalleryClickedListener;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.widget.XListView;
import com.pritevik.dj.widget.XListViewGallery;

import java.util.List;

/**
 * List of song lists. When adList is non-empty, a gallery takes position 0 and the song lists
 * follow it.
 */
public class ChannelListViewAdapter extends BaseAdapter {
	private Context context;
	private int itemViewResource;
	private List<SongList> listItems;
	private LayoutInflater listContainer;
	private boolean showImg = false;
	private XListView listView;
	private BitmapManager bmpManager;
	private List<ImageInfo> galleryImgs;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SongList songlist = (SongList)v.getTag();
			MainActivity.getInstance().showList(songlist.getId(), songlist.getName());
		}
	};

	public ChannelListViewAdapter(Context context, XListView xListView, List<SongList> data,List<ImageInfo> adList,int resource,boolean isImg){
		this.context = context;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		showImg = isImg;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.widget_dface_loading));
		galleryImgs = adList;
		listView = xListView;
	}
	@Override
	public int getCount() {
		// Example: 5 song lists and a non-empty ad list give 6 rows; with a null or empty ad list
		// the count is 5.
		return listItems.size() + (galleryImgs != null && !galleryImgs.isEmpty() ? 1 : 0);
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
		if(position == 0 && galleryImgs != null && !galleryImgs.isEmpty()){
				// The gallery row is inflated anew on every call and never given a tag, so the
				// check below never mistakes it for a song-list row.
				final ListItem listItemView =  new ListItem();
				convertView = listContainer.inflate(R.layout.listview_gallery, null);
				listItemView.gallery = (XListViewGallery)convertView.findViewById(R.id.listview_gallery_id);
				listItemView.gallery.setAdapter(galleryImgs);
				// Forwarding list touches to the gallery while returning false lets both the
				// gallery and the list react to the same gesture.
				listView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						listItemView.gallery.onTouchEvent(event);
						return false;
					}
				});
				listItemView.gallery.SetOnItemClickedLisener(new GalleryClickedListener());
		}else{
			final ListItem listItemView;
			// An untagged view is a gallery row and cannot be rebound as a song-list row, so it is
			// replaced.
			if (convertView == null || convertView.getTag() == null) {
				convertView = listContainer.inflate(itemViewResource, null);
	
				listItemView = new ListItem();
	
				listItemView.face = (ImageView) convertView.findViewById(R.id.channel_listitem_img);
				listItemView.title = (TextView) convertView.findViewById(R.id.channel_listitem_title);
				// Both views share one listener, which reads the SongList that each view is tagged
				// with further down.
				listItemView.face.setOnClickListener(clickListener);
				listItemView.title.setOnClickListener(clickListener);
	
				convertView.setTag(listItemView);
			} else {
				listItemView =(ListItem)convertView.getTag();
			}
			// This converts the list position into a listItems index: with a gallery present,
			// position 1 binds listItems[0].
			if (galleryImgs != null && !galleryImgs.isEmpty())
				position--;
	
			SongList entity = listItems.get(position);
	
			final String faceURL = entity.getPic();
			if (faceURL == null || faceURL.endsWith("portrait.gif") || StringUtils.isEmpty(faceURL)) {
				listItemView.face.setImageResource(R.drawable.default_channel);
			}else{
				bmpManager.loadBitmap(faceURL, listItemView.face);
			}
			listItemView.face.setTag(entity);
			listItemView.title.setText(entity.getName());
			listItemView.title.setTag(entity);
        }
		return convertView;
	}


}
