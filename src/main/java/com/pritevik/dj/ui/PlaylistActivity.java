/*
 * Shows the song lists of one channel. Each onResume reads the "channelid" extra, using 0 when it
 * is absent, and starts a ChannelDataThread for page 1. The result reaches the main-thread
 * handler. The handler replaces the list contents, passes the channel's ads to showeGallery when
 * there are any, and sets the title to the channel name.
 */
package com.pritevik.dj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.adapter.ChannelListViewAdapter;
import com.pritevik.dj.api.ChannelDataThread;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.common.UIHelper;
import com.pritevik.dj.listener.BackButtonClickListener;
import com.pritevik.dj.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道歌单列表
 */
public class PlaylistActivity extends BaseActivity {
	public XListView listView;
	public ChannelListViewAdapter listAdapter;
	public List<SongList> dataSource = new ArrayList<SongList>();

	private TextView txtTitle;

	private int channelId = 0;
	
	private int pageNum = 1;
	private String query = "";

	
	/**
	 * Only msg.what above 0 is handled. The adapter's backing list is cleared and refilled in
	 * place, so notifyDataSetChanged redraws the same list object. Any other message leaves the
	 * list and title unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				Channel entity = (Channel) msg.obj;

				dataSource.clear();
				dataSource.addAll(entity.getSongList());
				listAdapter.notifyDataSetChanged();
				
				if(!entity.getAdList().isEmpty()){
            		showeGallery(entity.getAdList());
            	}
				
				txtTitle.setText(entity.getName());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel);
		init();
	}

	private void iniHome() {

	}

	@Override
	protected void onResume() {
		// Reloads on every resume, not only on create, so returning to this screen fetches the
		// channel again.
		super.onResume();
		channelId = getIntent().getIntExtra("channelid", 0);
		
		buildData();
		UIHelper.hidSoftInput(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		iniController();
	}



	/**
	 * 加载频道数据
	 */
	private void buildData() {
		ChannelDataThread dataThread = new ChannelDataThread(handler, channelId, pageNum);
		dataThread.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}




	public void showeGallery(List<ImageInfo> imgList) {
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * 初始化控件
	 */
	private void iniController() {
		
		// The adapter wraps dataSource itself, so the handler's edits to that list show after
		// notifyDataSetChanged.
		listView = (XListView) this.findViewById(R.id.songlist_listview);
		listAdapter = new ChannelListViewAdapter(this, listView, dataSource, null,
				R.layout.songlist_listitem, true);
		listView.setAdapter(listAdapter);
		
		ImageView backImage = (ImageView) findViewById(R.id.songlist_back);
		backImage.setOnClickListener(new BackButtonClickListener(this));
		txtTitle = (TextView) findViewById(R.id.songlist_title);
	}
}
