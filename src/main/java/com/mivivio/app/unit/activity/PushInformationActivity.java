/*
 * Lists stored push notifications, 10 per page, with pull-to-refresh and endless scrolling. Each
 * load runs PushManager.getPushInfoList on a worker thread through AsyncTaskUtils and posts the
 * rows with the load type to the main handler. getPushInfoSuccess then replaces or extends
 * mGoodsList and updates the adapter, footer and empty tip. Tapping an entry that has an order
 * number opens OrderDetailActivity and marks the entry read in the background, which makes
 * onResume reload the list. A PushInfoNoticeRefresh listener also triggers a reload, and it is
 * unregistered in onDestroy.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.PushInformationAdapter;
import com.mivivio.app.unit.compoment.PushInfoNoticeRefresh;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.PushInfo;
import com.mivivio.mark.model.manager.PushManager;

import java.util.ArrayList;

public class PushInformationActivity extends BaseActivity {
    /**
     * Set by the worker thread after an entry is marked read. onResume clears it and reloads.
     */
    private boolean should_refresh_push_data = false;
    private static final int GET_PUSH_INFORMATION_SUCCESS = 10121;
    /**
     * Counts the pages already merged into the list and sets the next query offset. For example,
     * after two pages, pageCount is 2 and the next query starts at offset 20.
     */
    private int pageCount = 0;
    /**
     * 1 when the last page came back full, meaning more rows may exist. 0 otherwise.
     */
    private int nextPage = 0;
    /**
     * Blocks a second load-more while one is in flight. It is cleared when any result arrives.
     */
    private boolean loadingMore = false;
    private static int page_size = 10;
    public RelativeLayout rl_no_data_tip;
    public TextView tv_no_data_tip;
    public TextView tv_btn_add_goods;
    private View footView;
    private TextView tv_load;
    private ProgressBar progressBar;
    public RecyclerView recycle_goods;
    private ArrayList<PushInfo> mGoodsList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private CheckBox cb_toggle;
    private PushInfoNoticeRefresh pushInfoNoticeRefresh;
    public PushInformationAdapter pushListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_push_information);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getString(R.string.title_push_message));
        initView();
        // The checkbox is set before initListener attaches its change listener, so restoring the
        // state does not re-save the preference. The preference defaults to true.
        if (CommUtils.getPreferenceBoolean("sp_open_voice", true)) {
            cb_toggle.setChecked(true);
        }

        initRecycleView();
        initListener();
        loadData();
        // This static flag stays true while the page exists and is cleared in onDestroy.
        BaseApplication.should_open_page_again = true;
        pushInfoNoticeRefresh = new PushInfoNoticeRefresh(PushInformationActivity.this);
        pushInfoNoticeRefresh.noticeRefresh(new PushInfoNoticeRefresh.OnNoticeCompleteListener() {
            @Override
            public void onNoticeComplete() {
                loadData();
            }
        });
    }

    private void updatePushInfo(final PushInfo pushInfo) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Marks the entry read and saves it through PushManager on a worker thread, then
                // flags a reload for the next onResume.
                pushInfo.push_read_status = "read";
                PushManager.updatePushInfoList(pushInfo);
                should_refresh_push_data = true;
            }
        });
    }

    private PushInformationAdapter.OnItemClickListener onItemClickListener = new PushInformationAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            PushInfo pushInfo = mGoodsList.get(position);
            // Entries with no order number ignore taps and stay unread.
            if (!TextUtils.isEmpty(pushInfo.push_order_num)) {
                startOrderDetailActivity(pushInfo);
                updatePushInfo(pushInfo);
            }

        }

    };

    private void startOrderDetailActivity(PushInfo pushInfo) {

        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_num_alias", pushInfo.push_order_num);
        intent.putExtra("uid", pushInfo.push_uid);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (should_refresh_push_data) {
            // The flag is cleared before reloading, so one change causes only one reload.
            should_refresh_push_data = false;
            loadData();
        }
    }

    private void initView() {

        initFootView();
        recycle_goods = (RecyclerView) findViewById(R.id.recycle_goods);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        cb_toggle = (CheckBox) findViewById(R.id.cb_toggle);

        rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView) findViewById(R.id.tv_btn_add_goods);
        ImageView iv_no_data_tip = (ImageView) findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_no_notice_bg);

    }

    private void initFootView() {
        // With a null parent, the inflated root has no layout params, so full-width params are set
        // explicitly on the next line.
        footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        // The footer starts hidden. setFootViewIsShow decides its state after each load.
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initRecycleView() {

        recycle_goods.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
        recycle_goods.setLayoutManager(mLayoutManger);
        recycle_goods.setItemAnimator(new DefaultItemAnimator());
        pushListAdapter = new PushInformationAdapter(this, footView);
        recycle_goods.setAdapter(pushListAdapter);
        pushListAdapter.setOnItemClickListener(onItemClickListener);

    }

    private void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always reloads from the first page. The spinner is stopped in
                // getPushInfoSuccess.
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
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onLoadMore() {
                // More rows are requested only when the last page was full and no load-more is
                // pending.
                if (nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    loadMoreData();
                }
            }

        });

        cb_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The voice preference is saved on every change of the toggle.
                CommUtils.savePreference("sp_open_voice", isChecked);
            }
        });

    }

    public void loadData() {
        // Does nothing until initView has bound the layout. Otherwise it shows the refresh spinner
        // and reloads from page 0.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            initData("load_all");
        }
    }

    private void loadMoreData() {
        initData("load_more");
    }

    public void initData(final String type) {

        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (type.equals("load_all")) {
                    // A full reload resets pageCount so the query starts at offset 0.
                    pageCount = 0;
                } else {
                    // A load-more waits 500 ms on the worker thread before it queries.
                    SystemClock.sleep(500);
                }
                // The offset is pageCount times page_size. For example, with pageCount 3, rows 30
                // to 39 are requested.
                ArrayList<PushInfo> list = PushManager.getPushInfoList(pageCount * page_size, page_size);
                // The type goes with the rows so the main thread knows whether to replace or
                // append.
                Object[] objects = new Object[]{list, type};
                sendMainHandlerMessage(GET_PUSH_INFORMATION_SUCCESS, objects);
            }
        });


    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_PUSH_INFORMATION_SUCCESS:
                getPushInfoSuccess((Object[]) msg.obj);
                break;
        }
    }

    public void getPushInfoSuccess(Object[] objects) {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        ArrayList<PushInfo> list = (ArrayList<PushInfo>) objects[0];
        // With a null list, the current list is kept, pageCount is unchanged and only the empty
        // tip is updated.
        if (list == null) {
            setNoDataTip(mGoodsList);
            return;
        }

        if (((String) objects[1]).equals("load_all")) {
            mGoodsList.clear();
        }

        // pageCount advances on the main thread once per successful page, including an empty page.
        pageCount++;
        // A full page of 10 rows sets nextPage to 1. A page of 7 rows sets it to 0. If the last
        // page has exactly 10 rows, one more load returns 0 rows and then sets nextPage to 0.
        if (list.size() == page_size) {
            nextPage = 1;
        } else {
            nextPage = 0;
        }
        mGoodsList.addAll(list);
        setNoDataTip(mGoodsList);

        setFootViewIsShow(nextPage, mGoodsList);
        pushListAdapter.setData(mGoodsList);
    }

    private void setNoDataTip(ArrayList mList) {
        if (mList != null && mList.size() > 0) {
            rl_no_data_tip.setVisibility(View.GONE);
        } else {
            tv_no_data_tip.setText(getResources().getString(R.string.now_no_notice_tip));
            // INVISIBLE hides the add button but keeps its space in the layout.
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            rl_no_data_tip.setVisibility(View.VISIBLE);
        }
    }

    private void setFootViewIsShow(int nextPage, ArrayList mShopsList) {
        // The footer appears only once more than 5 entries are listed.
        if (mShopsList.size() > 5) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }

        // This block overrides the progress bar set above. For example, with 12 entries and
        // nextPage 0, the text reads no-more-data and the spinner is hidden.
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
        BaseApplication.should_open_page_again = false;
        // Any exception from unregistering the receiver is ignored, so onDestroy always completes.
        try {
            pushInfoNoticeRefresh.unRegisterReceiver();
        } catch (Exception e) {

        }
    }
}
