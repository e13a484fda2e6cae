/*
 * Opens the context menu for a song row when its "more" control or the row itself is tapped,
 * passing the row, its Song, the activity and the list type to UIHelper.showSongContextMenu.
 */
package com.pritevik.dj.listener;

import android.view.View;
import android.widget.ImageView;

import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.UIHelper;
import com.pritevik.dj.ui.BaseActivity;

public class SongMoreClickListener implements View.OnClickListener {
	private PlaylistType listType;
	private BaseActivity parentActivity = null;
	
	public SongMoreClickListener(BaseActivity activity, PlaylistType playlistType)
	{
		parentActivity = activity;
		this.listType = playlistType;
	}
	
	@Override
	public void onClick(View v) {
		Song entity = null;
		// An ImageView is the icon inside a row. The Song is read from its parent, and the parent
		// becomes the menu's anchor view.
		if(v instanceof ImageView) {
			entity = (Song) ((View)v.getParent()).getTag();
			v = (View)v.getParent();
		}
		else {
			entity = (Song) v.getTag();
		}
		UIHelper.showSongContextMenu(v, entity, parentActivity, listType);
	}
}
