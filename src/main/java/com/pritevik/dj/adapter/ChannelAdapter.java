/*
 * Adapter with at most two rows: an image gallery built from the ad list when that list is
 * non-empty, followed by one row holding a grid of all channels. Tapping a grid cell reads the
 * channel from the cell's ListItem tag and passes it to MainActivity.showChannel. Gallery taps go
 * to a GalleryClickedListener.
 */
package com.pritevik.dj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.ListItem;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.listener.GalleryClickedListener;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.widget.XGridView;
import com.pritevik.dj.widget.XListView;
import com.pritevik.dj.widget.XListViewGallery;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	private Context context;
	private int itemViewResource;
	private List<Channel> listItems;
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

	public ChannelAdapter(Context context, XListView xListView, List<Channel> data,List<ImageInfo> adList){
		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = data;
		// Pull-to-refresh and load-more are turned off on the host list because this adapter's
		// rows never change.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(false);
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.widget_dface_loading));
		galleryImgs = adList;
		listView = xListView;
	}
	@Override
	public int getCount() {
		// The grid row, plus the gallery row above it while there are ads.
		return galleryImgs != null && !galleryImgs.isEmpty() ? 2 : 1;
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
			// A recycled view is kept only if it is a gallery row. A recycled grid row has no
			// listview_gallery_id and is replaced.
			if (convertView == null || (convertView != null && convertView.findViewById(R.id.listview_gallery_id) == null)) {
				final ListItem listItemView =  new ListItem();
				convertView = listContainer.inflate(R.layout.listview_gallery, null);
				listItemView.gallery = (XListViewGallery)convertView.findViewById(R.id.listview_gallery_id);
				listItemView.gallery.setAdapter(galleryImgs);
				// Every touch on the host list is forwarded to the gallery. Returning false leaves
				// the list free to handle the same event, so it still scrolls.
				listView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						listItemView.gallery.onTouchEvent(event);
						return false;
					}
				});
				
				listItemView.gallery.SetOnItemClickedLisener(new GalleryClickedListener());
			}
		}else{
			 // The grid row is always inflated fresh with a new adapter. Without a gallery,
			 // position 0 is this row and the count is 1.
			 convertView = listContainer.inflate(R.layout.channel_grid, null);
			 XGridView gridView = (XGridView)convertView.findViewById(R.id.channel_gridview);
			 // The grid adapter tags each cell with a ListItem whose channel field the click
			 // handler below reads.
			 gridView.setAdapter(new ChannelGridViewAdapter(context, listItems, R.layout.channel_picture_item));
			 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
					ListItem listItem = (ListItem) view.getTag();
					MainActivity.getInstance().showChannel(listItem.channel);
				}
			});
		}
		return convertView;
	}


}
