/*
 * Shows a paged, pull-to-refresh list of transactions for the launching intent, with its state
 * driven by TransactionDetailsPresenter through the ITransactionDetailsView callbacks. onCreate
 * builds the views, the footer, the RecyclerView with its adapter and the scroll listener before
 * handing the intent to the presenter, so every callback finds them ready. Pull-to-refresh
 * requests "load_all" and reaching the list end requests "load_more". The loadingMore flag is set
 * when a load-more starts and cleared by setSwipeLayoutStatus(false), which keeps at most one
 * load-more in flight. Item clicks go to the presenter, and go2OrderDetailsPage opens
 * OrderDetailActivity for a chosen order.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.mivivio.app.shop.adapter.TransactionDetailsAdapter;
import com.mivivio.app.shop.interfaceview.ITransactionDetailsView;
import com.mivivio.app.shop.presenter.TransactionDetailsPresenter;
import com.mivivio.app.unit.activity.OrderDetailActivity;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;

import java.util.ArrayList;

/**
 * 交易详情
 */
public class TransactionDetailsActivity extends BaseActivity implements ITransactionDetailsView,SwipeRefreshLayout.OnRefreshListener, TransactionDetailsAdapter.ItemListener{
    /**
     * Created during field initialization with this view; the scroll listener reads its public
     * nextPage field.
     */
    private TransactionDetailsPresenter presenter = new TransactionDetailsPresenter(this);
    private SwipeRefreshLayout srl_swipe_layout;
    /**
     * True from when a load-more request is sent until setSwipeLayoutStatus(false) reports that
     * loading ended.
     */
    private boolean loadingMore = false;
    private RecyclerView rv_container;
    private ProgressBar progressBar;
    private TextView tv_load,tv_no_data_tip,tv_btn_add_goods;
    private RelativeLayout rl_no_data_tip ;
    private ImageView iv_no_data_tip;
    private View footView;
    private TransactionDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transaction_details);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title,getResources().getString(R.string.title_transaction_details));
        initView();
        // The footer must exist before initRecycleView, because the adapter takes it in its
        // constructor.
        initFooterView();
        initRecycleView();
        initListener();
        presenter.setIntentData(getIntent());
    }

    private void initView() {
        srl_swipe_layout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_layout);
        srl_swipe_layout.setColorSchemeResources(R.color.colorPrimary);
        srl_swipe_layout.setOnRefreshListener(this);
        rv_container = (RecyclerView) findViewById(R.id.rv_container);

        rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        iv_no_data_tip = (ImageView) findViewById(R.id.iv_no_data_tip);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView) findViewById(R.id.tv_btn_add_goods);
        // INVISIBLE hides the button but keeps its space in the empty-state layout.
        tv_btn_add_goods.setVisibility(View.INVISIBLE);
    }

    private void initFooterView() {
        // Inflated without a parent, so it gets no layout params from the XML; the next line sets
        // full width and wrapped height explicitly.
        footView = LayoutInflater.from(this).inflate(R.layout.layout_membership_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        // Both footer views start hidden; setFootViewIsShow later decides whether the message
        // appears.
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initRecycleView() {
        adapter = new TransactionDetailsAdapter(this,footView);
        adapter.setOnItemListener(this);
        rv_container.setHasFixedSize(true);
        rv_container.setLayoutManager(new LinearLayoutManager(this));
        rv_container.setAdapter(adapter);
    }


    private void initListener() {
        rv_container.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads only when nextPage is above 0 and no load-more is pending. A nextPage of 0
                // or less blocks it, and repeated end-of-list scroll events are ignored until
                // loadingMore clears.
                if(presenter.nextPage>0 && !loadingMore){
                    loadingMore = true;
                    presenter.loadTransactionList("load_more");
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

    @Override
    public void setAdapterData(Object lists) {
        // Unchecked cast: the presenter must pass an ArrayList of OrderListInfo.item. A different
        // list type fails here, and wrong element types fail later, when the adapter reads them.
        ArrayList<OrderListInfo.item> items = (ArrayList<OrderListInfo.item>) lists;
        adapter.setAdapterData(items);
    }

    @Override
    public void setNoDataTips(boolean isShow) {
        if(isShow){
            rl_no_data_tip.setVisibility(View.VISIBLE);
            tv_no_data_tip.setText("没有数据");
        }else {
            rl_no_data_tip.setVisibility(View.GONE);
        }
    }


    @Override
    public void setFootViewIsShow(int nextPage, Object count) {
        // count must be an Integer, or the cast throws. The text shows only above 5, e.g. 6 makes
        // it visible while 3 leaves it as it was.
        if((Integer) count >5){
            tv_load.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        // The spinner is hidden and the message set whether or not the text view is visible.
        tv_load.setText(getResources().getString(R.string.no_more_data));
    }

    @Override
    public void setSwipeLayoutStatus(boolean b) {
        srl_swipe_layout.setRefreshing(b);
        // Ending any refresh or load clears loadingMore, so the next end-of-list scroll can load
        // again; passing true leaves the flag alone.
        if (!b) {
            loadingMore = false;
        }
    }


    @Override
    public void go2OrderDetailsPage(Object orderItem, String name) {
        // orderItem must be an OrderListInfo.item. Only order_num_alias and uid are passed on to
        // OrderDetailActivity; name is not included.
        OrderListInfo.item item = (OrderListInfo.item) orderItem;
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_num_alias", item.order_num_alias);
        intent.putExtra("uid", item.uid);
        startActivity(intent);
    }



    @Override
    public void goToDetail(Object[] objects) {
        // objects[0] is the clicked position as Integer and objects[1] the order status list;
        // other types throw ClassCastException.
        presenter.go2OrderDetails((Integer) objects[0],(ArrayList<OrderStatusInfo>)objects[1]);
    }

    @Override
    public void onRefresh() {
        // Asks for the whole list again, as opposed to the "load_more" mode used when paging.
        presenter.loadTransactionList("load_all");
    }

    @Override
    public void onItemClick(int position) {
        // The clicked position is forwarded to presenter.initTabData.
        initTabData(position);

    }

    private void initTabData(int position) {
        presenter.initTabData(position);
    }
}
