/*
 * Maps a list of Channel objects to rows showing an image and the channel name. getView inflates a
 * row only when no view is recycled. It stores the ListItem holder as that view's tag and reads
 * the holder back on reuse. The Channel id is used directly as the drawable resource id.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.ListItem;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.common.PlayerUtil;

import java.util.List;

/**
 * 
 * @ClassName: MyListViewAdapter
 * @Description: ListView 中的字项内容的显示适配器，和数据源相互映射
 * 
 */
public class MyListViewAdapter extends BaseAdapter{
	
	private Context context;					        //运行上下文    
	private LayoutInflater listContainer;		//视图容器
	/**
	 * Held by reference, so changes the caller makes to this list are what getCount and getView
	 * see.
	 */
	private List<Channel> listItems;			//数据集合
	private int itemViewResource;					//自定义项视图源
	private boolean showImg=false;
	private BitmapManager bmpManager;	
	
	private View.OnClickListener faceClickListener=new View.OnClickListener(){
		public void onClick(View v) {
			
			Song singleSong=(Song)v.getTag();
			
			PlayerUtil.play(v.getContext(), singleSong);
		}
	};

	/**
	 * The context is kept so getView can resolve drawables from its resources.
	 */
	public MyListViewAdapter(Context context,List<Channel> data, int resource) {
		super();
		
		this.context=context;	
        this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.itemViewResource =resource;
		this.listItems =data;

        Resources res = context.getResources();
        Bitmap bmpDefaultPic = BitmapFactory.decodeResource(res, R.drawable.widget_dface_loading);

        bmpManager= new BitmapManager(bmpDefaultPic);
	}

	public int getCount() {
		// One row per channel. An empty list gives an empty view.
		return listItems.size();
	}

	public Object getItem(int arg0) {
		// Returns null for every position, so a caller cannot get a Channel back through the
		// adapter.
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}
	
	static class ListItemView{
		public ImageView face;
		public TextView title;
		public Channel channel;
	}
	
	/**
	 *ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
        ListItem listItemView = null;
        
        // A new row is inflated and tagged with its holder only when nothing is recycled. A
        // recycled view is assumed to carry a ListItem tag.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(itemViewResource, null);
            
            listItemView = new ListItem();
            // 获取控件对象
            listItemView.face = (ImageView)convertView.findViewById(R.id.my_listitem_img);
            listItemView.title = (TextView)convertView.findViewById(R.id.my_listitem_title);
           
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        }else {
            listItemView = (ListItem)convertView.getTag();
        }
        
        // 获取数据源数据
		Channel entity = listItems.get(position);

		// 设置文字和图片（频道 id 即图片资源 id）
        listItemView.face.setImageDrawable(context.getResources().getDrawable(entity.getId()));

        // Text and tag are set on every bind, so a recycled row always shows the channel at its
        // current position.
        listItemView.title.setText(entity.getName());

        listItemView.title.setTag(entity);

        // Keeps the bound Channel on the holder next to its views.
        listItemView.channel = entity;
		
		return convertView;
	}

}
