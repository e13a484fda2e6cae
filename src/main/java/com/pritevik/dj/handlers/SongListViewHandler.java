/*
 * Applies a loaded SongList to PlayListSongActivity by replacing or extending its song list,
 * swapping gallery ads, and then closing the list's loading state. msg.what above zero marks
 * usable data, and msg.arg2 above 1 means a later page.
 */
package com.pritevik.dj.handlers;

import android.os.Handler;
import android.os.Message;

import com.pritevik.dj.bean.SongList;
import com.pritevik.dj.ui.PlayListSongActivity;

public class SongListViewHandler extends Handler {
	
	private PlayListSongActivity parentActivity;
	
	public SongListViewHandler(PlayListSongActivity parent){
		this.parentActivity = parent;
	}
	
	@Override
	public void handleMessage(Message msg) {		
		// Stays 0 when msg.what is not positive, so the list is still told the load ended, with
		// zero new rows.
		int size = 0; //本次加载数据数量
		//如果有有效数据
		if(msg.what>0){
			SongList entity = (SongList)msg.obj;
			
			size = entity.getSongs().size();
			// For later pages, songs already in listData (by contains, that is equals) are
			// skipped, so an overlapping page adds only new songs.
			if(msg.arg2 > 1){
				for(int i = 0; i < size; i++){
					//跳过已有的数据
					if(!parentActivity.listData.contains(entity.getSongs().get(i))){
						parentActivity.listData.add(entity.getSongs().get(i));
					}
				}
			}
			else{
				parentActivity.listData.clear();
				parentActivity.listData.addAll(entity.getSongs());
			}
			
			// Ads are replaced only when the result carries some, so an empty ad list keeps the
			// current gallery.
			if(entity.getAdList()!=null && !entity.getAdList().isEmpty()){
				parentActivity.galleryData.clear();
				parentActivity.galleryData.addAll(entity.getAdList());
			}
			
			parentActivity.listAdapter.notifyDataSetChanged();
		}else if(msg.what==2){
			//无数据，此时也无数据更新
		}
		parentActivity.onXListViewDataLoaded(size);
		parentActivity.hideLoading();
	}
}
