package com.pritevik.dj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip: the XTabButton children, in layout order, are the tabs 0, 1, 2...; one of them is
 * checked (selected) at a time.
 */
public class XTabHost extends LinearLayout {

	public interface OnCheckedChangeListener {
		/**
		 * @param checkedPosition the tab now checked
		 * @param fromTabClick true when the user tapped the tab
		 */
		void onCheckedChange(int checkedPosition, boolean fromTabClick);
	}

	private List<XTabButton> buttons = new ArrayList<XTabButton>();
	private OnCheckedChangeListener onCheckedChangeListener;

	public XTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		buttons.clear();
		findButtons(this);
		for (int i = 0; i < buttons.size(); i++) {
			final int position = i;
			buttons.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setChecked(position);
					if (onCheckedChangeListener != null)
						onCheckedChangeListener.onCheckedChange(position, true);
				}
			});
		}
	}

	private void findButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof XTabButton)
				buttons.add((XTabButton) child);
			else if (child instanceof ViewGroup)
				findButtons((ViewGroup) child);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	/**
	 * Selects the button at that position and unselects the others, without telling the listener.
	 */
	public void setChecked(int position) {
		for (int i = 0; i < buttons.size(); i++)
			buttons.get(i).setSelected(i == position);
	}
}
