/*
 * Builds a four-page ViewPager screen whose pages are inflated once from the home, channel, search
 * and my layouts and switched by an XTabHost, with tab checks and page selections each updating
 * the other. The home page is a pull-to-refresh XListView fed by HomeHandler messages. onCreate
 * first posts cached home data, then loadData either reuses the home info held by AppContext for
 * the first page or starts a HomeDataThread for page pageNum. onXListViewDataLoaded advances
 * pageNum or stops paging after a load, and the pull listener resets or continues from it. The
 * search and my pages pass clicks on to MainActivity, and a receiver registered in iniController
 * and unregistered in onDestroy hands new-song broadcasts to the home list adapter.
 */
package com.pritevik.dj.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.pritevik.dj.Broadcast.NewSongBroadcastReceiver;
import com.pritevik.dj.R;
import com.pritevik.dj.adapter.ChannelAdapter;
import com.pritevik.dj.adapter.ChannelGridViewAdapter;
import com.pritevik.dj.adapter.ChannelListViewAdapter;
import com.pritevik.dj.adapter.MyListViewAdapter;
import com.pritevik.dj.adapter.PlayListViewAdapter;
import com.pritevik.dj.adapter.SearchGridViewAdapter;
import com.pritevik.dj.api.HomeDataThread;
import com.pritevik.dj.bean.Channel;
import com.pritevik.dj.bean.ImageInfo;
import com.pritevik.dj.bean.ListItem;
import com.pritevik.dj.bean.PlaylistType;
import com.pritevik.dj.bean.Song;
import com.pritevik.dj.common.StringUtils;
import com.pritevik.dj.handlers.HomeHandler;
import com.pritevik.dj.listener.ListViewItemClickListener;
import com.pritevik.dj.widget.PullToRefreshListView;
import com.pritevik.dj.widget.ScrollLayout;
import com.pritevik.dj.widget.XListView;
import com.pritevik.dj.widget.XListViewGallery;
import com.pritevik.dj.widget.XTabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页主Activity
 */
public class TabHomeActivity extends BaseActivity implements
        XTabHost.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    public List<Song> homeListViewData = new ArrayList<Song>();// 首页列表的数集
    public List<ImageInfo> homeGalleryData = new ArrayList<ImageInfo>();// 首页滚动视图的数据集
    public List<ImageInfo> channelGalleryData = new ArrayList<ImageInfo>();// 频道页面滚动视图的数据集
    public GridView channelGrideView = null;// 频道页面的GridView列表控件
    public XListView channelListView = null;// 频道页面的ListView列表控件

    public List<Channel> channelGrideViewData = new ArrayList<Channel>();// 频道页面Gridview的数据集
    public ChannelGridViewAdapter channelGrideViewAdapter = null;// 频道页面Gridview的数据适配器
    public ChannelAdapter channelAdapter = null;// 频道页面列表的数据适配器

    public GridView searchGrideView = null;// 搜索页面的GridView列表控件
    public List<Song> searchGrideViewData = new ArrayList<Song>();// 搜索页面Gridview的数据集
    public SearchGridViewAdapter searchGrideViewAdapter = null;// 搜索页面Gridview的数据适配器

    public XListViewGallery channelGallery = null;

    public PullToRefreshListView songListView;// 首页的列表显示控件

    // 首页自定义列表视图
    public XListView homeListView;

    /**
     * 首页的自定义列表适配器
     */
    public PlayListViewAdapter homeListAdapter;
    /** 频道页面自定义列表适配器 **/
    public ChannelListViewAdapter channelListAdapter;

    // 首页数据处理器
    private Handler homeHandler;
    // 新歌广播接收器
    private NewSongBroadcastReceiver receiver;
    // 搜索处理器
    private Handler searchHandler;

    /**
     * Next page to request, starting at 1. loadData passes it to HomeDataThread or sends it as
     * arg1. It rises by one after the AppContext shortcut, or when a full page reaches
     * onXListViewDataLoaded.
     */
    public int pageNum = 1;
    /**
     * Rows per page. A load that returns fewer rows than this is treated as the last page.
     */
    public int pageSize = 10;

    // 下拉刷新加载默认的为false
    public boolean isRefreshLoadData = false;

    /**
     * Holds this activity so the anonymous click listeners below can show toasts with it.
     */
    private Activity context = null;// 上下文环境
    /**
     * Fetched in onCreate and used by the search box focus listener to show or hide the keyboard.
     */
    private InputMethodManager imm;

    private AppContext appContext;
    Intent intent;
    Uri uri;

    /**
     * The layout must be set before init, because iniViews looks up the pager and iniController
     * looks up the tab host by id in it. imm is assigned before init so it already exists when the
     * focus listener set up there runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_tab);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        context = this;
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in iniController during onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * 初始化界面及事件
     */
    private void init() {
        // iniViews must run first: iniController reads homeView, channelView, searchView, myView
        // and mViewPager, which stay null until iniViews assigns them.
        iniViews();
        iniController();
        // The cached home data is shown first, as page 0 (arg1 = 0), so the list is not blank
        // while loadData runs; HomeHandler does not count it as a loaded page.
        Message msg = new Message();
        msg.obj = HomeDataThread.loadCache(this);
        msg.what = 1;
        msg.arg1 = 0;
        // With no cache, nothing is posted and homeHandler is left for loadData to create.
        if (msg.obj != null) {
            // 处理首页展示数据
            homeHandler = new HomeHandler(TabHomeActivity.this);
            homeHandler.sendMessage(msg);
        }
        // Starts on the home page before the first real load is requested.
        mViewPager.setCurrentItem(0);
        loadData();
    }

    /**
     * 读取新数据信息
     */
    private void loadData() {
        // A fresh HomeHandler is made on every call, so each load, and any HomeDataThread started
        // here, reports to its own handler.
        homeHandler = new HomeHandler(TabHomeActivity.this);
        // Only the first page may come from AppContext's held home info. For example, after
        // onRefresh sets pageNum to 1, the held info is posted with arg1 = 1 and pageNum becomes
        // 2, so the next onLoadMore takes the branch that starts a HomeDataThread for page 2.
        if (AppContext.getInstance().getHomeInfo() != null && pageNum < 2) {
            Message msg = new Message();
            msg.obj = AppContext.getInstance().getHomeInfo();
            msg.what = 1;
            msg.arg1 = pageNum;
            // 处理首页展示数据
            homeHandler.sendMessage(msg);
            pageNum++;
        } else {
            // Hands the current pageNum and pageSize, along with homeHandler, to a new
            // HomeDataThread and starts it.
            HomeDataThread dataThread = new HomeDataThread(
                    TabHomeActivity.this, homeHandler, pageNum, pageSize);
            dataThread.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    /** viewpager **/
    private XTabHost mTabHost; // XTabHost
    private ViewPager mViewPager; // ViewPager 容器

    /**
     * Pages in display order, filled once by iniViews and read by MyPagerAdapter.
     */
    private ArrayList<View> mViews; // 卡片集合

    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private RadioButton mRadioButton4;
    private RadioButton mRadioButton5;
    private ImageView mImageView;// 移动的游标

    private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离

    private MyPagerAdapter adapter;

    private ScrollLayout mScrollLayout;

    private HorizontalScrollView mHorizontalScrollView;

    private View homeView; // 首页View
    private View channelView; // 频道View
    private View searchView; // 搜索View
    private View myView; // 用户View

    /**
     * All four pages are inflated up front and kept in mViews. Their order (home, channel, search,
     * my) is the page index used by the tab host, onPageSelected and MyPagerAdapter.
     */
    private void iniViews() {
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViews = new ArrayList<View>();

        // 生成界面
        homeView = getLayoutInflater().inflate(R.layout.home, null);
        mViews.add(homeView);
        channelView = getLayoutInflater().inflate(R.layout.channel, null);
        mViews.add(channelView);
        searchView = getLayoutInflater().inflate(R.layout.search, null);
        mViews.add(searchView);
        myView = getLayoutInflater().inflate(R.layout.my, null);
        mViews.add(myView);

        adapter = new MyPagerAdapter();
        mViewPager.setAdapter(adapter);
    }

    /**
     * 列表数据加载完成后的回调
     * @param dataNum
     */
    public void onXListViewDataLoaded(int dataNum) {
        // Both pull states are ended, whichever direction started the load.
        homeListView.stopRefresh();
        homeListView.stopLoadMore();
        homeListView.setRefreshTime("刚刚");
        // With pageSize 10, a load of ten rows raises pageNum by one, so the next onLoadMore asks
        // for the following page. A load of seven rows leaves pageNum as it is.
        if (dataNum >= pageSize) {
            pageNum++;
        } else {
            // Pulling is switched off in both directions once a load returns less than a full
            // page, so no further page is requested.
            homeListView.setPullLoadEnable(false);
            homeListView.setPullRefreshEnable(false);
        }
    }

    private void iniController() {
        mTabHost = (XTabHost) findViewById(R.id.tab_host);

        // Leaves 15 pixels between pages, painted with the drawable set on the next line.
        mViewPager.setPageMargin(15);
        mViewPager.setPageMarginDrawable(new ColorDrawable(Color
                .parseColor("#E5FFFFFF"))); // 页卡间分隔符为略透明的白色
        mViewPager.setOnPageChangeListener(this);

        // 选择默认的Tab
        mTabHost.setChecked(0);
        // The listener is attached after the default tab is checked, so that first check is not
        // routed to this activity's onCheckedChange.
        mTabHost.setOnCheckedChangeListener(this);

        // 首页歌曲列表控件
        homeListView = (XListView) homeView.findViewById(R.id.home_listview);

        // Both pull directions start enabled, and onXListViewDataLoaded turns them off after a
        // short page.
        homeListView.setPullLoadEnable(true);
        homeListView.setPullRefreshEnable(true);
        // 设置List的刷新与加载监听器
        homeListView.setXListViewListener(xListViewListener);

        homeListAdapter = new PlayListViewAdapter(this, homeListView,
                homeListViewData, homeGalleryData, PlaylistType.Normal,
                R.layout.songlist_listitem, true);

        // 配置适配器
        homeListView.setAdapter(homeListAdapter);

        // 注册广播，当有新的歌曲准确播放后，调用此适配器实现刷新功能
        receiver = new NewSongBroadcastReceiver(
                homeListAdapter);
        // Matches only this one action, and the registration lasts until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.app.amigo.newsong");
        registerReceiver(receiver, filter);

        // 初始化频道页面
        channelListView = (XListView) channelView
                .findViewById(R.id.channel_listview);
        channelAdapter = new ChannelAdapter(this, channelListView,
                channelGrideViewData, channelGalleryData);

        // 初始化搜索页面
        searchGrideView = (GridView) searchView
                .findViewById(R.id.search_gridview);
        searchGrideViewAdapter = new SearchGridViewAdapter(this,
                searchGrideViewData, R.layout.search_hot_item);
        searchGrideView.setAdapter(searchGrideViewAdapter);

        searchGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2,
                    long arg3) {
                // The cell view's tag is read as a ListItem, so every cell the adapter returns
                // needs one. Its song field is what gets passed to
                // ListViewItemClickListener.onSongClick.
                ListItem item = (ListItem) view.getTag();
                if (!AppContext.getInstance().isNetworkConnected())// 判断网络是否链接
                {
                    // Without a connection, the click only shows this toast and the song is not
                    // passed on.
                    Toast.makeText(TabHomeActivity.this, "亲,网络连接失败！",
                            Toast.LENGTH_LONG).show();
                } else {
                    ListViewItemClickListener.onSongClick(item.song);
                }
            }
        });

        ImageView searchButton = (ImageView) searchView
                .findViewById(R.id.search_button);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The text box is looked up again on each click. Its text is read twice: once for
                // the emptiness check and once for the search call.
                EditText editText = (EditText) searchView
                        .findViewById(R.id.search_textbox);
                // An empty keyword shows a prompt toast instead of asking MainActivity to open
                // search.
                if (StringUtils.isEmpty(editText.getText().toString())) {
                    Toast.makeText(context, "请输入搜索关键词", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    MainActivity.getInstance().showSearch(
                            editText.getText().toString());
                }
            }
        });

        EditText musicSearch = (EditText) searchView
                .findViewById(R.id.search_textbox);

        musicSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imm.showSoftInput(v, 0);// 显示输入法
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏
                }
            }
        });

        // 初始化我的页面
        iniMyListview();

        // 注册列表子项的选择事件
        homeListView.setOnItemClickListener(new ListViewItemClickListener(this));

    }

    /**
     * 初始化我的列表数据
     */
    private void iniMyListview() {
        // 实例化对象
        ListView myListView = (ListView) myView.findViewById(R.id.my_listview);
        // 数据集对象
        List<Channel> data = new ArrayList<Channel>();
        // 频道点对象
        Channel channel;
        // Each entry reuses Channel. id holds a drawable resource, desc holds a short key, and
        // listId holds the tab index MainActivity is told to switch to on click. Rows appear in
        // the order they are added.
        channel = new Channel();
        channel.setId(R.drawable.my_down);
        channel.setDesc("down");
        channel.setListId(6);
        channel.setName("歌曲下载");
        data.add(channel);

        channel = new Channel();
        channel.setId(R.drawable.my_set);
        channel.setDesc("set");
        channel.setListId(7);
        channel.setName("本地歌曲");
        data.add(channel);

        channel = new Channel();
        channel.setId(R.drawable.my_listen);
        channel.setName("最近听过");
        channel.setListId(3);
        channel.setDesc("listen");
        data.add(channel);

        channel = new Channel();
        channel.setId(R.drawable.my_list);
        channel.setName("播放列表");
        channel.setListId(4);
        channel.setDesc("list");
        data.add(channel);

        channel = new Channel();
        channel.setId(R.drawable.my_fav);
        channel.setDesc("fav");
        channel.setListId(5);
        channel.setName("我的收藏");
        data.add(channel);

        channel = new Channel();
        channel.setId(R.drawable.my_contact);
        channel.setDesc("contact");
        channel.setListId(9);
        channel.setName("联系我们");
        data.add(channel);

        // 自定义适配器
        MyListViewAdapter myListViewAdapter = new MyListViewAdapter(
                TabHomeActivity.this, data, R.layout.my_listitem);
        // 配置适配器
        myListView.setAdapter(myListViewAdapter);
        // 子项点击监听器
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2,
                    long arg3) {
                // The clicked row's ListItem tag carries its Channel. That Channel's listId, for
                // example 6 for the download row, is passed to MainActivity.setTabIndex.
                ListItem item = (ListItem) view.getTag();
                MainActivity.getInstance()
                        .setTabIndex(item.channel.getListId());
            }
        };
        // 注册监听器
        myListView.setOnItemClickListener(onItemClickListener);

    }

    @Override
    public void onCheckedChange(int checkedPosition, boolean fromTabClick) {
        // Passing false switches the page without the smooth-scroll animation.
        mViewPager.setCurrentItem(checkedPosition, false);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // 同步选中的Tab
        if (mTabHost != null) {
            // Keeps the tab strip in step when the page is changed by swiping; onCheckedChange
            // does the reverse for tab taps.
            mTabHost.setChecked(position);
        }
        if (adapter != null) {
        }

    }

    /**
     * ViewPager适配器
     *
     */
    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Only detaches the view from the pager. It stays in mViews, and instantiateItem adds it
         * again when the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            // Four, the number of views iniViews added.
            return mViews.size();
        }

        /**
         * Adds the pre-inflated view for this position and returns that same view as the page key,
         * which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position));

            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so there is nothing for restoreState to restore.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                mViewPager.setCurrentItem(1);
            } else if (position == 1) {
                mRadioButton1.performClick();
            } else if (position == 2) {
                mRadioButton2.performClick();
            } else if (position == 3) {
                mRadioButton3.performClick();
            } else if (position == 4) {
                mRadioButton4.performClick();
            }
        }
    }

    /**
     * 下拉控件加载回调
     */
    XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
        // Resets pageNum to 1, so loadData takes the AppContext shortcut when home info is held.
        // The flag is set after loadData, which marks this load as a refresh for code that reads
        // the public field.
        @Override
        public void onRefresh() {
            pageNum = 1;// 下拉刷新从第一页开始
            loadData();
            isRefreshLoadData = true;// 下拉刷新为true

        }

        @Override
        public void onLoadMore() {
            // Loads whatever page pageNum currently holds, as advanced by the last full page or
            // the shortcut. The flag then marks the load as a load-more.
            loadData();
            isRefreshLoadData = false;// 上拉加载为false
        }
    };

}
