/*
 * Dialog holding a song's pop-up menu with add, delete, share, download and favourite entries. The
 * constructor keeps the song, playlist type, list view and activity. onCreate builds the layout
 * and wires all five entries to a single SongPopMenuClickListener built from those values. It then
 * hides the one entry that does not fit the playlist type.
 */
package com.pritevik.dj.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.listener.SongPopMenuClickListener;

public class PopMenuDialog extends Dialog {

	private Context context;
	private Song song;
	private PlaylistType playlistType;
	private View list;
	private Activity activity;
	
	/**
	 * Uses the MyDialog style, closes on a tap outside, sits centred vertically with a y offset of
	 * 0, and is owned by the given activity.
	 */
	public PopMenuDialog(Activity context,Song song,PlaylistType playlistType,View list) {
		super(context, R.style.MyDialog);
		this.context = context;
		
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.y = 0;
		getWindow().setGravity(Gravity.CENTER_VERTICAL);

		if (context instanceof Activity) {
			this.setOwnerActivity(context);
		}
		
		this.song = song;
		this.playlistType = playlistType;
		this.list = list;
		this.activity = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.song_popmenu);
		
		// All five entries share this one listener, which gets the dialog itself along with the
		// activity, type, list and song.
		SongPopMenuClickListener clickListener = new SongPopMenuClickListener(this,activity,playlistType,list,song);
		
		TextView view = (TextView)this.findViewById(R.id.song_popmenu_title);
		
		TextView addMenu = (TextView)this.findViewById(R.id.song_menu_add_text);
		addMenu.setOnClickListener(clickListener);
		
		TextView deleteMenu = (TextView)this.findViewById(R.id.song_menu_del_text);
		deleteMenu.setOnClickListener(clickListener);
		
		TextView shareMenu = (TextView)this.findViewById(R.id.song_menu_share_text);
		shareMenu.setOnClickListener(clickListener);
		
		TextView downloadMenu = (TextView)this.findViewById(R.id.song_menu_down_text);
		downloadMenu.setOnClickListener(clickListener);
		
		TextView favMenu = (TextView)this.findViewById(R.id.song_menu_fav_text);
		favMenu.setOnClickListener(clickListener);
		
		// At most one row is hidden per type: delete for Normal, add for Playlist, download for
		// Download, fav for Favrite. Any other type shows every row.
		if(playlistType==PlaylistType.Normal){
			this.findViewById(R.id.popmenu_del_linear).setVisibility(View.GONE);
		}else if(playlistType==PlaylistType.Playlist){
			this.findViewById(R.id.popmenu_add_linear).setVisibility(View.GONE);
		}else if(playlistType==PlaylistType.Download){
			this.findViewById(R.id.popmenu_download_linear).setVisibility(View.GONE);
		}else if(playlistType==PlaylistType.Favrite){
			this.findViewById(R.id.popmenu_fav_linear).setVisibility(View.GONE);
		}

	}
}
