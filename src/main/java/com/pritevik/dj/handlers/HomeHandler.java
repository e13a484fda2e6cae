/*
 * Applies a loaded Home result to the screen held by TabHomeActivity by filling its song list,
 * gallery, channel and search collections and refreshing their adapters. msg.what above zero marks
 * a usable result, msg.arg1 selects between replacing and appending, and the activity's
 * isRefreshLoadData flag puts pulled-down songs at the top. When the global player's playlist is
 * still empty it is seeded from the first songs. The whole result is cached through AppContext,
 * and the loading indicator is hidden at the end.
 */
package com.pritevik.dj.handlers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.bean.Home;
import com.pritevik.dj.ui.TabHomeActivity;

@SuppressLint("HandlerLeak") public class HomeHandler extends Handler {
	
	/**
	 * Activity whose public lists and adapters this handler changes directly, so it must run on
	 * the UI thread that owns them.
	 */
	private TabHomeActivity main;
	
	public HomeHandler(TabHomeActivity mainActivity) {
		this.main = mainActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
        // A missing or wrongly typed payload only shows the network failure toast and leaves the
        // loading indicator as it is.
        if(!(msg.obj instanceof Home)){
            Toast.makeText(main, "获取数据失败，请确认网络连接正常", 2000).show();
        }else{
        	Home homeInfo = (Home)msg.obj;
        	
        	if(homeInfo==null){
        		Toast.makeText(main, "获取数据失败，请确认网络连接正常", 2000).show();
        	}
        	else{
        		if(msg.what > 0){
        			//有数据显示
        			if(msg.arg1 < 2) {
        				// arg1 of 0 or 1 replaces the previous data, while arg1 of 2 or more keeps
        				// it and appends, as when loading the next page.
        				main.homeListViewData.clear();//如果是第一次加载数据，先清空以前的缓存数据        		
            			main.homeGalleryData.clear();
            			main.channelGalleryData.clear();
            			main.searchGrideViewData.clear();
        			}
        			if(homeInfo.getSongList()!=null && !homeInfo.getSongList().isEmpty()){
	        			if(main.isRefreshLoadData){
	        				//如果是下拉刷新数据，则将数据插入数据顶部
	        				int songCount = homeInfo.getSongList().size();
		                    // Inserting each song at index 0 reverses the batch: new songs A, B, C
		                    // end up as C, B, A ahead of the old rows.
		                    for(int i=0;i<songCount;i++){
		                    	main.homeListViewData.add(0, homeInfo.getSongList().get(i));
		                    }
	        			}
	        			else{
		        			//完成数据加载后，更新数据适配器数据源
		        			main.homeListViewData.addAll(homeInfo.getSongList());
	        			}
	        			// Only the first start fills the player, with up to nine songs (i runs 0
	        			// to 8). A batch of five adds all five.
	        			if(AppContext.getInstance().getGlobalPlayer().getPlaylist().isEmpty()){
	        				
	        				for (int i = 0;i<=8;i++) {
	        					if(i < homeInfo.getSongList().size()){
	        						AppContext.getInstance().getGlobalPlayer().getPlaylist().addTrack(homeInfo.getSongList().get(i));
	        					}
							}
	        			}
        			}
        			//如果有Gallery 广告图，刷新Gallery数据
        			if(homeInfo.getImgList()!=null && homeInfo.getImgList().size()>0) {
        				main.homeGalleryData.addAll(homeInfo.getImgList());
        			}
            		
        			// Notified after both the songs and the gallery images are added, so the list
        			// and its header redraw once.
        			main.homeListAdapter.notifyDataSetChanged();
            		
            		//如果有频道广告图，刷新频道Gallery数据
        			if(homeInfo.getChannelAdList()!=null && homeInfo.getChannelAdList().size()>0) {
        				main.channelGalleryData.clear();
        				main.channelGalleryData.addAll(homeInfo.getChannelAdList());
        			}
        			if(!homeInfo.getChannelList().isEmpty()) {
        				main.channelGrideViewData.clear();
        				main.channelGrideViewData.addAll(homeInfo.getChannelList());
        				// Rebinding the adapter, rather than notifying it, makes the channel list
        				// redraw from channelGrideViewData.
        				main.channelListView.setAdapter(main.channelAdapter);
        			}
        			
        			//如果有搜索关键字数据，则刷新搜索关键字数据数据
            		if(homeInfo.getSearchList()!=null && !homeInfo.getSearchList().isEmpty()) {
            			main.searchGrideViewData.clear();
            			main.searchGrideViewData.addAll(homeInfo.getSearchList());
            			main.searchGrideViewAdapter.notifyDataSetChanged();
            		}
            		// Stores the full result under the key "home.sjp" so it can be read back
            		// later.
            		AppContext.getInstance().saveObject(homeInfo, "home.sjp");
        		}
        		else if(msg.what==2){
        			//无数据，此时也无数据更新
        		}
        		
        		//通知listview数据加载完毕
        		if(msg.arg1 > 0)
        			main.onXListViewDataLoaded(homeInfo.getSongList().size());
        		main.hideLoading();
        	}
        }
	}
}
