/*
 * Lists the recent songs the app database returns for a limit of 50, in the shared songlist layout
 * without pull-to-refresh or load-more. It fills the list on creation and refills it on every
 * resume, so new plays appear when the user comes back. Its play-all button queues the listed
 * songs through PlayListSongActivity.setPlayAll.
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

public class MyRecentSongActivity extends BaseActivity {
    public XListView listView;
    public List<Song> dataSource = new ArrayList<Song>();
    public PlayListViewAdapter listAdapter;

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.songlist);
        iniControl();
    }
    
	private void iniControl() {
		listView = (XListView) findViewById(R.id.songlist_listview);
        // Passes 50 as the count to getRecentSongs; onResume passes the same number, and the two
        // must change together or the list length would differ between first open and later
        // resumes.
        dataSource.addAll(AppContext.getInstance().getDataBase().getRecentSongs(50));
        listAdapter = new PlayListViewAdapter(this, listView, dataSource, null, PlaylistType.Normal, R.layout.songlist_listitem, true);
        listView.setAdapter(listAdapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        ImageView backImage = (ImageView) findViewById(R.id.songlist_back);
        backImage.setOnClickListener(new TabhostBackButtonClickListener(this));
        listView.setOnItemClickListener(new ListViewItemClickListener(this));
        TextView txtTitle = (TextView) findViewById(R.id.songlist_title);
        txtTitle.setText(getString(R.string.my_recent_listen));
        
        PlayListSongActivity.setPlayAll(this, listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first is needed because onCreate already filled the list and onResume runs
		// right after it; without this every song would be listed twice.
		dataSource.clear();
		dataSource.addAll(AppContext.getInstance().getDataBase().getRecentSongs(50));
		listAdapter.notifyDataSetChanged();
	}
}
