/*
 * Search results screen with paged loading. onResume compares the query held by MainActivity with
 * the last one. When it has changed, the list and paging are reset and a SearchDataThread is
 * started. Refresh and load-more pulls start another thread for the current page. Results reach
 * the main-thread handler, which drops those for an older query, appends songs, toggles the
 * no-result view and advances paging through onXListViewDataLoaded.
 */
package com.pritevik.dj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.api.SearchDataThread;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.listener.ListViewItemClickListener;
import com.pritevik.dj.listener.TabhostBackButtonClickListener;
import com.pritevik.dj.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchActivity extends BaseActivity {
	public XListView listView;
	public PlayListViewAdapter listAdapter;
	public List<Song> listData = new ArrayList<Song>();

	private TextView txtTitle;

	private int listId = 0;
	
	private int pageNum = 1;
	/**
	 * Sent to the loader as the page size, and also the threshold onXListViewDataLoaded uses to
	 * decide whether another page may exist.
	 */
	private int pageSize = 20;
	
	/**
	 * Starts empty, so the first onResume that sees a non-empty query starts a load.
	 */
	private String query = "";

	private LinearLayout noResultLayout = null;
	
	/**
	 * An obj that is no SongList (null, or the AppException of a failed load) means nothing was
	 * loaded: only the spinners stop, and both the list and pageNum stay as they were. A result
	 * for an earlier query (its "query" data) is dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(!query.equals(msg.getData().getString("query")))
				return;
			if(!(msg.obj instanceof SongList)){
				stopXListViewLoading();
			}
			else{
				SongList entity = (SongList) msg.obj;

				// Songs are added only when msg.what is above 0 and the page holds some. The
				// visibility and paging steps below still run for an empty page.
				if (msg.what > 0 && !entity.getSongs().isEmpty()) {
					listData.addAll(entity.getSongs());
					listAdapter.notifyDataSetChanged();
				}
				
				// The no-result view replaces the list only for an empty first page; an empty
				// later page keeps the list shown.
				if(pageNum==1&&entity.getSongs().isEmpty()){
					noResultLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				else{
					noResultLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				
				onXListViewDataLoaded(entity.getSongs().size());
			}
		}
	};

	

	/**
	 * Both pulls call loadData the same way: the page at the current pageNum is fetched and
	 * appended, and the list is not reloaded.
	 */
	XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			loadData();
		}

		@Override
		public void onLoadMore() {
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songlist);
		
		iniControl();
	}

	private void iniControl() {
		listView = (XListView) this.findViewById(R.id.songlist_listview);
		listAdapter = new PlayListViewAdapter(this, listView, listData, null,PlaylistType.Normal,
				R.layout.songlist_listitem, true);
		listView.setXListViewListener(xListViewListener);
		listView.setAdapter(listAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		noResultLayout = (LinearLayout)this.findViewById(R.id.songlist_no_result);
		
		ImageView backImage = (ImageView) findViewById(R.id.songlist_back);
		backImage.setOnClickListener(new TabhostBackButtonClickListener(this));
		txtTitle = (TextView) findViewById(R.id.songlist_title);
		
		listView.setOnItemClickListener(new ListViewItemClickListener(this));
		
		txtTitle.setText("搜索:"+query);
	}

	/**
	 * 加载搜索结果
	 */
	private void loadData() {
		SearchDataThread dataThread = new SearchDataThread(handler, query,
				pageNum,pageSize);
		dataThread.start();
	}

	/**
	 * A full page moves pageNum on: 20 or more songs with pageSize 20 turns page 1 into page 2. A
	 * shorter page, for example 7 songs, marks the end, so both pulls are disabled and pageNum
	 * stays where it is.
	 */
	public void onXListViewDataLoaded(int dataNum) {
		stopXListViewLoading();
		
		listView.setRefreshTime("刚刚");

		if (dataNum >= pageSize) {
			pageNum++;
		} else {
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
		}
	}

	private void stopXListViewLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		String newQuery = MainActivity.getInstance().getQuery();
		
		if(!newQuery.equals(query)){
			// Cleared and reset to page 1, with both pulls on again, before loading so new results
			// aren't appended to the previous search's.
			listData.clear();
			pageNum = 1;
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			query = newQuery;
			loadData();
			
			txtTitle.setText("搜索:"+query);
		}
	}
}
