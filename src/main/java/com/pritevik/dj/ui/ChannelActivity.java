/*
 * Shows one channel's song lists in a pull-to-refresh list with a gallery of ad images above it.
 * On each resume it reads the channel id from the intent and starts a ChannelDataThread with the
 * handler, the channel id and the page number. The handler takes messages with a positive what and
 * a Channel payload. It fills dataSource and galleryData, sets the title and notifies the adapter,
 * which holds those same two lists.
 */
package com.pritevik.dj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.adapter.ChannelListViewAdapter;
import com.pritevik.dj.api.ChannelDataThread;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.common.IntentUtils;
import com.pritevik.dj.common.UIHelper;
import com.pritevik.dj.listener.ChannelItemClickListener;
import com.pritevik.dj.listener.TabhostBackButtonClickListener;
import com.pritevik.dj.widget.XListView;
import com.pritevik.dj.widget.XListViewGallery;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Mutated in place and never reassigned, because the adapter keeps this list object.
	 */
	public List<SongList> dataSource = new ArrayList<SongList>();
	public ChannelListViewAdapter listAdapter;
	public XListView listView;
	private int channelId = 0;
	/**
	 * Page the next load requests; the handler advances it only when the response reports more
	 * pages.
	 */
	private int pageNum = 1;
	private String query = "";
	private XListViewGallery gallery =  null;
	public List<ImageInfo> galleryData = new ArrayList<ImageInfo>(); 
	private TextView txtTitle;
	/**
	 * Expects the clicked view's tag to be a SongList and opens it through the MainActivity
	 * instance.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SongList songList = (SongList) v.getTag();
			MainActivity.getInstance().showList(songList.getId(), songList.getName());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channellist);
		// 初始化控制
		iniController();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The channel id is read from the intent on every resume, and data reloads from page 1,
		// since each load replaces the list.
		channelId = IntentUtils.getChannelId(this);
		pageNum = 1;
		// 初始化数据
		loadData();
		UIHelper.hidSoftInput(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void init() {
		// 初始化控制
		iniController();
	}



	/**
	 * Each call starts a new thread with the current channelId and pageNum.
	 */
	private void loadData() {
		ChannelDataThread thread = new ChannelDataThread(handler, channelId,
				pageNum);
		thread.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false means no options menu is shown.
		return false;
	}

	private void iniController() {
		listView = (XListView) findViewById(R.id.channellist_listview);
		listAdapter = new ChannelListViewAdapter(ChannelActivity.this, listView, dataSource, galleryData, R.layout.channel_listitem,true);
		listView.setAdapter(listAdapter);
		ImageView backImage = (ImageView) findViewById(R.id.channel_back);
		backImage.setOnClickListener(new TabhostBackButtonClickListener(this));
		
		txtTitle = (TextView) findViewById(R.id.channellist_title);
		
		listView.setOnItemClickListener(new ChannelItemClickListener(this));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages whose what is zero or less are ignored.
			if (msg.what > 0) {
				Channel entity = (Channel) msg.obj;

				dataSource.clear();
				dataSource.addAll(entity.getSongList());
				txtTitle.setText(entity.getName());
				
				// With no more pages, both pull-to-refresh and load-more are switched off.
				if (!entity.getHasMore()) {
					listView.setPullRefreshEnable(false);
					listView.setPullLoadEnable(false);

				} else {
					// For example, a page-1 response with more pages sets pageNum to 2, so the
					// next onLoadMore asks for page 2.
					pageNum = pageNum + 1;
				}

				// An empty or missing ad list keeps the previous gallery.
				if (entity.getAdList() != null && !entity.getAdList().isEmpty()) {
					galleryData.clear();
					galleryData.addAll(entity.getAdList());
				}
				// After the gallery, whose row counts in the list.
				listAdapter.notifyDataSetChanged();

			}
		}
	};

	
	@Override
	public void onRefresh() {
		pageNum = 1;
		loadData();	
	}

	@Override
	public void onLoadMore() {
		// Uses pageNum as already advanced by the handler.
		loadData();
	}

}
