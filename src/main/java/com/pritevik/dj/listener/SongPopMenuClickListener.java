/*
 * Runs the actions of a song pop-up menu on a Song fixed at construction: favorite, download, add
 * to playlist, delete from the list type's store, or share. It then shows a toast, unless sharing,
 * and dismisses the dialog when one was given.
 */
package com.pritevik.dj.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.AppException;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.api.ApiClient;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.SocialUtils;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.media.GlobalPlayer;
import com.pritevik.dj.widget.XListView;

import org.json.JSONException;

public class SongPopMenuClickListener implements View.OnClickListener {

	private PlaylistType listType;
	private Adapter listViewAdapter;
	private View moreView;
	private Activity ctx;
	private Dialog dialog;
	/**
	 * Only the five-argument constructor sets this. With the three-argument one, onClick returns
	 * at once.
	 */
	private Song currentSong = null;
	
	public SongPopMenuClickListener(Activity context, PlaylistType playlistType, View more)
	{
		this.listType = playlistType;
		this.ctx = context;
		this.moreView = more;
	}
	
	public SongPopMenuClickListener(Dialog dialog,Activity context, PlaylistType playlistType, View more, Song song)
	{
		this.listType = playlistType;
		this.ctx = context;
		this.moreView = more;
		this.dialog = dialog;
		this.currentSong = song;
	}

	@Override
	public void onClick(View v) {
		Song song = currentSong;
		if(song == null)
			return;
		int id = v.getId();
		if (id == R.id.songlist_listitem_fav || id == R.id.songlist_listitem_txtfav) {
			AppContext.getInstance().getDataBase().addToFavorites(song);
		} else if (id == R.id.songlist_listitem_down || id == R.id.song_menu_down_text) {
			// The play URL is fetched off the UI thread. The song is downloaded only if a
			// non-empty URL comes back, and API or JSON errors are only printed. The toast and
			// dialog dismissal below happen without waiting for this thread.
			new Thread() {
				public void run() {
					try {
						String url = ApiClient.getPlayUrl(null, currentSong.getId());
						if(!StringUtils.isEmpty(url))
						{
							currentSong.setUrl(url);
							AppContext.getInstance().getDownloadManager().download(currentSong);
						}
					} catch (AppException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else if (id == R.id.song_menu_fav_text) {
			AppContext.getInstance().getDataBase().addToFavorites(song);
		} else if (id == R.id.songlist_listitem_add || id == R.id.song_menu_add_text) {
			AppContext.getInstance().fetchPlaylist().addTrack(song);
			GlobalPlayer.savePlaylist();
		}
		if(v.getId() == R.id.songlist_listitem_del || v.getId() == R.id.song_menu_del_text){
			// Favrite lists remove from the favorites database and Playlist lists from the saved
			// playlist. Other types only drop the row on screen.
			if(listType == PlaylistType.Favrite){
				
				AppContext.getInstance().getDataBase().removeFromFavorites(song);
				
			}
			if(listType == PlaylistType.Playlist){
				
				AppContext.getInstance().fetchPlaylist().remove(song);
			}
			
			// moreView must sit two levels below the XListView. Its HeaderViewListAdapter is
			// unwrapped to reach the adapter that owns the rows.
			XListView listView = ((XListView)moreView.getParent().getParent());
			
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
			
			if(adapter.getWrappedAdapter() instanceof PlayListViewAdapter){
				
				PlayListViewAdapter  songadapter = (PlayListViewAdapter)adapter.getWrappedAdapter();
				
				songadapter.remove(song);
				songadapter.notifyDataSetChanged();
			}
			
		}
		// Sharing skips the success toast. Every other id, including an unmatched one, shows it.
		if(v.getId() == R.id.songlist_listitem_share || v.getId() == R.id.song_menu_share_text){
			share(song);
		}else {
			Toast.makeText(ctx, "操作成功", Toast.LENGTH_SHORT).show();
		}
		
		if(dialog != null){
			dialog.dismiss();
		}
		
	}
	
	/**
	 * Passes the song and activity to SocialUtils.shareWeiXinMusic.
	 */
	private void share(Song song)
	{
		 Intent share = new Intent(Intent.ACTION_SEND);      
		 share.setType("image/*");    
		 share.putExtra(Intent.EXTRA_SUBJECT, "好歌分享");    
		 share.putExtra(Intent.EXTRA_TEXT, "推荐一首好歌，给爸爸妈妈定宝们听！");   
		 share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 SocialUtils.shareWeiXinMusic(ctx,song);
	}
}
