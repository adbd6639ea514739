package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IGoodsStockLogView;
import com.mivivio.app.shop.presenter.GoodsStockLogPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;

import java.util.ArrayList;

/**
 * Base of the paged list screens (stock log, card redemptions): a toolbar, a RecyclerView under
 * pull-to-refresh, a footer that tells whether more pages follow, and an empty-list tip. Pages
 * start at 1; "load_all" reloads from the first page, "load_more" asks for page pageCount while
 * the last reply said nextPage == 1. Subclasses set the title, the adapter, request a page through
 * presenter and fill the list from the reply.
 */
public abstract class BaseListActivity extends BaseActivity implements IGoodsStockLogView {

    protected RecyclerView recycle_goods;
    protected GoodsStockLogPresenter presenter;
    /** Next page to request; back to 1 on a full reload, raised by the subclass after each page. */
    protected int pageCount = 1;
    /** Server flag: 1 means another page exists. */
    protected int nextPage = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View rl_no_data_tip;
    private TextView tv_no_data_tip;
    private ProgressBar progressBar;
    private TextView tv_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_list);
        initToolbar(R.id.toolbar);
        // Built before initTitle, initView and loadData, since the first page request goes through
        // it.
        presenter = new GoodsStockLogPresenter(this);
        initTitle();
        initView();
        // Runs last: it needs swipeRefreshLayout from initView, and the reply needs the adapter
        // set by initAdapter.
        loadData();
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recycle_goods = (RecyclerView) findViewById(R.id.recycle_goods);
        rl_no_data_tip = findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);

        // Inflated with no parent, so the root's layout params are lost; the next line sets full
        // width by hand.
        View footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);

        recycle_goods.setHasFixedSize(true);
        recycle_goods.setLayoutManager(new LinearLayoutManager(this));
        recycle_goods.setItemAnimator(new DefaultItemAnimator());
        // Called after the footer widgets are looked up; the subclass gets the footer view to
        // place in its adapter.
        initAdapter(footView);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData("load_all");
            }
        });
        recycle_goods.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // nextPage starts at 0, so scrolling requests nothing until a reply says another
                // page exists.
                if (nextPage == 1) {
                    initData("load_more");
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

    protected void loadData() {
        swipeRefreshLayout.setRefreshing(true);
        initData("load_all");
    }

    /**
     * load_all restarts at page 1; load_more sends pageCount as the subclass left it, e.g. 3 after
     * two pages arrived.
     */
    private void initData(String type) {
        if (type.equals("load_all")) {
            pageCount = 1;
        }
        getListData(pageCount, type);
    }

    @Override
    public void getStockLogSuccess(Object[] objects) {
        swipeRefreshLayout.setRefreshing(false);
        getListDataSuccess(objects);
    }

    /** The presenter calls this after every reply, errors included, so the spinner stops too. */
    @Override
    public void dismissLoadDialog() {
        super.dismissLoadDialog();
        // Guards a call that comes before initView has found the refresh layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A null or empty list shows the tip with the text of tipRes; any rows hide it.
     */
    protected void setNoDataTip(ArrayList<?> list, int tipRes) {
        if (list != null && list.size() > 0) {
            rl_no_data_tip.setVisibility(View.GONE);
        } else {
            tv_no_data_tip.setText(getResources().getString(tipRes));
            rl_no_data_tip.setVisibility(View.VISIBLE);
        }
    }

    /** The footer shows once the list passes 5 rows: a spinner while pages follow, else "no more". */
    protected void setFootViewIsShow(int nextPage, ArrayList<?> list) {
        if (list.size() > 5) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }
        // Runs after the size check: with no next page the spinner is hidden even on a long list,
        // leaving only the no-more text.
        if (nextPage == 1) {
            tv_load.setText(getResources().getString(R.string.more_loading));
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(getResources().getString(R.string.no_more_data));
        }
    }

    protected abstract void initTitle();

    protected abstract void initAdapter(View footView);

    protected abstract void getListData(int pageCount, String type);

    /**
     * objects come from getStockLogSuccess; the subclasses here read objects[0] as the reply and
     * objects[1] as the load type.
     */
    protected abstract void getListDataSuccess(Object[] objects);
}
