/*
 * Shows a refreshable list of background-music items, lets the user preview a track, and returns
 * the tapped item to the caller. onCreate reads the currently chosen item from the intent extra
 * "item", builds the views and starts a full load. initData runs the presenter request on a worker
 * thread, and the presenter reports back through getStockLogSuccess. That method merges the page
 * into mGoodsList and refreshes the adapter. Previews go through one PlayerMusic instance, created
 * in onCreate and stopped in onDestroy, and the adapter is told which row is loading and which is
 * playing.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.GoodsShowTimeMusicListAdapter;
import com.mivivio.app.shop.interfaceview.IGoodsStockLogView;
import com.mivivio.app.shop.presenter.GoodsSelectMusicPresenter;
import com.mivivio.app.unit.compoment.PlayerMusic;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.ShowTimeMusicInfo;

import java.util.ArrayList;

public class GoodsShowMusicSelectActivity extends BaseActivity implements IGoodsStockLogView {

    /**
     * The presenter reports results back to this activity through getStockLogSuccess.
     */
    private GoodsSelectMusicPresenter presenter = new GoodsSelectMusicPresenter(this);

    /**
     * Reset to 1 on each full reload and incremented after every non-null response.
     */
    private int pageCount = 1;
    /**
     * Load-more only runs while this equals 1, and it starts at 0.
     */
    private int nextPage = 0;
    private View footView;
    private ProgressBar progressBar;
    private TextView tv_load;
    private RecyclerView recycle_goods;
    private GoodsShowTimeMusicListAdapter musicListAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_btn_add_goods;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip;

    /**
     * Backing list handed to the adapter; item clicks and play taps index into it by adapter
     * position, so it must match what the adapter shows.
     */
    private ArrayList<ShowTimeMusicInfo.Item> mGoodsList = new ArrayList<>();
    private ShowTimeMusicInfo.Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the list is built because the click handlers and onDestroy dereference
        // it.
        playerMusic = new PlayerMusic();
        // Item preselected by the caller; getSerializableExtra gives null if the extra is absent,
        // and the value is passed to the adapter either way.
        item = (ShowTimeMusicInfo.Item) getIntent().getSerializableExtra("item");
        setContentView(R.layout.act_goods_stock_log);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, "秀场音乐");
        initView();
        initRecycleView();
        initListener();
        loadData();
    }

    /***
     * 获取View
     */
    private void initView() {
        // 添加底部加载控件
        initFootView();
        recycle_goods = (RecyclerView) findViewById(R.id.recycle_goods);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView) findViewById(R.id.tv_btn_add_goods);
        ImageView no_data_iv = (ImageView) findViewById(R.id.iv_no_data_tip);
        no_data_iv.setImageResource(R.mipmap.icon_all_goods_no_data_bg);
    }

    /***
     * 初始化底部加载提示
     */
    private void initFootView() {
        // The footer is inflated with no parent, so explicit layout params give it full width;
        // both indicators start hidden until setFootViewIsShow decides.
        footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }


    /**
     * 初始化音乐列表
     */
    private void initRecycleView() {
        recycle_goods.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);

        recycle_goods.setLayoutManager(mLayoutManger);
        recycle_goods.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the footer view and the preselected item.
        musicListAdapter = new GoodsShowTimeMusicListAdapter(this, footView, item);
        recycle_goods.setAdapter(musicListAdapter);
        musicListAdapter.setOnItemClickListener(onItemClickListener);
    }

    private void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary,
                R.color.colorPrimary,R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture already shows the spinner; the reload is queued off the UI
                // thread, and initData then queues its own worker task.
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        initData("load_all");
                    }
                });
            }
        });

        recycle_goods.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Scrolling to the end is ignored unless another page is flagged.
                if (nextPage == 1) {
                    loadMoreData();
                }
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }
        });
    }

    public void loadData() {
        if (swipeRefreshLayout != null) {
            // The spinner is shown by hand because setRefreshing does not fire onRefresh;
            // getStockLogSuccess turns it off again.
            swipeRefreshLayout.setRefreshing(true);
            initData("load_all");
        }
    }

    private void loadMoreData() {
        initData("load_more");
    }

    /**
     * 获取数据
     */
    public void initData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A full load restarts paging at 1, while load-more waits 500 ms on the worker
                // thread before sending the request.
                if (type.equals("load_all")) {
                    pageCount = 1;
                } else {
                    SystemClock.sleep(500);
                }
                presenter.getLogListInfo(type);
            }
        });
    }

    private GoodsShowTimeMusicListAdapter.OnItemClickListener onItemClickListener = new
            GoodsShowTimeMusicListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The adapter position maps directly onto mGoodsList.
                    ShowTimeMusicInfo.Item item = mGoodsList.get(position);
                    setMusicResult(item);
                }

                @Override
                public void onClickPlay(View view, int position) {
                    // Play taps are ignored when there is no connection.
                    if (CommUtils.hasInternet()) {
                        // Tapping the row that is already playing pauses it and resets both
                        // adapter markers to 0; any other row starts playback.
                        if (playerMusic.currentPlayPosition == position) {
                            playerMusic.pause(0);
                            musicListAdapter.setPlayPosition(0);
                            musicListAdapter.setPlayLoadPosition(0);
                        } else {
                            playMusic(position);
                        }
                    }

                }
            };

    private void playMusic(final int position) {
        final ShowTimeMusicInfo.Item item = mGoodsList.get(position);
        // The row is marked as loading at once on the UI thread; playUrl runs on a worker thread,
        // and only after it returns is the row marked as playing, posted back with runOnUiThread
        // because adapter updates must happen on the main thread.
        musicListAdapter.setPlayLoadPosition(position);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                playerMusic.playUrl(item.url, position);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        musicListAdapter.setPlayPosition(position);
                    }
                });
            }
        });
    }

    private void setMusicResult(ShowTimeMusicInfo.Item item) {
        Intent intent = new Intent();
        intent.putExtra("item", item);
        // The caller receives result code 119 with the chosen item under "item", and this screen
        // closes.
        this.setResult(RESULT_BG_MUSIC, intent);
        finish();
    }
    private PlayerMusic playerMusic;

    private static final int RESULT_BG_MUSIC = 119;

    @Override
    public void getStockLogSuccess(Object[] objects) {
        // The spinner stops whatever the outcome; objects[0] is the response and objects[1] the
        // request type string.
        swipeRefreshLayout.setRefreshing(false);
        ShowTimeMusicInfo goodsListInfo = (ShowTimeMusicInfo) objects[0];
        // With a null response, the tip is driven by the current list, which stays unchanged.
        if (goodsListInfo == null || mGoodsList == null) {
            setNoDataTip(mGoodsList);
        } else {
            // A full load replaces the list, while load-more appends to it.
            if (((String) objects[1]).equals("load_all"))
                mGoodsList.clear();
            pageCount++;
            mGoodsList.addAll(goodsListInfo.items);
            setNoDataTip(mGoodsList);
            setFootViewIsShow(nextPage, mGoodsList);
            musicListAdapter.setData(mGoodsList);
        }

    }

    /**
     * 设置无数据显示
     *
     */
    private void setNoDataTip(ArrayList mList) {
        // A null or empty list shows the no-music tip and hides the add button.
        if (mList == null || mList.size() <= 0) {
            tv_no_data_tip.setText("没有相关背景音乐");
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            rl_no_data_tip.setVisibility(View.VISIBLE);
        } else {
            rl_no_data_tip.setVisibility(View.GONE);
        }
    }

    /**
     * 列表的加载设置
     */
    private void setFootViewIsShow(int nextPage, ArrayList mShopsList) {
        // Example: with 8 items and nextPage 0, the footer text shows "no more data" and the
        // progress bar is hidden; with 3 items and nextPage 1, the text stays hidden but the
        // progress bar shows.
        if (mShopsList.size() > 5) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }
        if (nextPage == 1) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText(getResources().getString(R.string.more_loading));
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(getResources().getString(R.string.no_more_data));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any preview so that playback does not continue after the screen is gone.
        playerMusic.stop(0);
    }
}
