/*
 * Shows the global player's current playlist and lets the user empty it: setPlayAll with
 * PlaylistType.Playlist turns the play-all button into a clear button. A broadcast receiver
 * registered while the controls are built passes new-song broadcasts to the list adapter, and
 * onDestroy unregisters it. Each resume reloads the tracks and marks whichever song the global
 * player is on.
 */
package com.pritevik.dj.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.Broadcast.NewSongBroadcastReceiver;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.listener.ListViewItemClickListener;
import com.pritevik.dj.listener.TabhostBackButtonClickListener;
import com.pritevik.dj.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyPlaylistActivity extends BaseActivity {
	
    public XListView listView;
    public List<Song> dataSource = new ArrayList<Song>();
    public PlayListViewAdapter listAdapter;
    /**
     * Created and registered in iniControl and unregistered in onDestroy; the two calls must stay
     * paired over the life of the activity.
     */
    private NewSongBroadcastReceiver broadcastReceiver;
	
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.songlist);
        iniControl();
    }
    
    private void iniControl() {
		listView = (XListView) findViewById(R.id.songlist_listview);
        dataSource.addAll(AppContext.getInstance().fetchPlaylist().getAllTracks());
        listAdapter = new PlayListViewAdapter(this, listView, dataSource, null, PlaylistType.Playlist, R.layout.songlist_listitem, true);
        listView.setAdapter(listAdapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        ImageView backImage = (ImageView) findViewById(R.id.songlist_back);
        backImage.setOnClickListener(new TabhostBackButtonClickListener(this));
        listView.setOnItemClickListener(new ListViewItemClickListener(this));
        TextView txtTitle = (TextView) findViewById(R.id.songlist_title);
        txtTitle.setText(getString(R.string.my_playlist));
        
        PlayListSongActivity.setPlayAll(this, listView, PlaylistType.Playlist);
        // The receiver is given the adapter, so it can only be created after listAdapter exists.
        broadcastReceiver = new NewSongBroadcastReceiver(listAdapter);
        IntentFilter filter = new IntentFilter("com.app.amigo.newsong");
        registerReceiver(broadcastReceiver, filter);
	}
    
    /**
     * Public so other code can move the highlight; it only changes the adapter's selected item and
     * tells the list to rebuild its rows.
     */
    public void setPlayingSong(Song song){
    	listAdapter.setSelectItem(song);
    	listAdapter.notifyDataSetInvalidated();
    }
	
	private void loadData() {
		// Clearing first is needed because onCreate already filled the list and onResume follows
		// it; without this the tracks would be listed twice.
		dataSource.clear();
        dataSource.addAll(AppContext.getInstance().fetchPlaylist().getAllTracks());
		listAdapter.notifyDataSetChanged();
		// The song already playing when the list opens is marked too, not only the next one.
		Song playing = AppContext.getInstance().getGlobalPlayer().getCurrentSong();
		// With no current song, the adapter's earlier selection is left as it was.
		if (playing != null)
			setPlayingSong(playing);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
