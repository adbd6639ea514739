/*
 * Lists the members served by MembershipUnderlineListPresenter, with the same refresh and paging
 * flow as the sibling member lists, and adds a way to create a member. A tap on the add-member
 * icon goes to the presenter, and go2AddMembershipMember opens MembershipNewaddActivity with
 * request code 119. When that screen returns result 119 with a true "refresh" extra, the list
 * reloads and the presenter records that data changed. Leaving through back or the toolbar home
 * button then returns result 119 to this activity's own caller.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.MembershipAdapter;
import com.mivivio.app.shop.interfaceview.IMembershipUnderlineListView;
import com.mivivio.app.shop.presenter.MembershipUnderlineListPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.VipMemberListInfo;

import java.util.ArrayList;

public class MemberAddUnderActivity extends BaseActivity implements IMembershipUnderlineListView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RelativeLayout rl_no_data_tip;
    private ImageView iv_no_data_tip;
    private TextView tv_no_data_tip;
    private RecyclerView rv_container;
    private SwipeRefreshLayout srl_swipe_layout;
    private MembershipAdapter adapter;
    private MembershipUnderlineListPresenter listPresenter = new MembershipUnderlineListPresenter(this);
    private View footView;
    private TextView tv_load;
    private ProgressBar progressBar;
    /**
     * Guards "load_more": set when a page is requested, cleared by setSwipeLayoutStatus(false).
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_membership_new_add_list);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.vip_item_underline));
        initView();
        // initFooterView must run before initRecycleView, since the adapter is constructed with
        // footView.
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
        iv_no_data_tip.setImageResource(R.mipmap.icon_vip_underline);
        tv_no_data_tip.setText(R.string.membership_underline_list_no_data_tips);
        this.findViewById(R.id.tv_btn_add_goods).setVisibility(View.INVISIBLE);
        // This screen keeps the add-member icon visible and routes its clicks to onClick, where
        // the sibling lists hide it.
        this.findViewById(R.id.iv_add_member).setOnClickListener(this);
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
                // A page is requested only while nextPage equals 1 and no earlier "load_more" is
                // pending.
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
        // A null parent discards the root's layout params, hence the explicit match-parent width
        // and wrap-content height.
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
        // Only the ArrayList type is checked; a wrong element type surfaces when the adapter reads
        // the items.
        ArrayList<VipMemberListInfo.MemberItem> menbers = (ArrayList<VipMemberListInfo.MemberItem>) data;
        adapter.setAdapterData(menbers);
    }

    @Override
    public void setFootViewIsShow(int fitstVisibleItem, Object memberCount) {
        // memberCount must be a non-null Integer for the unboxing cast. With 8 members the "no
        // more data" text becomes visible; with 3 it stays hidden, although its text is still set.
        if ((int) memberCount > 5) {
            tv_load.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        tv_load.setText(getResources().getString(R.string.no_more_data));
    }

    @Override
    public void setSwipeLayoutStatus(boolean status) {
        // Clearing loadingMore on false lets the next end-of-list scroll request another page.
        srl_swipe_layout.setRefreshing(status);
        if (!status) {
            loadingMore = false;
        }
    }

    @Override
    public void onRefresh() {
        listPresenter.loadListData("load_all");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_member:
                // The click goes through the presenter instead of starting the add screen
                // directly.
                listPresenter.go2AddMembershipMember();
                break;
        }
    }

    @Override
    public void go2AddMembershipMember() {
        Intent intent = new Intent(this, MembershipNewaddActivity.class);
        // The value 119 is both the request code here and the result code that onActivityResult
        // expects back.
        startActivityForResult(intent, 119);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 119/119 with non-null data counts. A plain back press in the add screen
        // returns the canceled result code 0 and is ignored, and so is a false or missing
        // "refresh" extra.
        if (requestCode == 119 && resultCode == 119) {
            if (data != null) {
                boolean refresh = data.getBooleanExtra("refresh", false);
                if (refresh) {
                    // The change is recorded before reloading, so onBackPressed later reports it
                    // to this screen's caller.
                    listPresenter.setDataChanged(true);
                    listPresenter.loadListData("load_all");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result intent has no extras, so only the code 119 signals a change. When nothing
        // changed no result is set, and the caller gets the default canceled result.
        if (listPresenter.getDataChanged()) {
            Intent intent = new Intent();
            setResult(119, intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home button goes through onBackPressed, so this path also sets the
            // changed-data result.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
