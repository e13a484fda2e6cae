package com.pritevik.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Kept only as a field type of the screens; the ViewPager does the paging.
 */
public class ScrollLayout extends LinearLayout {

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
