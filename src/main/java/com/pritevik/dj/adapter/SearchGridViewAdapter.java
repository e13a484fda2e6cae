/*
 * Shows a ranked grid of hot search entries. Each cell shows a 1-based rank and a title. getView
 * creates a holder and the title click listener only when it inflates a cell, and it updates the
 * title's tag with the current Song on every bind. The listener reads that tag to decide what a
 * tap does: it either hands the song to ListViewItemClickListener or opens a search for its name
 * through MainActivity.
 */
package com.pritevik.dj.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.ListItem;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.listener.ListViewItemClickListener;
import com.pritevik.dj.ui.MainActivity;

import java.util.List;

public class SearchGridViewAdapter extends BaseAdapter {
	
	private Context context;							//运行上下文
	private LayoutInflater listContainer;		//视图容器
	private List<Song> listItems;			//数据集合
	private int itemViewResource;					//自定义项视图源
	private boolean showImg=false;
	private BitmapManager bmpManager;
	
	/**
	 * One listener is shared by every cell's title. It acts on whatever Song the tapped title
	 * carries in its tag.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener(){
        public void onClick(View v) {


        	Song singleSong=(Song)v.getTag();
        	
        	// A title without a tag does nothing when tapped.
        	if(singleSong != null) {
        		// A song is played only when songId is at least 10000 and its URL is non-null and
        		// non-empty. For example, songId 9999 opens a search for the name, while 10000
        		// with a URL goes to onSongClick.
        		if (singleSong.getSongId() >= 10000 && singleSong.getUrl() != null && !StringUtils.isEmpty(singleSong.getUrl())) {
        			ListViewItemClickListener.onSongClick(singleSong);
        		} else {
                    MainActivity.getInstance().showSearch(singleSong.getName());
                }
        	}
        }
    };

	public SearchGridViewAdapter(Context context,List<Song> data,
			int grideItem) {
		this.context=context;		//设置上下文 
        this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource =grideItem;
		this.listItems =data;
        Resources res=context.getResources();
        Bitmap bmpDefaultPic = BitmapFactory.decodeResource(res, R.drawable.widget_dface_loading);
        bmpManager= new BitmapManager(bmpDefaultPic);
	}

	public int getCount() {
		// One cell per song, with the same list the caller passed in.
		return listItems.size();
	}

	public Object getItem(int arg0) {
		// Returns null for every position, so callers cannot get a Song back through the adapter.
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 *ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
        ListItem listItemView = null;
        // The click listener is attached only when a cell is inflated. Recycled cells keep their
        // listener and only get new text and tags.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(itemViewResource, null);

            listItemView = new ListItem();
            // 获取控件对象
            listItemView.title = (TextView)convertView.findViewById(R.id.search_hot_title);
            listItemView.other = (TextView)convertView.findViewById(R.id.search_hot_rank);

            //添加点击事件
            listItemView.title.setOnClickListener(clickListener);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        }else {
            listItemView = (ListItem)convertView.getTag();
        }

		// 获取数据源数据
		Song entity = listItems.get(position);

		// 设置文字和图片
		listItemView.title.setText(entity.getName());

        // The rank is 1-based. For example, position 0 shows "1".
        listItemView.other.setText(String.valueOf(position+1));

		// This tag is what the click listener reads, so it must be reset on every bind for
		// recycled cells to act on the right song.
		listItemView.title.setTag(entity);

        listItemView.song = entity;

		return convertView;
	}
}
