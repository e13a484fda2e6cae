/*
 * Shows a five-page ViewPager and keeps it in step with a row of four radio buttons and a sliding
 * indicator image. The pages are a blank page, then the home, channel, search and "my" layouts.
 * onCreate runs init, which inflates the pages, wires views and adapters, starts the first home
 * data load and checks btn1. Checking a button slides the indicator and moves the pager. Swiping
 * the pager clicks the matching button, and landing on the blank page jumps to page 1. The home
 * list pages through data: loadData starts HomeDataThread with pageNum and pageSize, and
 * onXListViewDataLoaded advances pageNum or stops paging.
 */
package com.pritevik.dj.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pritevik.dj.AppContext;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.ChannelGridViewAdapter;
import com.pritevik.dj.adapter.ChannelListViewAdapter;
import com.pritevik.dj.adapter.HomeListViewAdapter;
import com.pritevik.dj.adapter.MyListViewAdapter;
import com.pritevik.dj.adapter.SearchGridViewAdapter;
import com.pritevik.dj.api.HomeDataThread;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.ListItem;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.listener.ListViewItemClickListener;
import com.pritevik.dj.widget.PullToRefreshListView;
import com.pritevik.dj.widget.ScrollLayout;
import com.pritevik.dj.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;//顶部滑动: the HorizontalScrollView that holds the RadioGroup header
	private RadioButton mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4,mRadioButton5;//顶部图标
	public XListView homeListView;
	public HomeListViewAdapter homeListAdapter;
	private ImageView mImageView;
	private ViewPager mViewPager;
	private ScrollLayout mScrollLayout; 
	private ArrayList<View> mViews;
	private View homeView,channelView,searchView,myView;//加载的layout
	public PullToRefreshListView channelListView,songListView;
	private Handler homeHandler,searchHandler;
	/**
	 * Handed to HomeListViewAdapter at construction, so the adapter and this activity work on the
	 * same list object.
	 */
	public List<Song> homeListViewData = new ArrayList<Song>();//home list data
	public List<ImageInfo> galleryData = new ArrayList<ImageInfo>();
	public ChannelListViewAdapter channelListAdapter;
	Intent intent;
	Uri uri;
	
	public GridView channelGrideView = null;
	/**
	 * Backs ChannelGridViewAdapter; the grid shows whatever this list holds when the adapter is
	 * asked to draw.
	 */
	public List<Channel> channelGrideViewData = new ArrayList<Channel>(); 
	public ChannelGridViewAdapter channelGrideViewAdapter = null;
	
	
	public GridView searchGrideView = null;
	/**
	 * Backs SearchGridViewAdapter in the same way the channel list backs its grid.
	 */
	public List<Song> searchGrideViewData = new ArrayList<Song>(); 
	public SearchGridViewAdapter searchGrideViewAdapter = null;
	private AppContext appContext;
	/**
	 * Pixel offset where the indicator image last came to rest. The next TranslateAnimation starts
	 * from here, so it must be updated after every slide.
	 */
	private float mCurrentCheckedRadioLeft;//当前RadioButton左侧距离 
	
	/**
	 * pageNum starts at 1 and is only raised by onXListViewDataLoaded. pageSize is both sent to
	 * HomeDataThread and used as the "full page" threshold.
	 */
	public int pageNum = 1,pageSize =10;//分页
	
	private Activity context  = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before init, because iniViews and iniController look up views in this layout.
		this.setContentView(R.layout.first);
		
		context= this;
		
		init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {   
		super.onDestroy();
	}
	
	/**
	 * Order matters. iniController searches inside homeView and the other pages, which iniViews
	 * inflates. The RadioGroup listener must be registered before btn1 is checked so the check
	 * runs onCheckedChanged, which slides the indicator to rdo1 and selects page 1. Page 0 is the
	 * blank page, which onPageSelected sends back to page 1.
	 */
	private void init(){
		iniViews();
		iniController();
		loadData();
		mRadioButton1.setChecked(true);
		mViewPager.setCurrentItem(0);
		// Read only after btn1 is checked, so this holds R.dimen.rdo1. onCheckedChanged updates it
		// after each slide.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}
	
	private void loadData(){
		// The offline toast appears only for pages after the first. The first load (pageNum 1)
		// always starts the thread, whatever the network state.
		if(!AppContext.getInstance().isNetworkConnected()
				&&pageNum>1){
			
			Toast.makeText(HomeActivity.this, "亲，网络连接失败，请连上网络哟", Toast.LENGTH_SHORT).show();
			
		}else{
			
			homeHandler = null;
		 	
			// A new thread is created on every call, so an initial load, a refresh and a load-more
			// each start one.
			HomeDataThread dataThread = new HomeDataThread(this,homeHandler,pageNum,pageSize);
		 	
		 	dataThread.start();
		 	// Runs on every load that passes the network check, including refresh and load-more.
		 	MainActivity.getInstance().setTabIndex(7);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means Android shows no options menu for this activity.
		return false;
	}

	
	
	private void iniViews() {
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		// The order of adds fixes the page indices: 0 blank, 1 home, 2 channel, 3 search, 4 my.
		// onCheckedChanged and onPageSelected both depend on these numbers.
		mViews = new ArrayList<View>();
		
		// Inflated with no parent; MyPagerAdapter adds and removes these views from the pager
		// itself.
		View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
		mViews.add(emptyView);
		
		homeView = getLayoutInflater().inflate(R.layout.home, null); 
		mViews.add(homeView);
		
		channelView = getLayoutInflater().inflate(R.layout.channel, null);
		mViews.add(channelView);
		
		searchView = getLayoutInflater().inflate(R.layout.search, null);
		mViews.add(searchView);
		
		myView = getLayoutInflater().inflate(R.layout.my, null);
		mViews.add(myView);
		
		mViewPager.setAdapter(new MyPagerAdapter());
		
		
		
		
	}
	
	

	/**
	 * XListView data loaded callback.
	 */
	public void onXListViewDataLoaded(int dataNum){
		
		// Both spinners are stopped whichever gesture started the load; dataNum is the count of
		// items that came back.
		homeListView.stopRefresh();
		
		homeListView.stopLoadMore();
		
		homeListView.setRefreshTime("刚刚");
		
		// The page advances only while a full page (pageSize) came back. For example, pageNum 3
		// with dataNum 10 gives pageNum 4, while dataNum 2 turns off both pull gestures. Nothing in
		// this class turns them back on.
		if(dataNum >=pageSize){
			pageNum++;
		}else{
			homeListView.setPullLoadEnable(false);
			
			homeListView.setPullRefreshEnable(false);
		}
	}
	
	private void iniController() {
		
		mRadioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		
		mRadioButton1 = (RadioButton)findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton)findViewById(R.id.btn2);
		mRadioButton3 = (RadioButton)findViewById(R.id.btn3);
		mRadioButton4 = (RadioButton)findViewById(R.id.btn4);
		
		mImageView = (ImageView)findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
		
		homeListView = (XListView)homeView.findViewById(R.id.home_listview);
		// Starts with load-more on and pull-refresh off, so new data arrives only when the user
		// scrolls to the bottom.
		homeListView.setPullLoadEnable(true);
		homeListView.setPullRefreshEnable(false);
		homeListView.setXListViewListener(xListViewListener);
		
		homeListAdapter = new HomeListViewAdapter(this,mViewPager,homeListView,homeListViewData,galleryData,R.layout.songlist_listitem, true);
		
		
		
		homeListView.setAdapter(homeListAdapter);
		
		
		//channel
		channelGrideView = (GridView)channelView.findViewById(R.id.channel_gridview);
		channelGrideViewAdapter = new ChannelGridViewAdapter(HomeActivity.this,channelGrideViewData,R.layout.channel_picture_item);
		channelGrideView.setAdapter(channelGrideViewAdapter);
		channelGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3) {
				// Each cell's tag is read as a ListItem, and its channel is passed on to
				// MainActivity.
				ListItem listItem = (ListItem) v.getTag();
				MainActivity.getInstance().showChannel(listItem.channel);
			}});
		
		
		
		//search
		searchGrideView = (GridView)searchView.findViewById(R.id.search_gridview);
		searchGrideViewAdapter  = new SearchGridViewAdapter(HomeActivity.this, searchGrideViewData,R.layout.search_hot_item);
		searchGrideView.setAdapter(searchGrideViewAdapter); 
		searchGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3) {
				ListItem listItem = (ListItem) v.getTag();
				ListViewItemClickListener.onSongClick(listItem.song);}});
		
		ImageView searchBtn = (ImageView)searchView.findViewById(R.id.search_button);
		
		searchBtn.setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v) {
				// The text is read when the button is clicked, so the query is whatever is typed
				// then; an empty box passes an empty string.
				EditText et = (EditText)searchView.findViewById(R.id.search_textbox);
				MainActivity.getInstance().showSearch(et.getText().toString());
			}}); 
		
		
		//my
		iniMyListview();
		
		//my end
		
		
		mRadioGroup.setOnCheckedChangeListener(this);
		// Page swipes are wired last, after every page's views and adapters exist.
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		
		homeListView.setOnItemClickListener(new ListViewItemClickListener(this));
	}
	
	
	/**
	 * Builds six fixed entries for the "my" page. Each entry uses id for a drawable resource and
	 * listId for the tab index sent to MainActivity on click. For example, tapping the 最近听过 row
	 * calls setTabIndex(3), and 关于我们 calls setTabIndex(9).
	 */
	private void iniMyListview() { 

		ListView myListview = (ListView)myView.findViewById(R.id.my_listview);
		
		List<Channel> myList = new ArrayList<Channel>();
		
		Channel myChannel = new Channel();
		
		myChannel.setId(R.drawable.my_listen);
		
		myChannel.setName("最近听过");
		
		myChannel.setListId(3);
		myChannel.setDesc("listen");
		
		myList.add(myChannel);
		
		// A fresh Channel is made for each row. Reusing one object would leave all six entries
		// pointing at the last values set.
		myChannel = new Channel();
		
		myChannel.setId(R.drawable.my_list);
		
		myChannel.setName("播放列表");
		
		myChannel.setListId(4);
		
		myChannel.setDesc("list");
		
		myList.add(myChannel);
		
		myChannel = new Channel();
		
		myChannel.setId(R.drawable.my_fav);
		myChannel.setDesc("fav");
		myChannel.setListId(5);
		myChannel.setName("我的收藏");
		
		myList.add(myChannel);
		
		myChannel = new Channel();
		
		myChannel.setId(R.drawable.my_down);
		myChannel.setDesc("down");
		myChannel.setListId(6);
		myChannel.setName("正在下载");
		
		myList.add(myChannel);
		
		myChannel = new Channel();
		
		myChannel.setId(R.drawable.my_set);
		myChannel.setDesc("set");
		myChannel.setListId(7);
		myChannel.setName("本地歌曲");
		
		myList.add(myChannel);
		
		myChannel = new Channel();
		
		myChannel.setId(R.drawable.my_contact);
		myChannel.setDesc("contact"); 
		myChannel.setListId(9);
		myChannel.setName("关于我们");
		
		myList.add(myChannel);
		
		MyListViewAdapter myAdapter = new MyListViewAdapter(this, myList , R.layout.my_listitem);
		
		myListview.setAdapter(myAdapter); 
		
		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int arg2,long id) {
				 
				ListItem listItem = (ListItem)v.getTag();
				
				// The tab index comes straight from the tapped row's listId, as set above.
				MainActivity.getInstance().setTabIndex(listItem.channel.getListId());
			} 
		});
		
		
	}

	private void iniListener() {
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch builds a 100 ms set that slides from mCurrentCheckedRadioLeft to the
		// button's rdo dimension and keeps its end position. The pager page is set as well. The
		// indicator then runs the set, and the next slide starts where this one ends.
		AnimationSet animationSet = new AnimationSet(true);
		// 位置移动监听类，传递的参数：第一个参数是起点的x轴偏移量,后面一个是终点的x轴偏移量,对Y轴同理
		// 这里需要理解一点的是，比如你在TranslateAnimation(100,1000,0,0)中，
		// 如果当前布局的X起点位置是50，这样就实际控制的是从50到1000的布局移动距离
		if (checkedId == R.id.btn1) {
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo1), 0, 0);
			animationSet.addAnimation(mTranslateAnimation);
			animationSet.setFillBefore(false);// 当设置为true时，动画转化没有发生之前，会按照动画最开始的状态进行显示，即使st已经设置了要转化的位置，也仍然按兵不动地在fromXDelta的位置待着
			animationSet.setFillAfter(true);// 当设置为true，该组动画结束后，会保持动画最后时的状态。
			animationSet.setDuration(100);// 动画的执行时间
			// Each button N selects page N, so the blank page 0 is never selected from the header.
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.btn2) {
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo2), 0, 0);
			animationSet.addAnimation(mTranslateAnimation);
			animationSet.setFillBefore(false);// 当设置为true时，动画转化没有发生之前，会按照动画最开始的状态进行显示，即使st已经设置了要转化的位置，也仍然按兵不动地在fromXDelta的位置待着
			animationSet.setFillAfter(true);// 当设置为true，该组动画结束后，会保持动画最后时的状态。
			animationSet.setDuration(100);// 动画的执行时间
			mViewPager.setCurrentItem(2);
		} else if (checkedId == R.id.btn3) {
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo3), 0, 0);
			animationSet.addAnimation(mTranslateAnimation);
			animationSet.setFillBefore(false);// 当设置为true时，动画转化没有发生之前，会按照动画最开始的状态进行显示，即使st已经设置了要转化的位置，也仍然按兵不动地在fromXDelta的位置待着
			animationSet.setFillAfter(true);// 当设置为true，该组动画结束后，会保持动画最后时的状态。
			animationSet.setDuration(100);// 动画的执行时间
			mViewPager.setCurrentItem(3);
		} else if (checkedId == R.id.btn4) {
			TranslateAnimation mTranslateAnimation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, getResources().getDimension(
							R.dimen.rdo4), 0, 0);
			animationSet.addAnimation(mTranslateAnimation);
			animationSet.setFillBefore(false);// 当设置为true时，动画转化没有发生之前，会按照动画最开始的状态进行显示，即使st已经设置了要转化的位置，也仍然按兵不动地在fromXDelta的位置待着
			animationSet.setFillAfter(true);// 当设置为true，该组动画结束后，会保持动画最后时的状态。
			animationSet.setDuration(100);// 动画的执行时间
			mViewPager.setCurrentItem(4);
		}
		// Runs for every checked id. When checkedId matches none of the four buttons, the set has
		// no animation added.
		mImageView.startAnimation(animationSet);
		// Read from the buttons' checked state, so after a slide this equals the destination
		// dimension just animated to.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
	}
	//获取当前RadioButton左侧所占px
	private float getCurrentCheckedRadioLeft(){
		// Checks the buttons in order and returns the first checked one's dimension, in pixels as
		// getDimension gives it. It returns 0 when none is checked, which is also the field's
		// starting value.
		if(mRadioButton1.isChecked()){
			return getResources().getDimension(R.dimen.rdo1);
		}else if(mRadioButton2.isChecked()){
			return getResources().getDimension(R.dimen.rdo2);
		}else if(mRadioButton3.isChecked()){
			return getResources().getDimension(R.dimen.rdo3);
		}else if(mRadioButton4.isChecked()){
			return getResources().getDimension(R.dimen.rdo4);
		}else{
			return 0;
		}
	}
	
	
	/*
	 * home extends listener  
	 */
	XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Refresh and load-more both call loadData with the current pageNum; neither resets
			// it.
			loadData();
		}

		@Override
		public void onLoadMore() { 
			loadData();
		}
	};
	
	
	
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int index) {
			// Swiping onto the blank page sends the pager straight to page 1. For pages 1 to 4,
			// the matching button is clicked so the header follows the swipe. For example, swiping
			// to page 3 clicks btn3, and onCheckedChanged slides the indicator to rdo3 and sets
			// item 3, which is already current. Clicking a button that is already checked leaves
			// it checked, so the group raises no new change and the exchange stops.
			if(index == 0){
				mViewPager.setCurrentItem(1);
			}else if(index == 1){
				mRadioButton1.performClick();
			}else if(index == 2){
				mRadioButton2.performClick();
			}else if(index == 3){
				mRadioButton3.performClick();
			}else if(index == 4){
				mRadioButton4.performClick();
			} 
		}
	}
	
	/**
	 * Serves the views built once in iniViews instead of creating new ones. instantiateItem adds
	 * the stored view and returns it, and destroyItem removes it again.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return mViews.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mViews.get(position));
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mViews.get(position));
			return mViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state to restore.
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
	} 
}
