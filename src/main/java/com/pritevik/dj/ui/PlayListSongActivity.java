/*
 * Shows one song list, chosen by the list id MainActivity holds, and pages through it with
 * XListView's pull-to-refresh and load-more gestures. On resume, a changed list id resets paging
 * to page 1, retitles the screen and starts a load. Each load runs SongListDataThread with the
 * handler, list id, page number and page size, and onXListViewDataLoaded then either advances the
 * page or turns the gestures off. The static setPlayAll wires the play-all icon and title of any
 * activity that uses this layout, and the other list screens call it too.
 */
package com.pritevik.dj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.api.SongListDataThread;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.UIHelper;
import com.pritevik.dj.handlers.SongListViewHandler;
import com.pritevik.dj.listener.ListViewItemClickListener;
import com.pritevik.dj.listener.TabhostBackButtonClickListener;
import com.pritevik.dj.media.GlobalPlayer;
import com.pritevik.dj.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class PlayListSongActivity extends BaseActivity {
    /**
     * Built with this activity and handed to every SongListDataThread that loadData starts.
     */
    public SongListViewHandler listHandler;
    public PlayListViewAdapter listAdapter;
    public XListView listView;
    public List<Song> listData = new ArrayList<Song>();
    /**
     * Stays 0 until onResume copies the current id from MainActivity; if MainActivity also reports
     * 0, the ids match and nothing is loaded.
     */
    private int listId = 0;
    private int pageNum = 1;//首页
    private int pageSize = 10;//每页10行
    private String query = ""; 
    public List<ImageInfo> galleryData = new ArrayList<ImageInfo>();
    private TextView txtTitle;
    
    XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener(){

		@Override
		public void onRefresh() {
			// Refresh and load-more both call loadData, which requests whatever page pageNum
			// currently holds; neither gesture resets it.
			loadData();
		}

		@Override
		public void onLoadMore() {
			loadData();
		}
    };
    
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.songlist);
        iniControl();
    }
    
    private void iniControl() {
		listView = (XListView) findViewById(R.id.songlist_listview);
		listHandler = new SongListViewHandler(this);
		listAdapter = new PlayListViewAdapter(this, listView, listData, galleryData, PlaylistType.Normal, R.layout.songlist_listitem, true);
		listView.setAdapter(listAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(xListViewListener);
		ImageView backImage = (ImageView) findViewById(R.id.songlist_back);
		backImage.setOnClickListener(new TabhostBackButtonClickListener(this));
		txtTitle = (TextView) findViewById(R.id.songlist_title);
		listView.setOnItemClickListener(new ListViewItemClickListener(this));
		
		setPlayAll(this, listView);
		
	}
	
	/**
	 * Overload for lists that should queue their songs rather than clear a playlist.
	 */
	public static void setPlayAll(final Activity context, final XListView listView){
		setPlayAll(context, listView, PlaylistType.Normal);
	}
	
	/**
	 * Binds one listener to both the play_all icon and the songlist_playall_title text of the
	 * given activity, so its layout must contain both views. For PlaylistType.Playlist the button
	 * empties the player's playlist and the shown list; for any other type it queues the list's
	 * songs.
	 */
	public static void setPlayAll(final Activity context, final XListView listView, final PlaylistType listType){
		ImageView playAll = (ImageView) context.findViewById(R.id.play_all);
        View.OnClickListener clickListener = new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		
        		if(listType == PlaylistType.Playlist) {
        			PlayListViewAdapter actualListAdapter;
        			
        			// The XListView may return a HeaderViewListAdapter wrapping the real adapter,
        			// so it is unwrapped to reach the PlayListViewAdapter and its data source.
        			if(listView.getAdapter() instanceof HeaderViewListAdapter){
        				HeaderViewListAdapter hlistadapter = (HeaderViewListAdapter)listView.getAdapter();
        				actualListAdapter = (PlayListViewAdapter)hlistadapter.getWrappedAdapter();
        			}else{
        				actualListAdapter = (PlayListViewAdapter)listView.getAdapter();
        			}
        			
					// The player's playlist is cleared and saved before the visible list is
					// emptied, so the stored playlist and the screen end up matching.
					AppContext.getInstance().getGlobalPlayer().getPlaylist().clear();
					AppContext.getInstance().getGlobalPlayer();
					GlobalPlayer.savePlaylist();
					
					actualListAdapter.getDataSource().clear();
					actualListAdapter.notifyDataSetChanged();
        		}else{
	        		int count = listView.getAdapter().getCount();
	            	int successNum = 0;
					for(int i=0;i<count;i++){
	            		Object obj = listView.getAdapter().getItem(i);
	            		if(obj!=null && obj instanceof Song){
	            			AppContext.getInstance().getGlobalPlayer();
							GlobalPlayer.addSong((Song)obj);
							successNum++;
	            		}
	            	}
					if(successNum>0){
						Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "没有歌曲添加", Toast.LENGTH_SHORT).show();
					}
					// Playback starts at index 0 only when songs were queued and the player is
					// idle.
					if(successNum>0 && !AppContext.getInstance().getGlobalPlayer().isPlaying()){
	            		AppContext.getInstance().getGlobalPlayer().skipTo(0);
	            	}
        		}
        		
        		
			}
		};
        playAll.setOnClickListener(clickListener);
        TextView playAllTitle = (TextView) context.findViewById(R.id.songlist_playall_title);
        playAllTitle.setOnClickListener(clickListener);
        // Playlist screens relabel the button as clear and swap its icon for a delete image,
        // matching the clearing branch above.
        if(listType == PlaylistType.Playlist) {
        	playAllTitle.setText("清空");
        	playAll.setImageResource(R.drawable.del);
        }
	}

	/**
	 * Called with the number of rows a load returned. With pageSize 10, a full page of 10 moves
	 * pageNum from 1 to 2, so the next gesture fetches page 2; a page of 7 means the end was
	 * reached, and both gestures are turned off.
	 */
	public void onXListViewDataLoaded(int dataNum) {
        // Both spinners are stopped whichever gesture started the load.
        listView.stopRefresh();
        listView.stopLoadMore();
        // a full page means more pages may follow
        if (dataNum >= pageSize) {
            pageNum++;
        } else {
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
        }
        listView.setRefreshTime("刚刚");
    }

    /**
     * Both gestures are re-enabled before each load because onXListViewDataLoaded turns them off
     * after a short page; the rows are fetched on a separate thread that is given listHandler.
     */
    private void loadData() {
        showLoading();
        listView.setPullLoadEnable(true);//显示加载更多
        listView.setPullRefreshEnable(true);//显示下拉启动
        SongListDataThread dataThread = new SongListDataThread(listHandler, listId, pageNum, pageSize);
        dataThread.start();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Only a change of list id reloads; returning to the same list keeps the pages already
		// loaded and the current pageNum.
		if(MainActivity.getInstance().getCurrenListId()!=listId){
			// pageNum must be reset before loadData runs, so the new list starts at its first
			// page.
			pageNum = 1;
			listId = MainActivity.getInstance().getCurrenListId();
			txtTitle.setText(MainActivity.getInstance().getCurrentListName());
			loadData();
		}
		UIHelper.hidSoftInput(this);
	}
}
