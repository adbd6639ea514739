/*
 * Shows a page-loaded list of cardholders chosen by contentKey: one of three fixed categories or,
 * by default, the members of the given card. Data is requested through the presenter on a
 * background task and comes back to getDataListInfo, which replaces or appends items, advances
 * pageCount and records whether another page exists. Tapping a row opens transaction details. Its
 * more-options button opens a full-screen sheet whose actions (send coupon, add amount, edit,
 * delete) go through the presenter, which calls back into the goTo methods here. clickItem carries
 * the row these actions work on, so it must be set before any of them runs.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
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
import com.mivivio.app.shop.activity.CouponSelectSendActivity;
import com.mivivio.app.shop.activity.MembersAddAmountsActivity;
import com.mivivio.app.shop.activity.MembershipEditActivity;
import com.mivivio.app.shop.activity.TransactionDetailsActivity;
import com.mivivio.app.shop.adapter.MembershipAdapter;
import com.mivivio.app.shop.interfaceview.IMemberListView;
import com.mivivio.app.shop.presenter.MemberListFragmentPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.view.FullScreenDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.CardInfo;
import com.mivivio.mark.model.entity.VipMemberListInfo;

import java.util.ArrayList;

public class MemberListFragment extends BaseFragment implements IMemberListView, View.OnClickListener {
	public MembershipAdapter membershipAdapter;
	private static final String KEY_CONTENT_KEY = "key";
	private static final String KEY_CONTENT_INFO = "sData";
	private BaseActivity mActivity;
	private TextView tv_load, tv_no_data_tip, tv_btn_add_goods;
	private FullScreenDialog mDialog;
	private ProgressBar progressBar;
	private RecyclerView recycle_goods;
	private CardInfo cardInfo;
	private RelativeLayout rl_no_data_tip;
	private View footView;
	/**
	 * pageCount is the next page to request, starting at 1. nextPage holds the server's flag, and
	 * only the value 1 lets a scroll trigger load-more.
	 */
	private int pageCount = 1, nextPage = 0;
	/**
	 * Stops a second load-more from starting while one is in flight. It is cleared when a response
	 * or an error message arrives.
	 */
	private boolean loadingMore = false;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ArrayList<VipMemberListInfo.MemberItem> mMemberList = new ArrayList<>();//会员列表
	private MemberListFragmentPresenter fragmentPresenter;
	private MembershipAdapter.ItemListener mOnItemClickListener = new MembershipAdapter.ItemListener() {
		@Override
		public void onItemMoreOptionsClick(int itemPosition) {
			// The tapped row is kept in clickItem so the sheet's actions and the presenter's
			// callbacks know which member to act on.
			clickItem = mMemberList.get(itemPosition);
			showMoreClickDialog();
		}

		@Override
		public void onItemClick(int itemPosition) {
			clickItem = mMemberList.get(itemPosition);
			fragmentPresenter.go2TransactionDetails();
		}
	};
    /**
     * 底部操作对话框
     */
    public void showMoreClickDialog() {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_membership_operate, null);
        mView.findViewById(R.id.member_send_coupon).setOnClickListener(this);
        mView.findViewById(R.id.member_amounts).setOnClickListener(this);
        mView.findViewById(R.id.member_edit).setOnClickListener(this);
        mView.findViewById(R.id.member_del).setOnClickListener(this);
        // A new dialog is built on every call. mDialog keeps only the latest one, so
        // dismissOperateDialog and showDelDialog can reach it.
        mDialog = new FullScreenDialog(getActivity());
        mDialog.setInterruptKeyEvent(false);
        mDialog.showMatchWidth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(mView);
    }

    public void dismissOperateDialog() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Cleared only when the dialog was showing, so a dialog already closed another way
            // stays referenced.
            mDialog = null;
        }
    }
	private int contentKey;
	private VipMemberListInfo.MemberItem clickItem;

	/**
	 * Key and card go straight into fields rather than arguments, which is why onSaveInstanceState
	 * and onCreate carry them through the saved bundle across recreation.
	 */
	public static MemberListFragment newInstance(int key,CardInfo cardInfo) {
		MemberListFragment fragment = new MemberListFragment();
		if (fragment != null) {
			fragment.contentKey = key;
			fragment.cardInfo = cardInfo;
		}
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (BaseActivity) getActivity();
		// Restores the fields that newInstance set. Without this, a recreated fragment would have
		// contentKey 0 and a null cardInfo, and the default branch of initData would dereference
		// that null.
		if (savedInstanceState!=null){
			if (savedInstanceState.getSerializable(KEY_CONTENT_INFO)!=null) {
				cardInfo = (CardInfo) savedInstanceState.getSerializable(KEY_CONTENT_INFO);
			}
			if (savedInstanceState.containsKey(KEY_CONTENT_KEY)){
				contentKey = savedInstanceState.getInt(KEY_CONTENT_KEY);
			}
		}
		fragmentPresenter = new MemberListFragmentPresenter(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT_KEY,contentKey);
		outState.putSerializable(KEY_CONTENT_INFO,cardInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_membership_members_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initRecycleView();
		initListener();
		loadData();
	}

	private void initView(View view) {
		initFootView();
		recycle_goods = view.findViewById(R.id.rv_container);
		swipeRefreshLayout = view.findViewById(R.id.srl_swipe_layout);

		rl_no_data_tip = view.findViewById(R.id.rl_no_data_tip);
		tv_no_data_tip = view.findViewById(R.id.tv_no_data_tip);
		tv_btn_add_goods = view.findViewById(R.id.tv_btn_add_goods);

		ImageView iv_no_data_tip = view.findViewById(R.id.iv_no_data_tip);
		iv_no_data_tip.setImageResource(R.mipmap.icon_all_goods_no_data_bg);
	}

	private void initFootView() {
		// The footer is handed to the adapter and starts hidden; setFootViewIsShow reveals it once
		// data arrives.
		footView = LayoutInflater.from(mActivity).inflate(R.layout.item_buy_order_footer, null);
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		progressBar = footView.findViewById(R.id.progressBar);
		tv_load = footView.findViewById(R.id.tv_load);

		progressBar.setVisibility(View.GONE);
		tv_load.setVisibility(View.GONE);
	}

	private void initRecycleView() {
		recycle_goods.setHasFixedSize(true);
		LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
		recycle_goods.setLayoutManager(mLayoutManger);
		recycle_goods.setItemAnimator(new DefaultItemAnimator());

		membershipAdapter = new MembershipAdapter(mActivity, footView);
		recycle_goods.setAdapter(membershipAdapter);
		membershipAdapter.setItemListener(mOnItemClickListener);
	}

	private void initListener() {
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// initData posts its own background task, so this outer task only wraps that call.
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
				// Asks for more only when the last response flagged another page and no load-more
				// is pending.
				if (nextPage == 1 && !loadingMore) {
					loadingMore = true;
					loadMoreData();
				}
			}
		});
	}

	public void loadData() {
		// Does nothing before onViewCreated has found the refresh layout, so an early call fetches
		// nothing.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
			initData("load_all");
		}
	}

	private void loadMoreData() {
		initData("load_more");
	}

	private void initData(String type) {
		AsyncTaskUtils.execute(new Runnable() {
			@Override
			public void run() {
				// A full load restarts from page 1. A load-more first waits half a second on the
				// background thread, then requests the current pageCount.
				if (type.equals("load_all")){
					pageCount = 1;
				}else {
					SystemClock.sleep(500);
				}
				// contentKey is a string resource id matched against the three category labels.
				// Any other value, including 0, lists the members of cardInfo's card and needs
				// cardInfo to be non-null.
				switch (contentKey){
					case R.string.vip_item_new_add:
						fragmentPresenter.getNewDataListInfo(pageCount,type);
						break;
					case R.string.vip_item_repurchase:
                        fragmentPresenter.getOldDataListInfo(pageCount,type);
						break;
					case R.string.vip_item_underline:
						fragmentPresenter.getUnderDataListInfo(pageCount,type);
						break;
					default:
						fragmentPresenter.getDataListInfo(cardInfo.getCard_id(),pageCount,type);
						break;
				}
			}
		});
	}

	@Override
	public void getDataListInfo(Object[] objects) {
		swipeRefreshLayout.setRefreshing(false);
		loadingMore = false;
		// objects[0] is the page result and objects[1] is the load type passed to initData.
		VipMemberListInfo memberListInfo = (VipMemberListInfo) objects[0];
		// A null result leaves the list, pageCount and nextPage unchanged and only updates the
		// empty tip.
		if (memberListInfo == null){
			setNoDataTip(mMemberList);
		}else {
			String type = (String)objects[1];
			// A full load replaces the list and a load-more appends to it. Example: a refresh
			// requests page 1, its response raises pageCount to 2, and the next load-more requests
			// page 2.
			if (type.equals("load_all")){
				mMemberList.clear();
			}
			pageCount++;
			nextPage = memberListInfo.nextpage;

			mMemberList.addAll(memberListInfo.items);
			setNoDataTip(mMemberList);
			setFootViewIsShow(nextPage, mMemberList);
			membershipAdapter.setAdapterData(mMemberList);
		}
	}

	@Override
	public void goToAddAmountsPage() {
		Intent intent = new Intent(getActivity(), MembersAddAmountsActivity.class);
		intent.putExtra("info", clickItem);
		// The add-amount and edit screens both use request code 119, which onActivityResult
		// handles.
		startActivityForResult(intent, 119);
	}

	@Override
	public void goToMemberModify() {
		Intent intent = new Intent(getActivity(), MembershipEditActivity.class);
		intent.putExtra("edit", true);
		intent.putExtra("info", clickItem);
		startActivityForResult(intent, 119);
	}

	@Override
	public void go2TransactionDetails() {
		Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
		intent.putExtra("info", clickItem);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 119) {
			if (requestCode == 119){
				if (data != null) {
					// The list reloads only when the returned intent sets "addAmounts" or
					// "refresh" to true. A screen closed without data changes nothing.
					if (data.getBooleanExtra("addAmounts",false) || data.getBooleanExtra("refresh", false)) {
						loadData();
					}
				}
			}
		}
	}

	@Override
	public void goToSendCouponActivity() {
		Intent intent = new Intent(getActivity(), CouponSelectSendActivity.class);
		intent.putExtra("usercard_id", clickItem.usercard_id);
		startActivity(intent);
	}

	/**
	 * 是否设置数据为空提示
	 *
	 * @param mList
	 */
	private void setNoDataTip(ArrayList mList) {
		if (mList != null && mList.size() > 0) {
			rl_no_data_tip.setVisibility(View.GONE);
		} else {
			tv_no_data_tip.setText("还没有会员哦！");
			// The add button inside the tip is made invisible but keeps its layout space.
			tv_btn_add_goods.setVisibility(View.INVISIBLE);
			rl_no_data_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否显示FootView
	 *
	 * @param nextPage
	 * @param mShopsList
	 */
	private void setFootViewIsShow(int nextPage, ArrayList mShopsList) {
		// The footer text shows only when more than five members are listed. The second check then
		// sets the progress bar from nextPage alone. Example: 3 items with nextPage 1 leave
		// tv_load hidden but the bar visible.
		if (mShopsList.size() > 5) {
			progressBar.setVisibility(View.VISIBLE);
			tv_load.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			tv_load.setVisibility(View.GONE);
		}
		if (nextPage == 1) {
			progressBar.setVisibility(View.VISIBLE);
			tv_load.setText(mActivity.getResources().getString(R.string.more_loading));
		} else {
			progressBar.setVisibility(View.GONE);
			tv_load.setText(mActivity.getResources().getString(R.string.no_more_data));
		}
	}

	@Override
	public void showLoadDialog(int tip) {
		mActivity.showLoadDialog(tip);
	}

	@Override
	public void dismissLoadDialog() {
		mActivity.dismissLoadDialog();
	}

	@Override
	public void showToastMsg(String msg) {
		// An error also clears loadingMore, so a failed load-more can be retried on the next
		// scroll.
		loadingMore = false;
		mActivity.showToastMsg(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.member_amounts:
				dismissOperateDialog();
				fragmentPresenter.goToAddAmountsPage();
				break;
			case R.id.member_edit:
				dismissOperateDialog();
				fragmentPresenter.goToMemberModify();
				break;
			case R.id.member_del_confirm:
				dismissOperateDialog();
				// The delete request is sent only when the member's down field is "2". Otherwise a
				// toast explains that only offline members can be deleted.
				if (!"2".equals(clickItem.down)) {
					ToastUtil.makeText(mActivity,"只有线下会员可以删除");
					return;
				}
				fragmentPresenter.memberDelete(clickItem.usercard_id);
				break;
			case R.id.member_del_cancel:
				dismissOperateDialog();
				break;
			case R.id.member_send_coupon:
				dismissOperateDialog();
				fragmentPresenter.goToSendCouponActivity();
				break;
			case R.id.member_del:
				// The delete choice swaps the confirm view into the same dialog instead of closing
				// it.
				showDelDialog();
				break;
		}
	}

    public void showDelDialog(){
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_membership_delete, null);
        mView.findViewById(R.id.member_del_confirm).setOnClickListener(this);
        mView.findViewById(R.id.member_del_cancel).setOnClickListener(this);
        // Relies on mDialog still holding the sheet opened by showMoreClickDialog. Its confirm and
        // cancel buttons route back to onClick.
        mDialog.setContentView(mView);
    }
}
