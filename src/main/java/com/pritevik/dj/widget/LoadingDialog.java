/*
 * Shows a centred dialog styled by R.style.dialog, whose content is inflated from the
 * loadingdialog layout and whose message text can be replaced later through setLoadText.
 */
package com.pritevik.dj.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pritevik.dj.R;

public class LoadingDialog extends Dialog{
	private Context mContext;
	private TextView loadtext;
	private WindowManager.LayoutParams lp;
	private LayoutInflater inflater;
	
	public LoadingDialog(Context context) {
		super(context,R.style.dialog);
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.loadingdialog, null);
		loadtext = (TextView)customView.findViewById(R.id.loading_text);
		this.setContentView(customView);
		// Window attributes are edited after setContentView and written back with setAttributes so
		// the new values are applied.
		lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dim amount of zero leaves the screen behind the dialog undimmed, and alpha 1.0 keeps
		// the dialog window fully opaque.
		lp.dimAmount = 0.0f;
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
		
	}
	
	public void setLoadText(String content){
		loadtext.setText(content);
	}
	
}
