package com.pritevik.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose long text keeps scrolling without having the focus. The layout sets
 * singleLine and ellipsize="marquee".
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The marquee only runs on a focused view, so the view always reports being focused.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
