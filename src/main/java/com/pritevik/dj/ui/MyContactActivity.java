/*
 * Shows the contact and settings screen. It has a back arrow handled by the tab host listener, a
 * button that clears the app cache and then shows a confirmation message, a button that opens the
 * feedback activity, and a label with the app's version name. All controls are bound once in
 * onCreate, after the layout is set.
 */
package com.pritevik.dj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.UIHelper;
import com.pritevik.dj.listener.TabhostBackButtonClickListener;
import com.pritevik.dj.widget.PullToRefreshListView;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.List;

public class MyContactActivity extends BaseActivity {
	private EditText txtIdea;
	public PullToRefreshListView listView;
	public PlayListViewAdapter listAdapter;
	public List<Song> dataSource = new ArrayList<Song>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_contact);		
		this.iniControl();
	}
	private void iniControl(){
		ImageView backImage=(ImageView)findViewById(R.id.mycontact_back);
		// Back goes through TabhostBackButtonClickListener, which is given this activity.
		backImage.setOnClickListener(new TabhostBackButtonClickListener(this));
		
		Button button = (Button)this.findViewById(R.id.btn_clear_cache);
		button.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	AppContext.getInstance().clearAppCache();
				// The message is shown right after clearAppCache returns.
				UIHelper.showMesssage(MyContactActivity.this, "操作成功");
	        }
	    });
		
		Button feedbackButton = (Button)this.findViewById(R.id.btn_upgrade);
		feedbackButton.setOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v) {
	        	FeedbackAgent agent = new FeedbackAgent(MyContactActivity.this);
				agent.startFeedbackActivity();
	        }
	    });
		// The version name comes from the package info held by AppContext.
		String version=AppContext.getInstance().getPackageInfo().versionName;
		TextView txtView=(TextView) findViewById(R.id.mycontact_version);
		txtView.setText(version);
	}
	/**
	 * Shows the same success message for any message it handles.
	 */
	private Handler handler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UIHelper.showMesssage(MyContactActivity.this,"操作成功");
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
