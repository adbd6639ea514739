/*
 * Shows a pull-to-refresh, endlessly scrolling list of new members driven by
 * MembershipNewAddListPresenter. onCreate builds the toolbar, views, footer and RecyclerView in
 * that order, then requests "load_all". A swipe-down repeats "load_all", and reaching the end of
 * the list requests "load_more". The view methods it implements fill the adapter, toggle the
 * empty-state tip, update the footer and stop the refresh spinner. The loadingMore flag is shared
 * between the scroll listener and setSwipeLayoutStatus, so only one "load_more" is outstanding at
 * a time.
 */
package com.mivivio.app.shop.activity;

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
import com.mivivio.app.shop.adapter.MembershipAdapter;
import com.mivivio.app.shop.interfaceview.IMembersNewAddListView;
import com.mivivio.app.shop.presenter.MembershipNewAddListPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.VipMemberListInfo;

import java.util.ArrayList;

public class MemberAddNewActivity extends BaseActivity implements IMembersNewAddListView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout rl_no_data_tip;
    private ImageView iv_no_data_tip;
    private TextView tv_no_data_tip;
    private SwipeRefreshLayout srl_swipe_layout;
    private RecyclerView rv_container;
    private MembershipAdapter adapter;
    private MembershipNewAddListPresenter listPresenter = new MembershipNewAddListPresenter(this);
    private View footView;
    private TextView tv_load;
    private ProgressBar progressBar;
    /**
     * Set when a "load_more" is requested and cleared only by setSwipeLayoutStatus(false); it
     * stops repeated end-of-list scroll events from firing duplicate requests.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_membership_new_add_list);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.vip_item_new_add));
        initView();
        // The footer must be inflated before initRecycleView, because the adapter is constructed
        // with footView and would otherwise receive null.
        initFooterView();
        initRecycleView();
        listPresenter.loadListData("load_all");
    }

    @Override
    public void initView() {

        srl_swipe_layout = (SwipeRefreshLayout) this.findViewById(R.id.srl_swipe_layout);
        srl_swipe_layout.setColorSchemeResources(R.color.colorPrimary);
        rv_container = (RecyclerView) this.findViewById(R.id.rv_container);
        rl_no_data_tip = (RelativeLayout) this.findViewById(R.id.rl_no_data_tip);
        iv_no_data_tip = (ImageView) this.findViewById(R.id.iv_no_data_tip);
        tv_no_data_tip = (TextView) this.findViewById(R.id.tv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_vip_new_add);
        tv_no_data_tip.setText(R.string.membership_new_add_list_no_data_tips);
        // The same layout is used by the other member lists, so this screen hides the add-goods
        // button and the add-member icon.
        this.findViewById(R.id.tv_btn_add_goods).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.iv_add_member).setVisibility(View.GONE);
    }

    @Override
    public void initRecycleView() {
        adapter = new MembershipAdapter(this, footView);
        rv_container.setHasFixedSize(true);
        rv_container.setLayoutManager(new LinearLayoutManager(this));
        rv_container.setAdapter(adapter);
        srl_swipe_layout.setOnRefreshListener(this);
        rv_container.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Another page is requested only while the presenter's nextPage equals 1 and no
                // earlier "load_more" is pending; any other nextPage value stops paging.
                if (listPresenter.nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    listPresenter.loadListData("load_more");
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
    public void initFooterView() {
        // Inflating with a null parent drops the layout params of the footer's root, so
        // full-width, wrap-content params are set explicitly on the next line.
        footView= LayoutInflater.from(this).inflate(R.layout.layout_membership_footer,null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar= (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load= (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    @Override
    public void go2SearchActivity() {

    }

    @Override
    public void setNoDataTips(boolean isShow) {
        if (isShow) {
            rl_no_data_tip.setVisibility(View.VISIBLE);
        } else {
            rl_no_data_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapterData(Object data) {
        // The cast checks only that data is an ArrayList; elements of another type would fail
        // later, when the adapter reads them.
        ArrayList<VipMemberListInfo.MemberItem> menbers = (ArrayList<VipMemberListInfo.MemberItem>) data;
        adapter.setAdapterData(menbers);
    }

    @Override
    public void setFootViewIsShow(int fitstVisibleItem, Object memberCount) {
        // memberCount must be a non-null Integer because the cast unboxes it. The text shows only
        // for more than five members: with 6 it appears as "no more data", with 5 or fewer it
        // stays hidden even though its text is still set, and nothing here hides it again.
        if ((int) memberCount > 5) {
           tv_load.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        tv_load.setText(getResources().getString(R.string.no_more_data));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_search:
                listPresenter.go2SearchActivity();
                break;
        }
    }

    @Override
    public void setSwipeLayoutStatus(boolean status) {
        // Passing false also clears loadingMore, which lets the scroll listener issue its next
        // "load_more".
        srl_swipe_layout.setRefreshing(status);
        if (!status) {
            loadingMore = false;
        }
    }

    @Override
    public void onRefresh() {
        listPresenter.loadListData("load_all");
    }



}
