package com.pritevik.dj.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pull-to-refresh header of XListView, built in code. Its visible height is 0 until the list
 * is pulled down; the content, of a fixed height, shows from its bottom edge up.
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout container;
	private LinearLayout content;
	private TextView hintText;
	private TextView timeText;
	private int contentHeight;
	private int state = -1;

	public XListViewHeader(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		contentHeight = (int) (60 * density + 0.5f);
		setOrientation(VERTICAL);

		// The container's height is the visible height; gravity bottom shows the content's lower
		// part first.
		container = new LinearLayout(context);
		container.setOrientation(VERTICAL);
		container.setGravity(Gravity.BOTTOM);
		container.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setGravity(Gravity.CENTER);
		container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));

		hintText = new TextView(context);
		hintText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		hintText.setGravity(Gravity.CENTER);
		content.addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		timeText = new TextView(context);
		timeText.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeText.setGravity(Gravity.CENTER);
		timeText.setVisibility(View.GONE);
		content.addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		setState(STATE_NORMAL);
	}

	/**
	 * STATE_NORMAL 下拉刷新, STATE_READY 松开刷新, STATE_REFRESHING 正在刷新...
	 */
	public void setState(int state) {
		if (state == this.state)
			return;
		if (state == STATE_READY)
			hintText.setText("松开刷新");
		else if (state == STATE_REFRESHING)
			hintText.setText("正在刷新...");
		else
			hintText.setText("下拉刷新");
		this.state = state;
	}

	/**
	 * Shows the time of the last refresh under the hint.
	 */
	public void setTime(String time) {
		timeText.setText("最后更新: " + time);
		timeText.setVisibility(View.VISIBLE);
	}

	/**
	 * The height the header content needs to show whole; pulling past it releases to refresh.
	 */
	public int getContentHeight() {
		return contentHeight;
	}

	public void setVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		if (lp.height == height)
			return;
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	/**
	 * Shows or hides the hint and time; a hidden header shows nothing even when pulled.
	 */
	public void setContentVisible(boolean visible) {
		content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
