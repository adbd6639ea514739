/*
 * Shows feedback entries in a paged list and opens FeedBackActivity to write a new one. Loading
 * goes through FeedBackListPresenter on a background worker. loadData requests page 1 as
 * "load_all", and scrolling to the end requests pageCount as "load_more" while the last response
 * said nextpage is 1. Results come back through the IFeedBackView callbacks: setDataToAdapter
 * replaces or appends rows in mBoxList, advances pageCount and updates the footer and empty-state
 * views. onResume reloads everything when the static flag set after a successful submit is true.
 */
package com.mivivio.app.unit.activity;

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

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.FeedbackListAdapter;
import com.mivivio.app.unit.interfaceview.IFeedBackView;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.presenter.FeedBackListPresenter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.FeedbackListInfo;

import java.util.ArrayList;

public class FeedBackListActivity extends BaseActivity implements View.OnClickListener, IFeedBackView {

    private RecyclerView recycle_feedback;
    private View footView;
    private ProgressBar progressBar;
    private TextView tv_load;
    private FeedbackListAdapter feedbackAdapter;
    private FeedBackListPresenter feedBackPresenter=new FeedBackListPresenter(this);
    private ArrayList<FeedbackListInfo.FeedbackItem> mBoxList =new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip;
    private TextView tv_btn_add_goods;
    /**
     * The next page to request. It is reset to 1 for a full load and incremented after every
     * non-null response, so after page 1 loads it is 2.
     */
    private int pageCount=1;
    /**
     * Copies the response's nextpage. Only the value 1 lets onLoadMore fetch further, so the
     * initial 0 blocks paging until the first response arrives.
     */
    private int nextPage=0;
    /**
     * Stops a second scroll event from starting another load-more request; every result callback
     * clears it.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback_list);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title,getResources().getString(R.string.feedback_list));
        initView();
        initRecycleView();
        initListener();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseApplication.should_refresh_feedback_list){
            loadData();
            BaseApplication.should_refresh_feedback_list=false;
        }
    }

    private void initListener() {
        // Pull-to-refresh is disabled; the layout only shows its spinner during full loads.
        swipeRefreshLayout.setEnabled(false);
        //设置刷新进度条的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary
                ,R.color.colorPrimary,R.color.colorPrimary);
        recycle_feedback.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (nextPage == 1 && !loadingMore) {
                    loadingMore = true;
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

    private void loadMoreData() {
        initData("load_more");
    }

    private void loadData() {
        // Full loads need the refresh layout to show progress; if it is null, no request is made.
        if (swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(true);
            initData("load_all");
        }
    }

    private void initData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A full load restarts at page 1; a load-more request waits 500 ms on the worker
                // before asking for the current pageCount.
                if (type.equals("load_all")){
                    pageCount=1;
                }else{
                    SystemClock.sleep(500);
                }
                feedBackPresenter.getFeedbackData(pageCount,type);
            }
        });
    }

    private void initView() {
        initFootView();
        recycle_feedback=findViewById(R.id.recycle_feedback);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView) findViewById(R.id.tv_btn_add_goods);
        ImageView iv_no_data_tip=findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_order_no_data_bg);
        TextView toolbar_save=findViewById(R.id.toolbar_save);
        toolbar_save.setVisibility(View.VISIBLE);
        toolbar_save.setTextColor(getResources().getColor(R.color.title_text_color));
        toolbar_save.setText(getResources().getString(R.string.write_feedback));
        toolbar_save.setOnClickListener(this);
    }

    private void initFootView() {
        // Inflated without a parent, so its LayoutParams are set here to fill the width; it is
        // handed to the adapter as its footer.
        footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initRecycleView() {
        recycle_feedback.setHasFixedSize(true);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
        recycle_feedback.setLayoutManager(mLayoutManger);
        recycle_feedback.setItemAnimator(new DefaultItemAnimator());
        feedbackAdapter = new FeedbackListAdapter(this, footView);
        recycle_feedback.setAdapter(feedbackAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_save:
                // The click is routed through the presenter; toFeedBackActivity below is the view
                // side that actually starts the screen.
                feedBackPresenter.toFeedBackActivity();
                break;
        }
    }

    @Override
    public void toFeedBackActivity() {
        Intent intent=new Intent(FeedBackListActivity.this,FeedBackActivity.class);
        startActivity(intent);
    }

    @Override
    public void setDataToAdapter(Object obj) {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        // obj is cast to an Object[] holding the FeedbackListInfo and the request type string. A
        // "load_all" result clears the old rows first, while "load_more" appends to them.
        Object[] objects= (Object[]) obj;
        FeedbackListInfo feedbackListInfo= (FeedbackListInfo) objects[0];
        if (feedbackListInfo!=null&&mBoxList!=null){
            if (((String)objects[1]).equals("load_all")){
                mBoxList.clear();
            }
            // Advances for every non-null response of either type. For example, a full load resets
            // it to 1 and this makes it 2 for the next load-more.
            pageCount++;
            nextPage=feedbackListInfo.nextpage;
            mBoxList.addAll(feedbackListInfo.items);
            setNoDataTip(mBoxList);
            //根据数据条数设置底部是否显示
            setFootViewIsShow(nextPage+"",mBoxList);
            feedbackAdapter.setData(mBoxList);
        }else{
            // A null response has already stopped both spinners above; the empty tip shows only if
            // no rows are held.
            setNoDataTip(mBoxList);
        }
    }

    private void setNoDataTip(ArrayList mList) {
        // A null or empty list shows the empty-state tip and hides its add button.
        if (mList!=null&&mList.size()>0){
            rl_no_data_tip.setVisibility(View.GONE);
        }else{
            rl_no_data_tip.setVisibility(View.VISIBLE);
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
        }
    }

    private void setFootViewIsShow(String nextPage,ArrayList mShopsList) {
        // The footer shows only when more than four rows are loaded; for example, 3 rows hide it.
        // The second check sets the progress bar again, so when nextPage is "1" the bar is visible
        // whatever the row count, while the text keeps the visibility set here.
        if (mShopsList.size() > 4) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }
        if (nextPage.equals("1")) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText(getResources().getString(R.string.more_loading));
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(getResources().getString(R.string.no_more_data));
        }
    }

    @Override
    public void getFeedbackFailed() {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        ToastUtil.makeText(FeedBackListActivity.this,R.string.loading_failed);
        // Passing null forces the empty-state tip, which then shows the failure text, even if rows
        // were already listed.
        setNoDataTip(null);
        tv_no_data_tip.setText(R.string.loading_failed);
    }

    @Override
    public void setFeedbackRequestError(String msg) {
        // Same handling as getFeedbackFailed, but shows the message supplied by the caller in both
        // the toast and the tip.
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        ToastUtil.makeText(FeedBackListActivity.this,msg);
        setNoDataTip(null);
        tv_no_data_tip.setText(msg);
    }
}
