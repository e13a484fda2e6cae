package com.pritevik.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Kept only as a field type of the screens; XListView does the pulling.
 */
public class PullToRefreshListView extends ListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
