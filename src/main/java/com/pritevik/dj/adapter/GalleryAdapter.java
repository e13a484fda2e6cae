/*
 * Feeds a gallery widget from a list of ImageInfo. It reuses recycled views and lets one
 * BitmapManager per adapter fetch each picture asynchronously.
 */
package com.pritevik.dj.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritevik.dj.R;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.common.BitmapManager;

import java.util.List;

/**
 * The pictures of GalleryLayout: one ImageView per ImageInfo, loaded through BitmapManager.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<ImageInfo> images;
	private BitmapManager bmpManager;

	public GalleryAdapter(Context context, List<ImageInfo> images) {
		this.context = context;
		// The list is kept by reference, so the adapter reflects later changes to it once
		// notifyDataSetChanged is called.
		this.images = images;
		// Decoded once per adapter and shown in each view while its picture loads.
		this.bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ad));
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only a recycled ImageView is reused; null or any other view gets a new one.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Records this url for the view, so a recycled view drops a late picture meant for its old
		// position.
		bmpManager.loadBitmap(images.get(position).getPic(), imageView);
		return imageView;
	}
}
