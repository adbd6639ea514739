/*
 * Lists membership card levels in a swipe-refresh RecyclerView, lets the user add a card or tap
 * one to edit it, and shows an empty-state tip when there are none. onCreate looks up views before
 * building the footer, adapter and listeners, because those steps use the fields initView assigns;
 * only then does it ask the presenter for the list. The presenter's results arrive through
 * setListDataIntoView, setNoDataTips and setSwipeLayoutState. Both add and edit open
 * MembershipCardSetupActivity under request code 119, and a 119 result carrying refresh=true
 * reloads the list.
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
import com.mivivio.app.shop.adapter.MembershipCardListAdapter;
import com.mivivio.app.shop.interfaceview.IMembershipCardListView;
import com.mivivio.app.shop.presenter.MembershipCardListPresenter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.CardInfo;

import java.util.List;

public class MembershipCardListActivity extends BaseActivity implements IMembershipCardListView, MembershipCardListAdapter.OnItemListener, SwipeRefreshLayout.OnRefreshListener {
	private ImageView iv_add_membership_card;
	private SwipeRefreshLayout srl_swipe_layout;
	private RecyclerView rv_container;
	private RelativeLayout rl_no_data_tip;
	private ImageView iv_no_data_tip;
	private TextView tv_no_data_tip;
	private TextView tv_btn_add_goods;
	private MembershipCardListAdapter adapter;
	private MembershipCardListPresenter presenter = new MembershipCardListPresenter(this);

	private ProgressBar progressBar;
	private TextView tv_load;
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_membership_level_list);
		initToolbar(R.id.toolbar);
		setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_membership_level_list));

		initView();
		initFooterView();
		initRecycleView();
		initListener();

		presenter.initLoadListData();
	}

	@Override
	public void initView() {
		iv_add_membership_card = (ImageView) findViewById(R.id.iv_add_membership_card);
		srl_swipe_layout = (SwipeRefreshLayout) findViewById(R.id.srl_swipe_layout);
		// 设置进度动画的颜色
		srl_swipe_layout.setColorSchemeResources(R.color.colorPrimary);
		rv_container = (RecyclerView) findViewById(R.id.rv_container);

		rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        iv_no_data_tip = (ImageView) findViewById(R.id.iv_no_data_tip);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView) findViewById(R.id.tv_btn_add_goods);
	}

	@Override
	public void initRecycleView() {
		// The adapter reports item taps to this activity, which hands the tapped object to the
		// presenter for editing.
		adapter = new MembershipCardListAdapter(this);
		adapter.setOnItemListener(this);
		rv_container.setHasFixedSize(true);
		rv_container.setLayoutManager(new LinearLayoutManager(this));
		rv_container.setAdapter(adapter);
	}

	@Deprecated
	@Override
	public void initFooterView() {
		// Inflated with a null parent, so the layout params are set by hand on the next line.
		footView = LayoutInflater.from(this).inflate(R.layout
				.layout_membership_footer, null);
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
		tv_load = (TextView) footView.findViewById(R.id.tv_load);
		progressBar.setVisibility(View.GONE);
		tv_load.setVisibility(View.GONE);
	}


	@Override
	public void initListener() {
		iv_add_membership_card.setOnClickListener(this);
		srl_swipe_layout.setOnRefreshListener(this);
	}

	@Override
	public void go2AddMembershipCard() {
		Intent intent=new Intent(this, MembershipCardSetupActivity.class);
		// isNewAdd=true makes the setup screen start in add mode with no card to load.
		intent.putExtra("isNewAdd",true);
		startActivityForResult(intent,119);
	}

	@Override
	public void go2EditMembershipCard(Object object) {
		CardInfo cardInfo= (CardInfo) object;
		Intent intent=new Intent(this, MembershipCardSetupActivity.class);
		intent.putExtra("isNewAdd",false);
		// The setup screen reads this back with getSerializableExtra under the same "cardInfo"
		// key.
		intent.putExtra("cardInfo",cardInfo);
		startActivityForResult(intent,119);
	}

    @Override
    public void setNoDataTips() {
        rl_no_data_tip.setVisibility(View.VISIBLE);
        // The add button inside the shared no-data layout stays hidden here; cards are added from
        // the add icon instead.
        tv_btn_add_goods.setVisibility(View.INVISIBLE);
		tv_no_data_tip.setText("请添加会员卡");
    }

    @Override
	public void setListDataIntoView(List<CardInfo> goodToSellLists) {
        // INVISIBLE keeps the tip's space in the layout while the list is shown.
        rl_no_data_tip.setVisibility(View.INVISIBLE);
        tv_btn_add_goods.setVisibility(View.INVISIBLE);
		adapter.setData(goodToSellLists);
	}

	@Override
	public void setSwipeLayoutState(boolean isRefresh) {
		srl_swipe_layout.setRefreshing(isRefresh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_add_membership_card:
				presenter.go2AddMembershipCard();
				break;
		}
	}

	@Override
	public void onItemClick(Object object) {
		presenter.go2EditMembershipCard(object);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 119: the request code comes from go2AddMembershipCard or
		// go2EditMembershipCard, and the result code is the one
		// MembershipCardSetupActivity.setResultHaHaHa sets.
		if (requestCode == 119 && resultCode==119){
			// Without the refresh extra, or when the setup screen returns no data, the list is not
			// reloaded.
			if (data!=null && data.getBooleanExtra("refresh",false)){
				presenter.initLoadListData();
			}
		}
	}

	@Override
	public void onRefresh() {
		// The pull-to-refresh spinner is stopped at once, and no reload is requested from the
		// presenter here.
		srl_swipe_layout.setRefreshing(false);
	}
}
