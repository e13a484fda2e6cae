/*
 * Dialog offering two sharing targets for one song. Each target is an image that calls
 * SocialUtils.shareWeiXin and then closes the dialog.
 */
package com.pritevik.dj.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.SocialUtils;

public class ShareDialog extends Dialog {

	private Activity context;
	private Song song;
	private PlaylistType playlistType;
	private View list;
	private Activity activity;
	
	/**
	 * Set up the same way as the menu dialog: MyDialog style, closed by a tap outside, centred
	 * vertically, and owned by the given activity.
	 */
	public ShareDialog(Activity context,Song song) {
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
		this.activity = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.share);
		
		ImageView weixinImg = (ImageView)this.findViewById(R.id.share_weixin_img);
		weixinImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two targets differ only in the last argument, true here and false below. The
				// dialog is dismissed after the share call returns.
				SocialUtils.shareWeiXin(context, song, true);
				dismiss();
			}
		});
		
		ImageView wxCircleImg = (ImageView)this.findViewById(R.id.share_wxcircle_img);
		wxCircleImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SocialUtils.shareWeiXin(context, song, false);
				dismiss();
			}
		});
	}
}
