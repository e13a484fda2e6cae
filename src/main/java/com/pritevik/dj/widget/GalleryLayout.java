/*
 * Builds a horizontal row of item views from a GalleryAdapter and shows a short toast naming an
 * item when its view is tapped. setAdapter creates every view up front through the adapter, with
 * no view reuse, and appends them to this layout; calling it again adds another full set after the
 * existing children, since nothing is removed first.
 */
package com.pritevik.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pritevik.dj.adapter.GalleryAdapter;
import com.pritevik.dj.bean.ImageInfo;

public class GalleryLayout extends LinearLayout{

	private Context  context;
	private GalleryAdapter adapter;
	public GalleryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setAdapter(GalleryAdapter adapter){
		this.adapter = adapter;
		for(int i=0; i<adapter.getCount();i++){
			final ImageInfo info = (ImageInfo) adapter.getItem(i);
			View view = adapter.getView(i, null,null);
			// Ten pixels of left and right padding on each view leaves twenty pixels between
			// neighbours.
			view.setPadding(10, 0, 10, 0);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// info is final per loop pass, so each listener shows its own item's name.
					Toast.makeText(context, "您点击了" + info.getName(), Toast.LENGTH_SHORT).show();
				}
			});
			// 设置显示的样式
			this.setOrientation(LinearLayout.HORIZONTAL);
			// 将自定义的视图加入到根视图中
			this.addView(view, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	

}
