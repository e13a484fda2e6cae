/*
 * Shows the songs of a playlist as XListView rows, with an optional gallery row at position 0 that
 * shifts every song down by one. getView maps a list position to a song index, reuses tagged song
 * rows and tints the row whose shifted index equals selectIndex. Selection is set by index or by
 * matching a Song's id. The playlist type picks the default cover and is passed on to the shared
 * SongMoreClickListener. Tapping a cover plays that song through PlayerUtil.
 */
package com.pritevik.dj.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.ListItem;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.common.PlayerUtil;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.common.UIHelper;
import com.pritevik.dj.listener.GalleryClickedListener;
import com.pritevik.dj.listener.SongMoreClickListener;
import com.pritevik.dj.ui.BaseActivity;
import com.pritevik.dj.widget.XListView;
import com.pritevik.dj.widget.XListViewGallery;

import java.util.List;

/**
 * 
 * @ClassName: PlayListViewAdapter
 * @Description: ListView 中的字项内容的显示适配器，和数据源相互映射
 * 
 */
public class PlayListViewAdapter extends BaseAdapter{
	
	private BaseActivity context;					    //运行上下文
	private LayoutInflater listContainer;		//视图容器
	private List<Song> listItems;			//数据集合
	private int itemViewResource;					//自定义项视图源
	private boolean showImg=false;
	private BitmapManager bmpManager;
	/**
	 * Local playlists use a different default cover when a song has no usable picture URL.
	 */
	private PlaylistType playlistType;
	private SongMoreClickListener songMoreClickListener;
	private List<ImageInfo> galleryImgs;
	private XListView listView = null;					//列表影视对象

	/**
	 * -1 means no row is highlighted.
	 */
	private int selectIndex=-1;
	
	private View.OnClickListener songImageClickListener=new View.OnClickListener(){
		public void onClick(View v) {
			
			Song singleSong=(Song)v.getTag();
			PlayerUtil.play(v.getContext(), singleSong);
		}
	};
	
	public PlayListViewAdapter(BaseActivity context,XListView xListView, List<Song> data, List<ImageInfo> ad,
							   PlaylistType listType , int itemResource, boolean showImg) {
		this.context=context;		//设置上下文 
        this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource =itemResource;
		this.listItems =data;
        Resources res= context.getResources();
        Bitmap bmpDefaultPic = BitmapFactory.decodeResource(res, R.drawable.widget_dface_loading);
        this.bmpManager= new BitmapManager(bmpDefaultPic);
        this.playlistType=listType;
        this.listView = xListView;
        this.songMoreClickListener=new SongMoreClickListener(context,listType);
        this.galleryImgs = ad;
	}
	
	public void setSelectIndex(int i){
		selectIndex=i;
	}
	
	/**
	 * Scans from the start and keeps the first song whose id matches. When nothing matches,
	 * selectIndex stays -1 and no row is tinted.
	 */
	public void setSelectItem(Song song){
		//遍历所有列表
		this.selectIndex=-1;
		
		for(int i=0;i<this.listItems.size();i++)
		{
			Song songi=this.listItems.get(i);
			if(songi.getId()==song.getId()){
				selectIndex=i;
				break;
			}
		}
		
	}
	
	

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Song> getDataSource(){
		return this.listItems;
	}
	
	/**
	 * Removes by List.remove(Object), so the first element equal to the song goes. No refresh of
	 * the list view happens here.
	 */
	public void remove(Song song){
		this.listItems.remove(song);
	}

	/**
	 * One row per song, plus the gallery row when there are ads.
	 */
	public int getCount() {
		return listItems.size() + (galleryImgs != null && !galleryImgs.isEmpty() ? 1 : 0);
	}

	public Object getItem(int arg0) {
		// Uses the unshifted index and returns null past the end. For example, with 3 songs,
		// getItem(3) returns null.
		return listItems.size()>=arg0+1?listItems.get(arg0):null;
	}

	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 *ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0 && galleryImgs != null && !galleryImgs.isEmpty()) {
			 // The gallery row is inflated fresh on each call and never reused. Each call also
			 // replaces the list's touch listener.
			 ListItem item = new ListItem();
			 	convertView = listContainer.inflate(R.layout.listview_gallery, null);
				item.gallery = (XListViewGallery) convertView.findViewById(R.id.listview_gallery_id);
			 item.gallery.setAdapter(galleryImgs);
			listView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					item.gallery.onTouchEvent(event);
					// Returning false lets the list keep handling the same event after the gallery
					// has seen it.
					return false;
				}
			});
			item.gallery.SetOnItemClickedLisener(new GalleryClickedListener());
		} else {
			Song entity = null;
			// Moves the index back past the gallery row. For example, position 1 becomes song 0.
			if (position > 0 && galleryImgs != null && !galleryImgs.isEmpty()) {
				position --;
			}
			// A position past the end leaves entity null, and the row's views are then not
			// refilled.
			if(listItems.size() > position)
				entity = listItems.get(position);
			
			ListItem item = null;
			// Only song rows are tagged, so a recycled gallery view never passes this check and a
			// fresh song row is inflated.
			if (convertView != null && convertView.getTag() != null) {
				item = (ListItem) convertView.getTag();
			} else {
				convertView = listContainer.inflate(itemViewResource, null);
				item = new ListItem();
				// 获取控件对象
				item.face = (ImageView) convertView.findViewById(R.id.songlist_listitem_img);
				item.title = (TextView) convertView
						.findViewById(R.id.songlist_listitem_title);
				item.count = (TextView) convertView
						.findViewById(R.id.songlist_listitem_count);

				// Tagging the row with its holder lets later calls reuse it and marks it as a song
				// row for the tint check below.
				convertView.setTag(item);

				item.more = (LinearLayout) convertView.findViewById(R.id.songlist_listitem_more);
				item.more.setOnClickListener(songMoreClickListener);
				// These creation-time tags are overwritten with the current Song further down
				// whenever entity is non-null.
				item.more.setTag(entity);

				item.moreImg = (ImageView) convertView.findViewById(R.id.songlist_listitem_more_img);
				item.moreImg.setTag(entity);
			}

			if (entity != null) {

				// 设置文字和图片
				String faceURL = entity.getPic();

				if (faceURL != null && !faceURL.endsWith("portrait.gif") && !StringUtils.isEmpty(faceURL)) {
					bmpManager.loadBitmap(faceURL, item.face);
				} else {
					//播放列表显示缺省图像
					if(playlistType == PlaylistType.Local)
					{
						item.face.setImageResource(R.drawable.icon_small);
					}
					else
					{
						// The shifted index picks the default image, so a song's default does not
						// depend on whether a gallery is shown.
						item.face.setImageResource(UIHelper.getDefaultMusicImage(position));
					}
				}
				// 设置专辑图片点击事件
				item.face.setOnClickListener(songImageClickListener);
				item.face.setTag(entity);
				item.title.setText(entity.getName());

				item.title.setTag(entity);
				item.moreImg.setTag(entity);
				item.count.setText(StringUtils.secondsToString(entity.getDuration()) + "  " + entity.getSinger());
				item.title.setTag(entity);
				item.song = entity;
				item.more.setTag(entity);
			}
		}

		// This uses the shifted position. For example, with a gallery shown and selectIndex 2, the
		// fourth visible row is tinted. The gallery row has no tag and is never tinted.
		if(position==selectIndex&&selectIndex>=0&&convertView.getTag()!=null){
			// Alpha 40 of 255 gives a faint green tint.
			convertView.setBackgroundColor(Color.argb(40, 0, 171, 0));
		}
		else{
			// Clearing the background is needed because a recycled row may still carry an earlier
			// tint.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

}
