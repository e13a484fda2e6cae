/*
 * Lists the music LocalMusic.getMusicData finds on the device, in the shared songlist layout with
 * paging turned off. Unlike the other list screens it loads the songs only once, in onCreate, and
 * builds its own play-all handler instead of calling PlayListSongActivity.setPlayAll. Tapping the
 * icon or its title queues every song in the list on the global player and, if nothing is playing,
 * skips the player to index 0. Each resume hides the soft keyboard.
 */
package com.pritevik.dj.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.LocalMusic;
import com.pritevik.dj.common.UIHelper;
import com.pritevik.dj.listener.ListViewItemClickListener;
import com.pritevik.dj.listener.TabhostBackButtonClickListener;
import com.pritevik.dj.media.GlobalPlayer;
import com.pritevik.dj.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class MySetActivity extends BaseActivity {
    public XListView listView;
    public List<Song> dataSource = new ArrayList<Song>();
    public PlayListViewAdapter listAdapter;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.songlist);
        // Replaces the default empty list, so it must run before iniControl builds the adapter on
        // dataSource; reversed, the adapter would stay bound to the discarded empty list.
        dataSource = LocalMusic.getMusicData(this.getApplicationContext());
        iniControl();
    }
    
	private void iniControl() {
		listView = (XListView) findViewById(R.id.songlist_listview);
        listAdapter = new PlayListViewAdapter(this, listView, dataSource, null, PlaylistType.Local, R.layout.songlist_listitem, true);
        listView.setAdapter(listAdapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        ImageView backImage = (ImageView) findViewById(R.id.songlist_back);
        backImage.setOnClickListener(new TabhostBackButtonClickListener(this));
        // The title text and the icon share one click listener.
        TextView playAllTitle = (TextView) findViewById(R.id.songlist_playall_title);
        listView.setOnItemClickListener(new ListViewItemClickListener(this));
        TextView txtTitle = (TextView) findViewById(R.id.songlist_title);
        txtTitle.setText(getString(R.string.my_local));
        
        ImageView playAll = (ImageView) findViewById(R.id.play_all);
        View.OnClickListener clickListener = new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Count and items come from the list view's own adapter, which may wrap the song
        		// adapter, so each item is type-checked before it is queued.
        		int count = listView.getAdapter().getCount();
            	int successNum = 0;
            	for(int i=0;i<count;i++){
            		Object obj = listView.getAdapter().getItem(i);
            		// Items that are not Song objects are skipped and not counted, so successNum
            		// is the number actually queued; for example, 12 songs queue 12 and show the
            		// success toast.
            		if(obj!=null && obj instanceof Song){
            			AppContext.getInstance().getGlobalPlayer();
						GlobalPlayer.addSong((Song)obj);
						successNum++;
            		}
            	}
            	// Playback starts only when at least one song was queued and the player is idle,
            	// so a song that is already playing is not interrupted.
            	if(successNum>0 && !AppContext.getInstance().getGlobalPlayer().isPlaying()){
            		AppContext.getInstance().getGlobalPlayer().skipTo(0);
            	}
				// The success message is shown when any song was queued, and the no-songs-added
				// message otherwise, for example when the device has no music.
				if(successNum>0){
					Toast.makeText(MySetActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MySetActivity.this, "没有歌曲添加", Toast.LENGTH_SHORT).show();
				}
        	}
        };
        playAll.setOnClickListener(clickListener);
        playAllTitle.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UIHelper.hidSoftInput(this);
	}

}
