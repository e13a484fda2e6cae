/*
 * Composes a tab button by inflating the tab_button layout into itself and filling its icon and
 * label from the tabIcon and label attributes of the tab_button styleable. Selection is left to
 * RelativeLayout's own setSelected, which also passes the state on to the child views.
 */
package com.pritevik.dj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritevik.dj.R;

public class XTabButton extends RelativeLayout {

	private TextView tab_button;
	private ImageView image;
	private boolean isChecked = false;

	/**
	 * This constructor skips initLayout, so the icon and label views stay null.
	 */
	public XTabButton(Context context) {
		super(context);
	}

	public XTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context, attrs);
	}

	public XTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		// Inflating with this as root attaches the layout's views directly to the button, and the
		// returned view is the button itself.
		View layout = LayoutInflater.from(context).inflate(
				R.layout.tab_button, this);
		image = (ImageView) layout.findViewById(R.id.image);
		tab_button = (TextView) layout.findViewById(R.id.tab_button);
		// obtainAttributes reads only values written on the XML tag, without theme or style
		// defaults; a missing attribute yields a null drawable or text.
		TypedArray a = this.getResources().obtainAttributes(attrs,
				R.styleable.tab_button);
		Drawable imageDrawable = a.getDrawable(R.styleable.tab_button_tabIcon);
		String buttonText = a.getString(R.styleable.tab_button_label);
		// The typed array is recycled once both values are read, before they are applied to the
		// views.
		a.recycle();
		tab_button.setText(buttonText);
		image.setImageDrawable(imageDrawable);
		
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected); 
	}
	
}
