/*
 * Lists trading income items page by page in a RecyclerView, with a footer that shows the loading
 * state. initData fetches one page through CashManager on a background task and posts the result,
 * with its load type, to the main handler. processMainHandleMessage then replaces or appends to
 * tradingList, advances pageCount, records nextPage and refreshes the empty-state tip, footer and
 * adapter. The scroll listener drives loading more: it requests another page only when the last
 * response reported nextPage 1 and no request is in flight. loadingMore is the shared in-flight
 * flag.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.os.Message;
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
import com.mivivio.app.shop.adapter.DealCashListAdapter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.TradingIncomeInfo;
import com.mivivio.mark.model.manager.CashManager;

import java.util.ArrayList;

//交易中收入的明细
public class IncomeDealingActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    public DealCashListAdapter dealListAdapter;
    private RecyclerView recycle_deal;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip;

    /**
     * Identifies a finished page fetch on the main handler. A null result also arrives under this
     * code and goes to the else branch.
     */
    private static final int GET_DEAL_SUCCESS = 13301;

    private View footView;
    public ProgressBar progressBar;
    public TextView tv_load;
    public static final String LOAD_ALL = "load_all";
    public static final String LOAD_MORE = "load_more";
    /**
     * pageCount is the next page number to request. It starts at 1, is reset to 1 on LOAD_ALL and
     * goes up by one after each non-null response. nextPage copies the last response's flag, where
     * 1 means more pages exist. Its starting value of 0 blocks load-more until the first page
     * arrives.
     */
    public int pageCount = 1;
    public int nextPage = 0;
    private boolean loadingMore = false;
    /**
     * Collects items across pages and is handed to the adapter after each response.
     */
    private ArrayList<TradingIncomeInfo.item> tradingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deal_cash);

        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.dealing));
        initView();
        initRecycleView();
        initListener();

        // Pull-to-refresh is disabled in initListener, so this spinner only marks the first load.
        // It is cleared when the result arrives.
        swipeRefreshLayout.setRefreshing(true);
        initData(LOAD_ALL);
    }

    private void initView() {
        // The footer is inflated here, before initRecycleView passes footView to the adapter. Its
        // progress bar and text start hidden.
        initFootView();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recycle_deal = (RecyclerView) findViewById(R.id.recycle_deal);
        rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);

        TextView tv_btn_add_goods = (TextView) findViewById(R.id.tv_btn_add_goods);
        // The shared empty-state layout includes an add button that this screen hides.
        tv_btn_add_goods.setVisibility(View.INVISIBLE);

        ImageView iv_no_data_tip = (ImageView) findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_order_no_data_bg);
    }

    private void initFootView() {
        footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        // Disabling the layout blocks pull gestures, so refreshes come only from code.
        swipeRefreshLayout.setEnabled(false);
        recycle_deal.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Guards against requesting past the last page, and against a second request while
                // one is still in flight.
                if (nextPage != 1 || loadingMore) {
                    return;
                }
                loadingMore = true;
                loadMoreData();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }
        });
    }


    private void loadMoreData() {
        initData(LOAD_MORE);
    }


    private void initRecycleView() {
        recycle_deal.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
        recycle_deal.setLayoutManager(mLayoutManger);
        recycle_deal.setItemAnimator(new DefaultItemAnimator());
        dealListAdapter = new DealCashListAdapter(this, footView);
        recycle_deal.setAdapter(dealListAdapter);
    }


    private void initData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the AsyncTaskUtils worker, so the half-second sleep delays only the
                // request, not the UI.
                SystemClock.sleep(500);
                if (type.equals(LOAD_ALL)) {
                    // Resetting here, before the request, makes a full reload fetch page 1 again.
                    // The increment happens later on the main thread.
                    pageCount = 1;
                }
                TradingIncomeInfo tradingIncomeInfo = CashManager.tradingIncomeInfo(pageCount);
                // The type travels with the result so the handler knows whether to clear the list
                // first.
                Object[] objects = new Object[]{tradingIncomeInfo, type};
                sendMainHandlerMessage(GET_DEAL_SUCCESS, objects);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_DEAL_SUCCESS:
                swipeRefreshLayout.setRefreshing(false);
                // Cleared whether or not data came back, so a failed load-more can be retried on
                // the next scroll.
                loadingMore = false;
                Object[] objects = (Object[]) msg.obj;
                TradingIncomeInfo tradingIncomeInfo = (TradingIncomeInfo) objects[0];
                if (tradingIncomeInfo != null && tradingList != null) {
                    if (((String) objects[1]).equals(LOAD_ALL)) {
                        tradingList.clear();
                    }
                    // pageCount advances only on a non-null response. A null result leaves it
                    // pointing at the same page.
                    pageCount++;
                    nextPage = tradingIncomeInfo.nextpage;
                    tradingList.addAll(tradingIncomeInfo.items);

                    setNoDataTip(tradingList);
                    setFootViewIsShow(nextPage, tradingList);
                    dealListAdapter.setData(tradingList);
                } else {
                    setNoDataTip(tradingList);
                }

                break;

            default:
                break;
        }

    }


    /**
     * An empty or null list swaps the list area for the no-data tip, and any item reverses that.
     */
    private void setNoDataTip(ArrayList mList) {
        if (mList == null || mList.size() <= 0) {  //无数据显示
            tv_no_data_tip.setText(getResources().getString(R.string.now_no_dealing_info_tip));
            rl_no_data_tip.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            return;
        } else {
            rl_no_data_tip.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The size check first shows or hides both footer views, then nextPage decides the progress
     * bar and the text. With 5 items and nextPage 0, both stay hidden and the text becomes
     * no_more_data. With 10 items and nextPage 1, both show with more_loading. With 5 items and
     * nextPage 1, the progress bar shows while the text stays hidden.
     */
    private void setFootViewIsShow(int nextPage, ArrayList mOrdersList) {
        if (mOrdersList.size() > 8) {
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


}
