/*
 * Builds a grey, padded inner block holding a centred hint inside an outer vertical layout.
 * XListView drives it by switching the text with setState and by growing the block's bottom margin
 * as the list is pulled up past its end. Hiding collapses only the inner block, so the footer row
 * stays in the list with no height.
 */
package com.pritevik.dj.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The load-more footer of XListView, built in code: 查看更多, or 正在加载... while loading. Hidden it
 * takes no room.
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;

	private LinearLayout content;
	private TextView hintText;

	public XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Twelve density-independent pixels rounded to the nearest pixel, for example 12 * 2.0 +
		// 0.5 = 24.5, which becomes 24, and 12 * 1.5 + 0.5 = 18.5, which becomes 18.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);

		content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
		content.setPadding(0, padding, 0, padding);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		hintText = new TextView(context);
		hintText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		hintText.setGravity(Gravity.CENTER);
		hintText.setText("查看更多");
		content.addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * STATE_NORMAL 查看更多, STATE_LOADING 正在加载...
	 */
	public void setState(int state) {
		hintText.setText(state == STATE_LOADING ? "正在加载..." : "查看更多");
	}

	/**
	 * The room below the footer text, grown while the list is pulled up at its end.
	 */
	public void setBottomMargin(int margin) {
		// Clamping lets XListView add negative pull steps freely; a margin of 5 plus a step of -8
		// gives 0, not -3.
		if (margin < 0)
			margin = 0;
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// An unchanged margin returns early, so move events that add nothing trigger no new layout
		// pass.
		if (lp.bottomMargin == margin)
			return;
		lp.bottomMargin = margin;
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = 0;
		// The margin is cleared too, so a block hidden mid-pull takes no room.
		lp.bottomMargin = 0;
		content.setLayoutParams(lp);
		content.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Only the height comes back; hide has already zeroed the margin, so a shown block starts
		// with no extra room below.
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
		content.setVisibility(View.VISIBLE);
	}
}
