/*
 * Binds a list of Song objects to the rows of an XListView. When gallery images are supplied,
 * position 0 shows a banner gallery tied to the given ViewPager instead of a song row. getView
 * picks the gallery layout or the song-row layout, collects the row's views in a ListItem holder
 * and fills them from the Song at that position. Covers load through a BitmapManager, with bundled
 * drawables used when a cover has no usable URL. The caller's list and XListView are kept by
 * reference, so later changes to that list show up here.
 */
package com.pritevik.dj.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pritevik.dj.listener.SongMenuClickListener;
import com.pritevik.dj.listener.SongMoreClickListener;
import com.pritevik.dj.ui.BaseActivity;
import com.pritevik.dj.ui.MainActivity;
import com.pritevik.dj.widget.XListView;
import com.pritevik.dj.widget.XListViewFooter;
import com.pritevik.dj.widget.XListViewGallery;
import com.pritevik.dj.widget.XListViewHeader;

import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer;// 视图容器
	private List<Song> listItems;// 数据集合
	private int itemViewResource;
	private boolean showImg = false;
	private BitmapManager bmpManager;
	/**
	 * Kept so the gallery branch of getView can put a touch listener on the whole list.
	 */
	private XListView listView;					//列表影视对象
	private SongMenuClickListener toobarClickListener;
	private SongMoreClickListener songMoreClickListener;
	/**
	 * When this is non-null and non-empty, position 0 shows the gallery instead of a song.
	 */
	private List<ImageInfo> galleryImgs;
	private ViewPager viewPager;
	private BaseActivity context;
	
	private View.OnClickListener faceClickListener=new View.OnClickListener(){
		public void onClick(View v) {

			Song singleSong=(Song)v.getTag();
			PlayerUtil.play(v.getContext(), singleSong);
		}
	};
	
	private View.OnClickListener moreClickListener=new View.OnClickListener(){
		public void onClick(View v) {

			//按钮里面的工具条
			LinearLayout innerparent=(LinearLayout)v.getParent().getParent();
			RelativeLayout toolbar=(RelativeLayout)innerparent.findViewById(R.id.song_more);
			
			int childCount=listView.getChildCount();
			
			//隐藏所有底部工具条
	        for(int i=0;i<childCount;i++){
	        	View innerchild=listView.getChildAt(i);
	        	if(innerchild!=null&&!(innerchild instanceof XListViewFooter)&&!(innerchild instanceof XListViewHeader)&&!(innerchild instanceof XListViewGallery)){
	        		LinearLayout innerLayout=(LinearLayout)innerchild;
	        		
	        		//工具条
	    			View otherToolbar=innerLayout.findViewById(R.id.song_more);
	    			
	    			if(otherToolbar!=null&&otherToolbar!=toolbar){
	    				otherToolbar.setVisibility(View.GONE);
	    			}
	        	}
	        }
			
			//单击更多的时候重复单击时隐藏工具栏
			Song song=(Song)v.getTag();
			if(song.getChannelId()>0){//processing the channel
				MainActivity.getInstance().showChannel(song.getChannelId());
			}
			else if(song.getListId()>0){//processing the list
				MainActivity.getInstance().showList(song.getListId(),song.getName());
			}
			else{//processing the single song
				if(toolbar.getVisibility()==View.GONE){
					toolbar.setVisibility(View.VISIBLE);
				}
				else{
					toolbar.setVisibility(View.GONE);	
				}
			}
		}
	};
	
	/**
	  * 显示banner和head img的布局
	  */
	public HomeListViewAdapter(BaseActivity context,ViewPager vp,XListView xListView,
	                           List<Song> data, List<ImageInfo> imgList, int resource, boolean isImg) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		this.showImg = isImg;
		this.galleryImgs = imgList;
		this.listView = xListView;
		Resources res = context.getResources();
		// Decoded once per adapter and given to BitmapManager as the image it starts from.
		Bitmap bmpDefaultPic = BitmapFactory.decodeResource(res, R.drawable.widget_dface_loading);
		bmpManager = new BitmapManager(bmpDefaultPic);
		this.toobarClickListener = new SongMenuClickListener(context, PlaylistType.Normal);
		// One listener instance is shared by every song row's "more" controls.
		this.songMoreClickListener = new SongMoreClickListener(context, PlaylistType.Normal);
		this.viewPager = vp;
	}
	
	/**
	 * ListView Item设置
	 */
	public int getCount() {
		// Only songs are counted, so with a gallery shown the gallery row takes the place of song
		// 0 and no row is added.
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return listItems.get(arg0);
	}

	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = null;
		if (position == 0 && galleryImgs != null && !galleryImgs.isEmpty()) {
			 // A new gallery is inflated when there is no recycled view or the recycled one has no
			 // gallery in it (for example, a song row). A recycled gallery view is returned
			 // unchanged with item left null.
			 if (convertView == null || (convertView != null
					 && convertView.findViewById(R.id.listview_gallery_id) ==null)) {
				 item = new ListItem();
				 convertView = listContainer.inflate(R.layout.listview_gallery, null);
				 item.gallery = (XListViewGallery) convertView.findViewById(R.id.listview_gallery_id);
				 item.gallery.setAdapter(galleryImgs);
				 item.gallery.setViewPager(viewPager);
				 // This final copy lets the anonymous touch listener below reach the gallery.
				 final ListItem galleryHolder = item;
				 // Each newly inflated gallery replaces the list's touch listener. Returning false
				 // forwards every event to the gallery while the list still scrolls and clicks.
				 listView.setOnTouchListener(new View.OnTouchListener() {

					 @Override
					 public boolean onTouch(View v, MotionEvent event) {
						 galleryHolder.gallery.onTouchEvent(event);
						 return false;
					 }
				 });
				 item.gallery.SetOnItemClickedLisener(new GalleryClickedListener());
			 }
		} else {
			// 自定义视图
			if(convertView != null && convertView.getTag() != null) {
				item = (ListItem) convertView.getTag();
			} else {
				convertView = listContainer.inflate(itemViewResource, null);
				item = new ListItem();
				// 获取控件对象
				item.face = (ImageView) convertView.findViewById(R.id.songlist_listitem_img);
				item.title = (TextView)convertView.findViewById(R.id.songlist_listitem_title);
				item.count = (TextView)convertView.findViewById(R.id.songlist_listitem_count);

				LinearLayout moreButton=(LinearLayout)convertView.findViewById(R.id.songlist_listitem_more);
				// The row container and its inner image both get the same listener, so a tap on
				// either one is handled.
				moreButton.setOnClickListener(songMoreClickListener);

				ImageView imgbutton = (ImageView)convertView.findViewById(R.id.songlist_listitem_more_img);
				imgbutton.setOnClickListener(songMoreClickListener);

				item.more=moreButton;
			}
			if (item != null) {

				// 获取数据源数据
				Song entity = listItems.get(position);

				// 设置文字和图片
				String faceURL = entity.getPic();
				// A remote cover is loaded only for a non-null, non-empty URL that does not end in
				// "portrait.gif". For example, ".../portrait.gif" falls through to a bundled
				// image.
				if (faceURL != null && !faceURL.endsWith("portrait.gif") && !StringUtils.isEmpty(faceURL)) {

					bmpManager.loadBitmap(faceURL, item.face);
				} else {
					//设置频道缺省图像
					if (entity.getChannelId() > 0 || entity.getListId() > 0) {
						item.face.setImageResource(R.drawable.default_channel);
					} else {
						item.face.setImageResource(UIHelper.getDefaultMusicImage(position));
					}
				}

				item.title.setText(entity.getName());

				// These tags carry the Song so that click handlers reading v.getTag() know which
				// row was tapped.
				item.title.setTag(entity);
				item.face.setTag(entity);
				item.song = entity;
				item.more.setTag(entity);
				// The second line reads as the formatted duration, then two spaces, then the
				// singer.
				item.count.setText(StringUtils.secondsToString(entity.getDuration())+"  "+entity.getSinger());
			}
		}

		// In the gallery case with a recycled gallery view, this is the same view that was passed
		// in.
		return convertView;
	}

}
