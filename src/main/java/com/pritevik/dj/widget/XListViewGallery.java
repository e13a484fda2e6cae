/*
 * Shows a self-advancing banner of images with a row of dot indicators and a caption laid over it.
 * An inner Gallery subclass holds the images through an adapter that loads each picture by URL, or
 * a built-in placeholder when there is no network. A Timer posts to a main-thread Handler that
 * moves the selection one step, wrapping from last to first. Each selection change updates the
 * caption and dots, taps go to a registered listener, and touches ask an optional ViewPager not to
 * intercept them; the timer is stopped when the view leaves its window.
 */
package com.pritevik.dj.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.common.BitmapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XListViewGallery extends FrameLayout {

	/**
	 * Number of dots built by initBottomIcons, equal to the size of showings at that time; update
	 * loops over exactly this many icons.
	 */
	private  int mPcount;
	private static final int GALLERY_SPACING = 2;
	/**
	 * Images being shown; setAdapter replaces this reference, and update reads captions from it by
	 * position.
	 */
	List<ImageInfo> showings = new ArrayList<ImageInfo>();
	private ImageView[] icons;
	private LinearLayout mBottomLayout;
	private PromotionImages promotionImages;
	private TextView tips;
	private Context mContext;
	private ViewPager viewPager = null;
    GalleryItemClickedListener mOnItemClickListener = null;

	public XListViewGallery(Context context) {
		super(context);
	}

	public XListViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The gallery fills the frame, and the bottom bar is added after it, so the bar is drawn
		// on top of the images.
		promotionImages = new PromotionImages(context);
		FrameLayout.LayoutParams conlp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(promotionImages, conlp);
		// The context is cast to Activity to reach its layout inflater, so this constructor needs
		// an Activity context; any other context throws ClassCastException.
		Activity act = (Activity) (context);
		View v = act.getLayoutInflater().inflate(R.layout.gallery_bottom, null);
		this.addView(v);
		mBottomLayout = (LinearLayout) v
				.findViewById(R.id.gallery_bottom_point_linear);
		tips = (TextView) v.findViewById(R.id.gallery_tip);
		// The list is still empty here, so this only clears the bottom row and builds zero dots.
		initBottomIcons();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the auto-advance when the view returns to a window, but only when there are
		// images to show.
		if (!showings.isEmpty())
			promotionImages.Start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so it posts no further advance messages while the view is out of the
		// window.
		promotionImages.cancel();
	}

	public void setViewPager(ViewPager vp) {
		this.viewPager = vp;
	}

	/**
	 * The list is kept by reference and shared with the new adapter. The auto-advance starts here,
	 * stops while the gallery is out of the window and starts again when it is back.
	 */
	public void setAdapter(List<ImageInfo> images)
	{

		showings = images;
		invalidate();
		promotionImages.setAdapter(new PromotionImagesAdapter(mContext, showings));
		// Dots are rebuilt for the new list so their count matches it, with the first dot marked
		// current.
		initBottomIcons();
		promotionImages.Start();
	}

	class PromotionImages extends Gallery implements GestureDetector.OnGestureListener
	{

		/**
		 * Message code the timer task sends and mHandler switches on.
		 */
		private static final int timerAnimation = 1;
		PromotionImagesAdapter promotionAdapter;

		/**
		 * Created on the main thread together with the view, so handleMessage runs there and may
		 * change the selection, which the timer's own thread must not do.
		 */
		private final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case timerAnimation: {
					// With 4 images the positions run 0, 1, 2, 3 and then back to 0, because
					// position 3 is not below getCount() - 1 = 3.
					int curpos = getSelectedItemPosition();
					if (curpos >= (getCount() - 1)) {
						curpos = 0;
					} else {
						curpos += 1;
					}
					setSelection(curpos);
				}
					break;
				}
			}
		};

		private Timer timer = null;

		/**
		 * True when the finger moved right, which onFling treats as a step back to the previous
		 * image.
		 */
		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			return e2.getX() > e1.getX();
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling moves exactly one image and wraps both ways: with 4 images, back from 0 goes
			// to 3 and forward from 3 goes to 0.
			int curpos = getSelectedItemPosition();
			if (isScrollingLeft(e1, e2)) {
				if (curpos == 0)
					curpos = getCount() - 1;
				else
					curpos -= 1;
			} else {
				if (curpos >= (getCount() - 1))
					curpos = 0;
				else
					curpos += 1;
			}
			setSelection(curpos);
			// super.onFling is not called, so the Gallery's own fling scrolling does not run and
			// only setSelection moves the banner.
			return false;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Each touch path asks the enclosing ViewPager not to intercept, so horizontal swipes
			// on the banner change images instead of pages.
			if (XListViewGallery.this.viewPager != null) {
				XListViewGallery.this.viewPager.requestDisallowInterceptTouchEvent(true);
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (XListViewGallery.this.viewPager != null) {
				XListViewGallery.this.viewPager.requestDisallowInterceptTouchEvent(true);
			}
			return super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (XListViewGallery.this.viewPager != null) {
				XListViewGallery.this.viewPager.requestDisallowInterceptTouchEvent(true);
			}
			return super.onTouchEvent(event);
		}

		@Override
		public void setUnselectedAlpha(float unselectedAlpha) {
			// Whatever value is passed, unselected items stay fully opaque.
			super.setUnselectedAlpha(1.0f);

		}

		public PromotionImages(Context context) {
			super(context);
			setSpacing(GALLERY_SPACING);
			// showings is still the initial empty list here, so this first adapter has no items
			// until the outer setAdapter installs one over the real list.
			promotionAdapter = new PromotionImagesAdapter(context, showings);
			this.setAdapter(promotionAdapter);
			// 这个监听器主要用来更改底部的当前焦点图片
			this.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Fires for timer and fling selections alike, keeping the caption and dots in
					// step with the shown image.
					update(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			this.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ImageInfo imageInfo=(ImageInfo) getAdapter().getItem(position);
					// Taps are dropped unless a listener was registered through
					// SetOnItemClickedLisener.
					if (mOnItemClickListener!=null)
					{
						mOnItemClickListener.OnItemClicked(parent, view, position, id, imageInfo);
					}
					
				}
			});
		}

		public void Start() {
			// First advance after 1.5 seconds, then one every 3 seconds, on a new timer unless one
			// runs already.
			if (timer == null) {
				timer = new Timer();
				// The task runs on the timer's own thread, so it only sends a message and leaves
				// the selection change to mHandler.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(timerAnimation);
					}

				}, 1500, 3000);
			}
		}

		/**
		 * Ends the timer and its thread; Start makes a new one.
		 */
		public void cancel() {
			if (timer != null)
				timer.cancel();
			// Clearing the field lets Start create a fresh Timer, since a cancelled Timer cannot
			// schedule tasks again.
			timer = null;
		}

	}

	private final class PromotionImagesAdapter extends BaseAdapter {

		private BitmapManager bmpManager;
		private List<ImageInfo> images = new ArrayList<ImageInfo>();
		
		public PromotionImagesAdapter(Context context,
				List<ImageInfo> images) {
			// The list is held by reference, so getCount and getView read whatever it contains
			// when they are called.
			this.images = images;
			// The ad drawable is decoded once per adapter and handed to BitmapManager.
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.ad));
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
			ImageInfo promotion = images.get(position);
			// A view passed back by the Gallery is reused; otherwise a new ImageView is made.
			ImageView promotionImage = (ImageView) convertView;
			if (promotionImage == null)
				promotionImage = new ImageView(mContext);
			String curr_URL = promotion.getPic();
			promotionImage.setTag(curr_URL);
			// Without a network connection the placeholder drawable is shown and no URL load
			// starts.
			if (!AppContext.getInstance().isNetworkConnected())
				promotionImage.setImageResource(R.drawable.ad);
			else {
				bmpManager.loadBitmap(curr_URL, promotionImage);
			}
			promotionImage.setAdjustViewBounds(true);
			promotionImage.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// FIT_XY stretches each picture to fill the item, ignoring its aspect ratio.
			promotionImage.setScaleType(ImageView.ScaleType.FIT_XY);
			return promotionImage;
		}

	}

	private final void initBottomIcons() {
        
		 // Runs from the constructor with an empty list and again from setAdapter; each run
		 // discards the old dots and makes one per image.
		 mPcount = showings.size();
		icons = new ImageView[mPcount];
		mBottomLayout.removeAllViews();
		mBottomLayout.setWeightSum(mPcount);
		for (int i = 0; i < mPcount; i++) {
			icons[i] = new ImageView(mContext);
			// The first dot starts as current until update marks the actual selection.
			if (i == 0)
				icons[i].setBackgroundResource(R.drawable.feature_point_cur);
			else
				icons[i].setBackgroundResource(R.drawable.feature_point);
			mBottomLayout.addView(icons[i]);
		}
	}

	/**
	 * Sets the caption to the selected image's name and marks only its dot as current; selected
	 * must be a valid index into showings, or get throws.
	 */
	private final void update(int selected) {
		tips.setText(showings.get(selected).getName());
		for (int i = 0; i < mPcount; i++) {
			if (selected == i)
				icons[i].setBackgroundResource(R.drawable.feature_point_cur);
			else
				icons[i].setBackgroundResource(R.drawable.feature_point);
		}
	}
	
	/**
	 * Keeps a single receiver for taps; a later call replaces it, and null turns tap reporting
	 * off.
	 */
	public void SetOnItemClickedLisener(GalleryItemClickedListener mClickListener)
	  {
		  mOnItemClickListener=mClickListener;
	  }
	
	/**
	 * Receives taps on banner images together with the tapped ImageInfo.
	 */
	public interface GalleryItemClickedListener{
		
		 public void OnItemClicked(AdapterView<?> l, View v, int position, long id,ImageInfo model);
	}

}
