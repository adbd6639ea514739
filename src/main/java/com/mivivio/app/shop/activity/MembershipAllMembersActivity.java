/*
 * Shows every membership card as its own tab, and each tab holds a member list fragment for that
 * card; a toolbar button opens member search. The presenter is built with this activity as its
 * view. onCreate wires the views first and only then asks the presenter for cards, so
 * setNoDataTips and initFragment always find their views assigned. A click on search goes to the
 * presenter, and go2SearchMemberPage is the view callback that opens the search screen.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.MemberListFragment;
import com.mivivio.app.shop.interfaceview.IMembershipAllMembersView;
import com.mivivio.app.shop.presenter.MembershipAllMembersPresenter;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.CardInfo;

import java.util.ArrayList;
import java.util.Vector;

public class MembershipAllMembersActivity extends BaseActivity implements IMembershipAllMembersView, View.OnClickListener {
	private ViewPager viewPager;
	private TabViewPagerIndicator indicator;
	private RelativeLayout rl_no_data_tip;
	private ImageView iv_no_data_tip;
	private TextView tv_no_data_tip;
	private TextView tv_btn_add_goods;
	private MembershipAllMembersPresenter presenter = new MembershipAllMembersPresenter(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_membership_all_members);
		initView();
		presenter.getMembershipCards();
	}

	private void initView() {
		initToolbar(R.id.toolbar);
		setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_membership_all_members));

		viewPager = (ViewPager) findViewById(R.id.vp_view_pager);
		indicator = (TabViewPagerIndicator) findViewById(R.id.tpi_indicator);

		rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
		iv_no_data_tip = (ImageView) findViewById(R.id.iv_no_data_tip);
		tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
		// The no-data layout is shared with other screens, so its message is set here for this
		// one.
		tv_no_data_tip.setText("当前无任何会员卡");

		// INVISIBLE rather than GONE keeps the button's place in the no-data layout while nothing
		// can be tapped.
		findViewById(R.id.tv_btn_add_goods).setVisibility(View.INVISIBLE);

		ImageView iv_toolbar_search = (ImageView) findViewById(R.id.iv_toolbar_search);
		iv_toolbar_search.setImageResource(R.mipmap.icon_search);
		iv_toolbar_search.setVisibility(View.VISIBLE);
		iv_toolbar_search.setOnClickListener(this);
	}


	@Override
	public void setNoDataTips(boolean toShow) {
		if (toShow){
			rl_no_data_tip.setVisibility(View.VISIBLE);
		}else {
			rl_no_data_tip.setVisibility(View.GONE);
		}
	}

	@Override
	public void initFragment(Object cardInfos) {
		// Requires an ArrayList of CardInfo; any other type fails at this cast.
		ArrayList<CardInfo> cardInfoList= (ArrayList<CardInfo>) cardInfos;
		Vector<Fragment> tabContent = new Vector<Fragment>();
		Vector<String> tabs = new Vector<>();
		// Titles and fragments are added in the same order, so index i of both refers to the same
		// card: three cards give three tabs, and an empty list gives an adapter with no pages.
		for (int i = 0; i < cardInfoList.size(); i++) {
			tabs.add(cardInfoList.get(i).getCard_name());
			MemberListFragment memberListFragment = MemberListFragment.newInstance(0,cardInfoList.get(i));
			tabContent.add(memberListFragment);
		}
		MainFragmentPagerAdapter mMainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
		mMainFragmentPagerAdapter.setTabContents(tabContent);
		mMainFragmentPagerAdapter.setDatas(tabs);
		// The indicator is attached last, once the pager already has its adapter and first page.
		viewPager.setAdapter(mMainFragmentPagerAdapter);
		viewPager.setCurrentItem(0);
		indicator.setViewPager(viewPager);
	}

	@Override
	public void go2SearchMemberPage() {
		Intent intent=new Intent(this,MembershipSearchActivity.class);
		// Started for a result under request code 119; the fade animations replace the default
		// transition.
		startActivityForResult(intent,119);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_toolbar_search:
				presenter.go2SearchMember();
				break;
		}
	}
}
