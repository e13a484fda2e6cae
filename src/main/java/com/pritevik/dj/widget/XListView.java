package com.pritevik.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with a pull-down-to-refresh header (list position 0) and a load-more footer (the last
 * position). Both are off until enabled; the listener is told once per gesture, and stopRefresh or
 * stopLoadMore ends the loading.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The header or footer grows by the pulled distance divided by this. */
	private static final float OFFSET_RATIO = 1.8f;

	private XListViewHeader header;
	private XListViewFooter footer;
	private IXListViewListener listener;

	private boolean enablePullRefresh = false;
	private boolean enablePullLoad = false;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;

	/** Footer growth past which a release loads more. */
	private int pullLoadMoreDelta;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pullLoadMoreDelta = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);

		header = new XListViewHeader(context);
		header.setContentVisible(false);
		addHeaderView(header, null, false);

		footer = new XListViewFooter(context);
		footer.hide();
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (enablePullLoad && !pullLoading)
					startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * Shows or hides the header's pull; while disabled a pull down does nothing.
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		header.setContentVisible(enable);
		if (!enable && !pullRefreshing)
			header.setVisibleHeight(0);
	}

	/**
	 * Shows or hides the footer; a hidden footer takes no room and ignores taps and pulls.
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			footer.show();
			footer.setState(pullLoading ? XListViewFooter.STATE_LOADING
					: XListViewFooter.STATE_NORMAL);
		} else {
			footer.hide();
		}
	}

	/**
	 * Ends a refresh: the header collapses.
	 */
	public void stopRefresh() {
		pullRefreshing = false;
		header.setState(XListViewHeader.STATE_NORMAL);
		header.setVisibleHeight(0);
	}

	/**
	 * Ends a load: the footer shows 查看更多 and takes taps again.
	 */
	public void stopLoadMore() {
		pullLoading = false;
		footer.setState(XListViewFooter.STATE_NORMAL);
		footer.setBottomMargin(0);
	}

	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A drag that began on a clickable row reaches here without its DOWN.
		if (lastY == -1)
			lastY = ev.getRawY();

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (enablePullLoad && !pullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				footer.setBottomMargin(footer.getBottomMargin() + (int) (-deltaY / OFFSET_RATIO));
			}
			break;
		case MotionEvent.ACTION_UP:
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing
					&& header.getVisibleHeight() > header.getContentHeight())
				startRefresh();
			if (enablePullLoad && !pullLoading && footer.getBottomMargin() > pullLoadMoreDelta)
				startLoadMore();
			resetHeaderHeight();
			footer.setBottomMargin(0);
			break;
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			resetHeaderHeight();
			footer.setBottomMargin(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		header.setVisibleHeight((int) delta + header.getVisibleHeight());
		if (!pullRefreshing) {
			header.setState(header.getVisibleHeight() > header.getContentHeight()
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list at its top while the header grows.
		setSelection(0);
	}

	/**
	 * Back to the whole header while refreshing, else collapsed.
	 */
	private void resetHeaderHeight() {
		header.setVisibleHeight(pullRefreshing ? header.getContentHeight() : 0);
		if (!pullRefreshing)
			header.setState(XListViewHeader.STATE_NORMAL);
	}

	private void startRefresh() {
		if (listener == null)
			return;
		pullRefreshing = true;
		header.setState(XListViewHeader.STATE_REFRESHING);
		listener.onRefresh();
	}

	private void startLoadMore() {
		if (listener == null)
			return;
		pullLoading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		listener.onLoadMore();
	}
}
