/*
 * Fills the shared song list from the download manager, hands it to a PlayListViewAdapter in
 * Download mode, and fills it again in place on every resume. The XListView's pull-to-refresh and
 * load-more are both turned off. Row taps go to ListViewItemClickListener and the back image goes
 * to TabhostBackButtonClickListener.
 */
package com.pritevik.dj.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.listener.ListViewItemClickListener;
import com.pritevik.dj.listener.TabhostBackButtonClickListener;
import com.pritevik.dj.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloaded songs and reloads them on every resume, so a download finished meanwhile
 * shows up. Each song plays from its file.
 */
public class MyDownloadActivity extends BaseActivity {
	public XListView listView;
	/**
	 * The adapter is built on this very list, so it must be changed in place and never reassigned;
	 * otherwise notifyDataSetChanged would redraw the old contents.
	 */
	public List<Song> dataSource = new ArrayList<Song>();
	public PlayListViewAdapter listAdapter;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.songlist);
		iniControl();
	}

	private void iniControl() {
		listView = (XListView) findViewById(R.id.songlist_listview);
		dataSource.addAll(AppContext.getInstance().getDownloadManager().getDownloads());
		listAdapter = new PlayListViewAdapter(this, listView, dataSource, null, PlaylistType.Download, R.layout.songlist_listitem, true);
		listView.setAdapter(listAdapter);
		// With both turned off, XListView keeps its header at height 0 and its footer collapsed,
		// so a pull at either end of the list does nothing.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		ImageView backImage = (ImageView) findViewById(R.id.songlist_back);
		backImage.setOnClickListener(new TabhostBackButtonClickListener(this));
		listView.setOnItemClickListener(new ListViewItemClickListener(this));
		TextView txtTitle = (TextView) findViewById(R.id.songlist_title);
		txtTitle.setText(getString(R.string.my_download));

		PlayListSongActivity.setPlayAll(this, listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first: onResume also runs straight after onCreate, which filled the list.
		dataSource.clear();
		dataSource.addAll(AppContext.getInstance().getDownloadManager().getDownloads());
		listAdapter.notifyDataSetChanged();
	}
}
