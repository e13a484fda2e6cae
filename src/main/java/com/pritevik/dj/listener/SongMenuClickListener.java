/*
 * Runs the song menu actions selected by the clicked view's id (favorite, download, add to
 * playlist, share, delete) on the Song tagged on moreView. It then shows a success toast and hides
 * the menu row.
 */
package com.pritevik.dj.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.SocialUtils;
import com.pritevik.dj.media.GlobalPlayer;
import com.pritevik.dj.widget.XListView;

/**
 * Deletion depends on listType: Favrite entries leave the database, Playlist entries leave the
 * saved playlist, and any other type only loses the row on screen.
 */
public class SongMenuClickListener implements View.OnClickListener {

	private PlaylistType listType;
	private Adapter listViewAdapter;
	private View moreView;
	private Activity ctx;
		
	
	public SongMenuClickListener(Activity context, PlaylistType playlistType)
	{
		this.listType = playlistType;
		this.ctx = context;
	}
	/**
	 * onClick reads the song from moreView's tag, so clicks need a listener built with this
	 * constructor.
	 */
	public SongMenuClickListener(Activity context, PlaylistType playlistType, View more)
	{
		this.listType = playlistType;
		this.ctx = context;
		this.moreView = more;
	}

	@Override
	public void onClick(View v) {
		Song song = (Song) moreView.getTag();
		int id = v.getId();
		if (id == R.id.songlist_listitem_fav || id == R.id.songlist_listitem_txtfav) {
			AppContext.getInstance().getDataBase().addToFavorites(song);
		} else if (id == R.id.songlist_listitem_down || id == R.id.song_menu_down_text) {
			AppContext.getInstance().getDownloadManager().download(song);
		} else if (id == R.id.songlist_listitem_add || id == R.id.song_menu_add_text) {
			AppContext.getInstance().fetchPlaylist().addTrack(song);
			// Saved right after adding so the playlist change is persisted at once.
			GlobalPlayer.savePlaylist();
		} else if (id == R.id.songlist_listitem_share || id == R.id.song_menu_share_text) {
			share(ctx, song);
		}
		if(v.getId() == R.id.songlist_listitem_del || v.getId() == R.id.song_menu_del_text){
			if(listType == PlaylistType.Favrite){
				
				AppContext.getInstance().getDataBase().removeFromFavorites(song);
			}
			if(listType == PlaylistType.Playlist){
				
				AppContext.getInstance().fetchPlaylist().remove(song);
			}
			// moreView is expected to sit two levels below the XListView. Its adapter is a
			// HeaderViewListAdapter because the list has a header and footer, so the real adapter
			// is unwrapped before the row is removed.
			XListView listView = ((XListView)moreView.getParent().getParent());
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
			if(adapter.getWrappedAdapter() instanceof PlayListViewAdapter){
				PlayListViewAdapter  songadapter = (PlayListViewAdapter)adapter.getWrappedAdapter();
				songadapter.remove(song);
				songadapter.notifyDataSetChanged();
			}
			
		}
		// Every click, including share or an unknown id, shows the toast and hides the clicked
		// view's parent, which must be a RelativeLayout.
		Toast.makeText(ctx, "操作成功", Toast.LENGTH_LONG).show();
		((RelativeLayout)v.getParent()).setVisibility(View.GONE);
		
	}
	
	/**
	 * Static so other screens can share a song without building a listener. The song and activity
	 * are passed to SocialUtils.shareWeiXinMusic.
	 */
	public static void share(Activity ctx, Song song)
	{
		 Intent share = new Intent(Intent.ACTION_SEND);      
		 share.setType("image/*");    
		 share.putExtra(Intent.EXTRA_SUBJECT, "好歌分享");    
		 share.putExtra(Intent.EXTRA_TEXT, "推荐一首好歌，给爸爸妈妈定宝们听！");   
		 share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 SocialUtils.shareWeiXinMusic(ctx,song);
	}
}
