/*
 * Hosts the app shell: a TabActivity with ten tabs, each backed by its own activity, plus a bottom
 * player bar and an ongoing song notification that both mirror the shared GlobalPlayer held by
 * AppContext. Other screens reach this instance through the static getInstance and call
 * setTabIndex, showChannel, showList or showSearch. These switch tabs and push the index on
 * tabIndexStack, which the back key pops. Player events reach the bar through playerListener,
 * which is registered with AppContext in onResume and removed in onPause. Notification buttons
 * send tokened broadcasts to a receiver registered in onCreate, and that receiver drives the same
 * player.
 */
package com.pritevik.dj.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.api.ApiClient;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.Playlist;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.bean.URLs;
import com.pritevik.dj.common.BitmapManager;
import com.pritevik.dj.common.ImageUtils;
import com.pritevik.dj.common.LogUtils;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.media.GlobalPlayer;
import com.pritevik.dj.media.PlayerListener;
import com.pritevik.dj.widget.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

public class MainActivity extends TabActivity {

	private Boolean isPlaying = false;
	private List<Song> songList = null;
	/**
	 * One notification id is shared by displayNotifcation, the receiver's notify and
	 * clearNotification, so each new song replaces the previous notification instead of adding
	 * another.
	 */
	private static final int SONG_NOTIFY_ID = 667668;

	/**
	 * Tab history starts as [0]; setTabIndex pushes and goBack pops. A size below 2 means the
	 * first screen is showing, and back then offers exit.
	 */
	private Stack<Integer> tabIndexStack = null;
	private NotificationManager notificationManager = null;
	private ImageView loadingImage = null;
	private LinearLayout loadingLayout = null;
	private MarqueeTextView textName;
	private TextView textEndTime;
	private TextView textStartTime;
	private TextView textSinger;

	private ImageView btnPlay;
	private ImageView btnNext;
	private ImageView btnPre;
	private ImageView btnLoop;
	private ImageView btnPause;
	private ImageView btnPlaylist;
	private AnimationDrawable animationDrawable;
	/**
	 * Set in onCreate so tab activities can call back into this host through getInstance; it is
	 * null until then.
	 */
	private static MainActivity instance = null;
	public static ImageButton imageBtnPlay;
	private ImageButton imageBtnNext;
	private ImageButton imageBtnForward;
	private ImageButton imageBtnLoop;
	private ImageButton imageBtnRandom;
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	public static boolean isLoop = false;

	// 通知栏跳转Action
	public static final String STATUS_SHOW_CLICK_ACTION = "show";
	/**
	 * The same plain action strings are used in the IntentFilter and in createControlIntent, and
	 * the receiver matches them with equals.
	 */
	public static final String STATUS_PAUSE_CLICK_ACTION = "pause";
	public static final String STATUS_FORWARD_CLICK_ACTION = "forward";
	public static final String STATUS_PLAYER_CLICK_ACTION = "player";
	public static final String STATUS_PRE_CLICK_ACTION = "pre";
	/**
	 * This is the last notification built by displayNotifcation. The receiver edits its
	 * contentView for the play toggle, so one must have been built before a player broadcast
	 * arrives.
	 */
	private Notification notification;
	private RemoteViews contentView;
	private static final String EXTRA_BROADCAST_TOKEN = "token";
	/**
	 * A random token per instance is put in every control broadcast. The receiver drops intents
	 * whose token extra differs, so only PendingIntents built by this instance act on the player.
	 */
	private final String broadcastToken = UUID.randomUUID().toString();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before getTabHost and iniControl look up views in it.
		setContentView(R.layout.master);
		instance = this;
		songList = new ArrayList<Song>();
		tabIndexStack = new Stack<Integer>();
		// Seed the history with the home tab so goBack has a base entry to peek at.
		tabIndexStack.add(0);
		/**
		 * 
		 * 初始化tabHost ******/

		
		tabHost = getTabHost();

		// The order of addTab fixes the indices used across the class: 0 main, 1 channel, 2
		// playlist, 3 mylisten, 4 myplaylist, 5 myfav, 6 mydown, 7 myset, 8 search, 9 mycontact.
		tabHost.addTab(tabHost
				.newTabSpec("main")
				.setIndicator("main")
				.setContent(
						new Intent(this, TabHomeActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("channel")
				.setIndicator("channel")
				.setContent(
						new Intent(this, ChannelActivity.class)));
		
		tabHost.addTab(tabHost
				.newTabSpec("playlist")
				.setIndicator("playlist")
				.setContent(
						new Intent(this, PlayListSongActivity.class)));
		

		tabHost.addTab(tabHost
				.newTabSpec("mylisten")
				.setIndicator("mylisten")
				.setContent(
						new Intent(this, MyRecentSongActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("myplaylist")
				.setIndicator("myplaylist")
				.setContent(
						new Intent(this, MyPlaylistActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("myfav")
				.setIndicator("myfav")
				.setContent(
						new Intent(this, MyFavActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("mydown")
				.setIndicator("mydown")
				.setContent(
						new Intent(this, MyDownloadActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("myset")
				.setIndicator("myset")
				.setContent(
						new Intent(this, MySetActivity.class)));
		
		tabHost.addTab(tabHost
				.newTabSpec("search")
				.setIndicator("search")
				.setContent(
						new Intent(this, SearchActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec("mycontact")
				.setIndicator("mycontact")
				.setContent(
						new Intent(this, MyContactActivity.class)));

		tabHost.setCurrentTab(0);

		/************* end tabhost ****************/

		iniControl();
		// This must be set before any displayNotifcation call, which can come once playerListener
		// is registered in onResume.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//检查版本升级
		UmengUpdateAgent.update(this);
		/**
		 * 获得广播数据
		 */
		BroadcastReceiver onClickReceiver = new BroadcastReceiver() {

			@SuppressWarnings("deprecation")
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts without this instance's token are ignored, including those from other
				// senders of the same action strings.
				if (!broadcastToken.equals(intent
						.getStringExtra(EXTRA_BROADCAST_TOKEN))) {
					return;
				}
				if (intent.getAction().equals(STATUS_FORWARD_CLICK_ACTION)) {
					AppContext.getInstance().getGlobalPlayer().next();
				} else if (intent.getAction().equals(STATUS_PAUSE_CLICK_ACTION)) {
					AppContext.getInstance().getGlobalPlayer().pause();
				} else if (intent.getAction()
						.equals(STATUS_PLAYER_CLICK_ACTION)) {
					// This branch toggles the player and swaps the notification's play icon to
					// match. The notification is then re-posted under the same id so the new icon
					// shows.
					if (AppContext.getInstance().getGlobalPlayer().isPlaying()) {
						RemoteViews contentView = notification.contentView;
						AppContext.getInstance().getGlobalPlayer().pause();
						contentView.setImageViewResource(R.id.main_player_play,
								R.drawable.player_green_play);
					} else {
						AppContext.getInstance().getGlobalPlayer().play();
						notification.contentView.setImageViewResource(
								R.id.main_player_play,
								R.drawable.player_green_pause);
					}
					notificationManager.notify(SONG_NOTIFY_ID, notification);
				} else if (intent.getAction().equals(STATUS_SHOW_CLICK_ACTION)) {
					// Brings the main screen forward from the notification.
					startActivity(new Intent(context, MainActivity.class));
				}
			}
		};

		/**
		 * 设置自定义广播
		 */
		IntentFilter filter = new IntentFilter();
		filter.addAction(STATUS_FORWARD_CLICK_ACTION);
		filter.addAction(STATUS_PAUSE_CLICK_ACTION);
		filter.addAction(STATUS_PLAYER_CLICK_ACTION);
		filter.addAction(STATUS_SHOW_CLICK_ACTION);
		// The receiver is registered at runtime, so control broadcasts are handled only after
		// onCreate has reached this point.
		registerReceiver(onClickReceiver, filter);
		// Schedules the splash refresh 20 seconds later.
		checkSplash();
		UmengRegistrar.getRegistrationId(this);
		
		if(!AppContext.getInstance().isNetworkConnected()){
			// An offline start jumps to tab 7 (myset) and pushes it, giving the stack [0,7], so
			// back returns to tab 0.
			this.getInstance().setTabIndex(7);
		}
	}

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * Binds the player bar. The buttons share one MyListener, while tapping the song name or the
	 * end time opens the full player.
	 */
	private void iniControl() {

		textEndTime = (TextView) findViewById(R.id.song_end_time);
		textStartTime = (TextView) findViewById(R.id.song_start_time);
		textName = (MarqueeTextView) findViewById(R.id.song_name);
		btnPlay = (ImageView) findViewById(R.id.main_player_play);
		btnNext = (ImageView) findViewById(R.id.main_player_next);
		btnLoop = (ImageView) findViewById(R.id.main_player_loop);
		btnPlaylist = (ImageView) findViewById(R.id.main_player_lyric);
		MyListener clickListener = new MyListener();
		btnPlay.setOnClickListener(clickListener);
		btnNext.setOnClickListener(clickListener);
		textName.setOnClickListener(click);
		textEndTime.setOnClickListener(click);
		btnLoop.setOnClickListener(clickListener);
		btnPlaylist.setOnClickListener(clickListener);
		this.showLoading();
	}

	/**
	 * The Handler belongs to the thread that calls this method, which is the UI thread from
	 * onCreate, so getSplash runs from the main looper after 20000 ms.
	 */
	private void checkSplash() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			  
	        /** 
	         * 在这里执行延时后需要执行的代码 
	         *  
	         */  
	        @Override  
	        public void run() {  
				getSplash();
	      
	        }  
	    }, 20000); // 20秒 
		
	}
	
	/**
	 * Runs on a worker thread. A non-empty "ip" config param first overrides URLs.HOST. The splash
	 * info is then fetched, and its picture is downloaded only when the URL differs from the
	 * stored splash_url. That URL is saved only after splash.jpg is written, so a download that
	 * returns no bitmap is tried again next time.
	 */
	private void getSplash(){
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					//获取服务器配置信息
					String host=MobclickAgent.getConfigParams(MainActivity.this, "ip");
					if(!StringUtils.isEmpty(host)){
						URLs.HOST=host;
						LogUtils.info("main active set host:" + host);
					}
					ImageInfo imageInfo = ApiClient.getSplash(null);
					String oldUrl = AppContext.getInstance().getProperty("splash_url");
					// For example, if the stored splash_url equals the new pic, nothing is
					// downloaded.
					if(!StringUtils.isEmpty(oldUrl) && imageInfo.getPic().equals(oldUrl)){
						// splash.jpg is already this picture
					}else{

						BitmapManager bitmapManager = new BitmapManager();
						Bitmap bitmap = bitmapManager.downloadBitmap(
						imageInfo.getPic(), 0, 0);
						if(bitmap != null){
							ImageUtils.saveImage(MainActivity.this, "splash.jpg", bitmap);
							AppContext.getInstance().setProperty("splash_url", imageInfo.getPic());
						}						
					}
				} catch (Exception e) {
					// Any failure, whether network or file, is printed, and the stored splash
					// stays as it was.
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
			}
		}.start();
	}
	
	/**
	 * Shared by the song name and end time views.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		public void onClick(View view) {
			showPlayer();
		}
	};

	/**
	 * Tab 6 is mydown; onNewIntent reaches it when the from extra is "download".
	 */
	private void showDownload() {
		this.setTabIndex(6);
	}
	/**
	 * The toast is posted to the main looper so it shows on the UI thread, whichever thread calls
	 * dealWithCustomMessage.
	 */
	UmengMessageHandler  messageHandler = new UmengMessageHandler() {
		@Override
		public void dealWithCustomMessage(final Context context, final UMessage msg) {
			new Handler(MainActivity.this.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			   // 对自定义消息的处理方式，点击或者忽略
				 Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();	
			}});
		}
	};
	/**
	 * Opens PlayerActivity with a slide-up transition. The override follows startActivity so it
	 * applies to that start.
	 */
	public void showPlayer() {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, PlayerActivity.class);
		startActivity(intent);
		MainActivity.this.overridePendingTransition(
				R.anim.player_bottom_to_top, R.anim.player_top_to_bottom);
	}
	
	//按tab索引显示
	private int currentIndex=0;	
	private int lastTabIndex=0;	
	/**
	 * Every call pushes, even a repeat of the same index, so back steps through repeats too. For
	 * example, from [0], setTabIndex(2) then setTabIndex(8) gives [0,2,8], and back then shows tab
	 * 2.
	 */
	public void setTabIndex(int index){
		tabHost.setCurrentTab(index);
		lastTabIndex=index;
		currentIndex=index;
		tabIndexStack.add(index);
	}
	
	//显示频道歌曲
	private int currentChannelId=0;
	private int currentListId=0;
	private String currentListName="";
	public void showChannel(int channelId){
		
		// Stores the id, readable through getCurrentChannelId, before showing tab 1.
		this.currentChannelId=channelId;
		this.setTabIndex(1);
		lastTabIndex=1;
	}
	
	/**
	 * When offline, this only shows a toast and does not change tabs. A channel with fewer than 2
	 * lists and a positive list id opens that list on tab 2: with listNum 1 and listId 5, it calls
	 * showList(5, name). Any other channel goes to tab 1.
	 */
	public void showChannel(Channel channel){
		if(!AppContext.getInstance().isNetworkConnected()){
			Toast.makeText(this.getInstance(), "亲,网络连接失败！", Toast.LENGTH_LONG).show();
		}else{
			this.currentChannelId=channel.getId();
			
			if(channel.getListNum() <2  && channel.getListId() >0){
				this.showList(channel.getListId(), channel.getName());
				
			}else{
				this.showChannel(channel.getId());
			}
		}
		
	}
	
	//显示播放列表歌曲
	public void showList(int listId,String name){
		// The id and name are stored before the tab switch so they can be read through
		// getCurrenListId and getCurrentListName; isSearch is also cleared.
		this.currentListId=listId;
		this.currentListName =name;
		this.isSearch=false;
		this.setTabIndex(2);
		lastTabIndex=2;
	}
	
	public int getCurrentChannelId(){
		return this.currentChannelId;
	}	
	
	public int getCurrenListId(){
		return this.currentListId;
	}	
	public String getCurrentListName(){
		return this.currentListName;
	}
	/**
	 * Returns the term stored by showSearch, or null before any search.
	 */
	public String getQuery(){
		return this.query;
	}
	private String query=null;//搜索词
	private boolean isSearch=false;
	//显示搜索页
	public void showSearch(String q){
		// The query is stored before switching to tab 8 so the search tab can read it through
		// getQuery.
		this.query=q;
		this.setTabIndex(8); 
		
	}
	public void showAction(Class cls){}
	
	/**
	 * Pops the current tab and shows the one beneath without removing it, so this path never
	 * empties the stack. For example, [0,2,8] becomes [0,2] and tab 2 shows. With a single entry
	 * it only shows tab 0.
	 */
	public void goBack() {
		if (tabIndexStack.size() < 2) {
			tabHost.setCurrentTab(0);
		} else {
			tabIndexStack.pop();
			int index = tabIndexStack.peek();
			tabHost.setCurrentTab(index);
		}
	}

	/**
	 * True when only the seed entry is left.
	 */
	private boolean isTop(){
		return tabIndexStack.size()<2;	
	}
	@Override
	protected void onStart() {
		super.onStart();
		Bundle bun = this.getIntent().getExtras();
		if (bun != null) {
			bun.size();
		}
	}

	protected void onReStart() {
		super.onRestart();
		Bundle bun = this.getIntent().getExtras();
		if (bun != null) {
			bun.size();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle bun = this.getIntent().getExtras();
		if (bun != null) {
			bun.size();
		}

		// Player callbacks reach this bar only while the activity is resumed; onPause clears them.
		AppContext.getInstance().setPlayerListener(playerListener);

		// Replays the current track into the listener so the bar and notification catch up with
		// changes made while paused. Each level is null-checked because there may be no playlist
		// or selection yet.
		if (getPlayerEngine() != null) {
			if (getPlayerEngine().getPlaylist() != null) {
				if (getPlayerEngine().getPlaylist().getSelectedTrack() != null) {
					playerListener.onTrackChanged(getPlayerEngine()
							.getPlaylist().getSelectedTrack());
				}
			}
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A sid extra means the bundle holds a song to play. Otherwise from=download opens the
		// download tab. Other intents, such as the notification's from=song, change nothing here.
		String from = intent.getStringExtra("from");
		intent.getStringExtra("sid");
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("sid")) {
			AppContext.getInstance().getGlobalPlayer().playSong(bundle);
		} else if (!StringUtils.isEmpty(from) && from.equals("download")) {
			this.showDownload();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once this activity is destroyed.
		System.exit(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppContext.getInstance().setPlayerListener(null);
		MobclickAgent.onPause(this);
	}

	private GlobalPlayer getPlayerEngine() {
		return AppContext.getInstance().getGlobalPlayer();
	}

	/**
	 * Toggles between NORMAL and REPEAT. NORMAL gets the shuffle icon and REPEAT gets the repeat
	 * icon, the same mapping checkRepeatInfo uses.
	 */
	private void setRepeatInfo() {
		if (AppContext.getInstance().getGlobalPlayer().getPlaybackMode() == Playlist.PlaylistPlaybackMode.NORMAL) {
			AppContext.getInstance().getGlobalPlayer()
					.setPlaybackMode(Playlist.PlaylistPlaybackMode.REPEAT);
			this.btnLoop.setImageResource(R.drawable.player_green_repeat);
		} else {
			AppContext.getInstance().getGlobalPlayer()
					.setPlaybackMode(Playlist.PlaylistPlaybackMode.NORMAL);
			this.btnLoop.setImageResource(R.drawable.player_green_shuffle);
		}
	}

	/**
	 * Only syncs the loop icon to the current mode, without changing it.
	 */
	private void checkRepeatInfo() {
		if (AppContext.getInstance().getGlobalPlayer().getPlaybackMode() == Playlist.PlaylistPlaybackMode.NORMAL) {
			this.btnLoop.setImageResource(R.drawable.player_green_shuffle);
		} else {
			this.btnLoop.setImageResource(R.drawable.player_green_repeat);
		}
	}

	/**
	 * Fills the bar and re-posts the notification. This method only ever sets the play icon to
	 * pause; MyListener switches it back to play.
	 */
	private void setPlayingInfo(Song song) {
		textName.setText(song.getName());
		textEndTime.setText(StringUtils.secondsToString(song.getDuration()));
		if (AppContext.getInstance().getGlobalPlayer().isPlaying()) {
			this.btnPlay.setImageResource(R.drawable.player_green_pause);
		}
		this.checkRepeatInfo();
		this.displayNotifcation(song);

	}

	private void setPlayingInfo(int index) {
		// Indexes into songList; an index at or past its size is ignored.
		if (index < this.songList.size()) {
			Song song = this.songList.get(index);
			this.setPlayingInfo(song);
		}
	}

	private class SongCompletionListner extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads song_index, defaulting to 0, and shows that entry of songList.
			int index = intent.getIntExtra("song_index", 0);

			MainActivity.this.setPlayingInfo(index);
		}
	}

	/**
	 * Handles the bar's play, next, loop and playlist buttons.
	 */
	private class MyListener implements View.OnClickListener {

		public void onClick(View v) {
			if (v == btnPlay) {
				if (AppContext.getInstance().getGlobalPlayer().isPlaying()) {
					AppContext.getInstance().getGlobalPlayer().pause();
					btnPlay.setImageResource(R.drawable.player_green_play);
					replaying = false;
				} else {
					// Play with an empty playlist does nothing, and the icon stays on play.
					if (!AppContext.getInstance().getGlobalPlayer().getPlaylist().isEmpty()) {
						AppContext.getInstance().getGlobalPlayer().play();
						btnPlay.setImageResource(R.drawable.player_green_pause);
						isPlaying = true;
						replaying = true;
					}
				}
			} else if (v == btnNext) {
				AppContext.getInstance().getGlobalPlayer().next();
			} else if (v == btnLoop) {
				setRepeatInfo();
			} else if (v == btnPlaylist) {
				// Tab 4 is myplaylist.
				setTabIndex(4);
			}

		}
	}

	private static int id = 1;
	private static int currentId = 2;
	private static Boolean replaying = false;

	/**
	 * Always returns true, so dispatchKeyEvent treats back as consumed. On the first tab it asks
	 * the user: confirm saves the current playlist under the name "playing", removes the
	 * notification and finishes; minimize moves the task to the back; cancel does nothing. On any
	 * other tab it goes back one tab.
	 */
	public boolean exitSystem() {
		if (this.isTop()) {
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("提醒")
					.setMessage("确认要退出系统吗？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											AppContext.getInstance().getDataBase().savePlaylist(AppContext.getInstance().fetchPlaylist(),"playing");
											clearNotification();
											finish();
										}
									}).setNeutralButton("最小化", new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
									moveTaskToBack(true);
								}
							}).show();
		} else {
			this.goBack();
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of the back key is handled, so holding the key does not repeat
		// the action.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			return exitSystem();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 创建并发送带播放控制按钮的歌曲通知
	 */
	private void displayNotifcation(Song song) {
		// Builds a fresh ongoing notification on each call and posts it under SONG_NOTIFY_ID,
		// replacing the old one. Tapping its body opens MainActivity; the play and next buttons
		// send tokened broadcasts.
		String notificationMessage = song.getName();
		notification = new Notification(R.drawable.icon, notificationMessage,
				System.currentTimeMillis());

		// 需要更新的intent
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("name", song.getName());
		intent.putExtra("from", "song");

		// 添加该标记，通知将不可以被清除
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		// 使用PendingIntent获得Activity
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				0);
		notification.contentIntent = contentIntent;

		// /自定义notify view
		contentView = new RemoteViews(getPackageName(),
				R.layout.player_notifaction);

		// ///暂停
		PendingIntent pendButtonIntent = createControlIntent(STATUS_PLAYER_CLICK_ACTION);
		contentView.setOnClickPendingIntent(R.id.main_player_play,
				pendButtonIntent);

		// /前进
		pendButtonIntent = createControlIntent(STATUS_FORWARD_CLICK_ACTION);
		contentView.setOnClickPendingIntent(R.id.main_player_next,
				pendButtonIntent);
		pendButtonIntent = createControlIntent(STATUS_SHOW_CLICK_ACTION);
		// //打开
		pendButtonIntent = createControlIntent(STATUS_SHOW_CLICK_ACTION);
		// /设置通知的内容
		contentView.setTextViewText(R.id.song_name, notificationMessage);
		contentView.setTextViewText(R.id.song_limit_time,
				StringUtils.secondsToString(song.getDuration()));
		// As on the player bar: pause while playing, play otherwise.
		if (AppContext.getInstance().getGlobalPlayer().isPlaying()) {
			contentView.setImageViewResource(R.id.main_player_play,
					R.drawable.player_green_pause);
		} else {
			contentView.setImageViewResource(R.id.main_player_play,
					R.drawable.player_green_play);
		}

		// Below Honeycomb the control buttons are hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			contentView.setViewVisibility(R.id.main_player_play, View.GONE);
			contentView.setViewVisibility(R.id.main_player_next, View.GONE);
		}

		// Kept in the field as well, so the receiver's play toggle edits this same view.
		notification.contentView = contentView;
		// 发送notification
		notificationManager.notify(SONG_NOTIFY_ID, notification);
	}

	/**
	 * Builds a broadcast limited to this package that carries the token. It uses request code 0
	 * with FLAG_UPDATE_CURRENT: intents that differ only by action still give distinct
	 * PendingIntents, and rebuilding one updates its token extra.
	 */
	private PendingIntent createControlIntent(String action) {
		Intent buttonIntent = new Intent(action);
		buttonIntent.setPackage(getPackageName());
		buttonIntent.putExtra(EXTRA_BROADCAST_TOKEN, broadcastToken);
		return PendingIntent.getBroadcast(this, 0, buttonIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void showLoading() {
	}

	private void clearNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(SONG_NOTIFY_ID);
	}

	public void hideLoading() {
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Receives player callbacks through AppContext and mirrors them onto the bar and the
	 * notification.
	 */
	private PlayerListener playerListener = new PlayerListener() {

		@Override
		public void onTrackProgress(int seconds) {
			
			// Also writes the seconds back into the player as its current position.
			textStartTime.setText(StringUtils.secondsToString(seconds));
			AppContext.getInstance().getGlobalPlayer().setCurrentPositionTime(seconds);
		}

		@Override
		public void onTrackPlaying(Song track) {		
		
			btnPlay.setImageResource(R.drawable.player_green_pause);			
			// Re-posts the notification so its icon shows pause.
			displayNotifcation(track);
		}

		@Override
		public void onTrackStop() {
		}

		@Override
		public void onTrackPause() {		
		}

		@Override
		public boolean onTrackStart() {		
			return true;
		}

		@Override
		public void onTrackChanged(Song track) {
			// Updates the UI first, then records the track as the player's current song.
			setPlayingInfo(track);
			AppContext.getInstance().getGlobalPlayer().setCurrentSong(track);			
		}

		@Override
		public void onTrackStreamError() {	
			// The toast text depends on whether the network is down or the stream itself failed.
			if(!AppContext.getInstance().isNetworkConnected()){
				
				Toast.makeText(MainActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(MainActivity.this, "媒体文件错误，请确认网络连接是否正常", Toast.LENGTH_LONG).show();
			}			
		}

		@Override
		public void onTrackBuffering(int percent) {			
		}
	};
}
