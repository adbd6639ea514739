/*
 * Lists repurchase members through MembershipRepurchaseListPresenter. It sets up in the same order
 * as the other member lists: views, then footer, then RecyclerView, then an initial "load_all"
 * request. Pull-to-refresh repeats "load_all", and scrolling to the end issues "load_more". The
 * loadingMore flag links the scroll listener to setSwipeLayoutStatus, so a new page request waits
 * until refreshing is reported as finished.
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
import com.mivivio.app.shop.interfaceview.IMembershipRepurchaseListView;
import com.mivivio.app.shop.presenter.MembershipRepurchaseListPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.VipMemberListInfo;

import java.util.ArrayList;

/**
 * Repurchase member list. It reuses the new-member layout and paging flow but has no search click
 * handling.
 */
public class MemberAddOldActivity extends BaseActivity implements IMembershipRepurchaseListView,  SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout rl_no_data_tip;
    private ImageView iv_no_data_tip;
    private TextView tv_no_data_tip;
    private SwipeRefreshLayout srl_swipe_layout;
    private RecyclerView rv_container;
    private MembershipAdapter adapter;
    /**
     * Built during field initialisation with this activity as its view, so it already exists when
     * onCreate makes its first load request.
     */
    private MembershipRepurchaseListPresenter listPresenter = new MembershipRepurchaseListPresenter(this);
    private View footView;
    private TextView tv_load;
    private ProgressBar progressBar;
    /**
     * True from the moment a "load_more" is sent until setSwipeLayoutStatus(false) arrives; scroll
     * events in between are ignored.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_membership_new_add_list);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.vip_item_repurchase));
        initView();
        // The footer comes before initRecycleView because the adapter constructor takes footView.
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
        // The empty-state text and icon are specific to repurchase members; the add-goods button
        // and add-member icon from the shared layout are hidden.
        tv_no_data_tip.setText(R.string.membership_repurchase_list_no_data_tips);
        iv_no_data_tip.setImageResource(R.mipmap.icon_vip_repurchase_def);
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
                // Paging continues only while the presenter's nextPage is 1 and no earlier page
                // request is pending.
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
        // With a null parent the root's XML layout params are lost, so width and height are set by
        // hand.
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
        // Only the ArrayList type is checked here; the element type is not verified until the
        // adapter uses the items.
        ArrayList<VipMemberListInfo.MemberItem> menbers = (ArrayList<VipMemberListInfo.MemberItem>) data;
        adapter.setAdapterData(menbers);
    }

    @Override
    public void setFootViewIsShow(int fitstVisibleItem, Object memberCount) {

    }

    @Override
    public void setSwipeLayoutStatus(boolean status) {
        // A false status both stops the spinner and re-arms paging by clearing loadingMore.
        srl_swipe_layout.setRefreshing(status);
        if (!status) {
            loadingMore = false;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe-down reloads the full list rather than fetching the next page.
        listPresenter.loadListData("load_all");
    }

}
