/*
 * Shows the members tied to one CardInfo as a paged list with pull-to-refresh, acting as the view
 * for MembershipMembersListPresenter. The presenter loads the data and calls back setAdapterData,
 * setNoDataTips, setFootViewIsShow and setSwipeLayoutStatus. Tapping a row stores its position in
 * the presenter and asks it for transaction details. The more-options button opens a full-screen
 * dialog whose buttons route through onClick to presenter calls, which come back through the go2
 * methods to start activities. Amount and edit pages return with request code 119 and can trigger
 * a full reload.
 */
package com.mivivio.app.shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mivivio.app.shop.activity.CouponSelectSendActivity;
import com.mivivio.app.shop.activity.MembersAddAmountsActivity;
import com.mivivio.app.shop.activity.MembershipEditActivity;
import com.mivivio.app.shop.activity.TransactionDetailsActivity;
import com.mivivio.app.shop.adapter.MembershipAdapter;
import com.mivivio.app.shop.interfaceview.IMembershipMembersListView;
import com.mivivio.app.shop.presenter.MembershipMembersListPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.view.FullScreenDialog;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.model.entity.CardInfo;
import com.mivivio.mark.model.entity.VipMemberInfo;
import com.mivivio.mark.model.entity.VipMemberListInfo;

import java.util.ArrayList;

/**
 * 描述:会员-> 门店会员-> 会员列表页
 */

public class MembershipMembersListFragment extends BaseFragment implements IMembershipMembersListView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MembershipAdapter.ItemListener {
    private SwipeRefreshLayout srl_swipe_layout;
    private RecyclerView rv_container;
    private MembershipAdapter adapter;
    /**
     * Built with this fragment as its view before onCreate runs; it is given the selected row
     * through setOperateItemIndex before every row tap or dialog action.
     */
    private MembershipMembersListPresenter presenter = new MembershipMembersListPresenter(this);

    //无数据提示
    private RelativeLayout rl_no_data_tip;
    private ImageView iv_no_data_tip;
    private TextView tv_no_data_tip;
    /**
     * Footer row handed to the adapter, so it must be inflated before the adapter is built.
     */
    private View footView;
    //加载更多
    private ProgressBar progressBar;
    private TextView tv_load;

    /**
     * Card whose members are listed; it comes from the arguments, or from saved state after
     * recreation.
     */
    private CardInfo cardInfo;

    /**
     * One full-screen dialog serves both the options menu and the delete confirmation, which
     * replaces its content.
     */
    private FullScreenDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set and hold the card under serializeData, or this throws.
        cardInfo = (CardInfo) getArguments().getSerializable("serializeData");
        // When the fragment is recreated, a saved copy takes priority over the arguments.
        if (savedInstanceState != null && savedInstanceState.getSerializable("sData") != null)
            cardInfo = (CardInfo) savedInstanceState.getSerializable("sData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_membership_members_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: footView must exist before initRecycleView passes it to the adapter, and
        // the presenter needs the card before the first load_all request.
        initView(view);
        initFooterView();
        initRecycleView();
        presenter.setCardInfo(cardInfo);
        presenter.loadListData("load_all");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putSerializable("sData", cardInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showLoadDialog(int str_res) {

    }

    @Override
    public void dismissLoadDialog() {

    }

    @Override
    public void showToastMsg(String msg) {

    }

    /**
     * Private overload that binds the views; the add-member icon is removed as GONE while the
     * add-goods button stays INVISIBLE and keeps its layout space.
     */
    private void initView(View view) {
        view.findViewById(R.id.iv_add_member).setVisibility(View.GONE);
        view.findViewById(R.id.tv_btn_add_goods).setVisibility(View.INVISIBLE);
        srl_swipe_layout = view.findViewById(R.id.srl_swipe_layout);
        srl_swipe_layout.setColorSchemeResources(R.color.colorPrimary);
        rv_container = view.findViewById(R.id.rv_container);
        rl_no_data_tip = view.findViewById(R.id.rl_no_data_tip);
        iv_no_data_tip = view.findViewById(R.id.iv_no_data_tip);
        tv_no_data_tip = view.findViewById(R.id.tv_no_data_tip);
        tv_no_data_tip.setText("还没有会员哦，快去添加一个吧！");
        iv_no_data_tip.setImageResource(R.mipmap.icon_vip_members_list_def);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initRecycleView() {
        adapter = new MembershipAdapter(getActivity(), footView);
        adapter.setDisplayDots(true);
        adapter.setItemListener(this);
        rv_container.setHasFixedSize(true);
        rv_container.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_container.setAdapter(adapter);
        srl_swipe_layout.setOnRefreshListener(this);
        // The next page is requested only while presenter.nextPage equals 1; scroll-to-end events
        // with any other value do nothing.
        rv_container.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (presenter.nextPage == 1) {
                    presenter.loadListData("load_more");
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
        // Inflated without a parent, so the layout params are set explicitly to fill the row
        // width.
        footView = LayoutInflater.from(getContext()).inflate(R.layout.layout_membership_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = footView.findViewById(R.id.progressBar);
        tv_load = footView.findViewById(R.id.tv_load);
        // Both footer parts start hidden until setFootViewIsShow runs.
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
        // data must be an ArrayList; the cast does not check its elements.
        ArrayList<VipMemberListInfo.MemberItem> arrayList = (ArrayList<VipMemberListInfo.MemberItem>) data;
        adapter.setAdapterData(arrayList);
    }

    @Override
    public void setFootViewIsShow(int status, Object items) {
        // status is ignored and items must be a boxed Integer. For example, 3 items leave the text
        // hidden while 8 show it, and in both cases the progress bar is hidden and the text set to
        // no more data. Once shown, nothing in this method hides the text again.
        int itemCount = (int) items;
        if (itemCount > 5) {
            tv_load.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        tv_load.setText(getResources().getString(R.string.no_more_data));
    }

    @Override
    public void setSwipeLayoutStatus(boolean isLoad) {
        srl_swipe_layout.setRefreshing(isLoad);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list with the same load_all mode used on the first
        // load.
        presenter.loadListData("load_all");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_amounts:
                // Each option closes the options dialog before handing off to the presenter.
                dismissOperateDialog();
                presenter.go2AddAmountsPage();
                break;
            case R.id.member_edit:
                dismissOperateDialog();
                presenter.go2MemberModify();
                break;
            case R.id.member_del_confirm:
                // Confirm leaves the dialog as it is and only calls the presenter.
                presenter.memberDelete();
                break;
            case R.id.member_del_cancel:
                dismissOperateDialog();
                break;
            case R.id.member_send_coupon:
                dismissOperateDialog();
                presenter.goToSendCouponActivity();
                break;
            case R.id.member_del:
                // Swaps the open dialog's content for the delete confirmation instead of opening a
                // second dialog.
                showDelDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemMoreOptionsClick(int position) {
        // The index is stored first so the option chosen in the dialog applies to this row.
        presenter.setOperateItemIndex(position);
        showLongClickDialog();
    }

    @Override
    public void onItemClick(int position) {
        // Same order as the options menu: the index is set before the presenter is asked to
        // navigate.
        presenter.setOperateItemIndex(position);
        presenter.go2TransactionDetails();
    }

    @Override
    public void showLongClickDialog() {
        // Closes any dialog still showing so that only one is open and mDialog points to it.
        dismissOperateDialog();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_membership_operate, null);
        view.findViewById(R.id.member_send_coupon).setOnClickListener(this);//赠送优惠卷
        view.findViewById(R.id.member_amounts).setOnClickListener(this);//增加金额
        view.findViewById(R.id.member_edit).setOnClickListener(this);//编辑
        view.findViewById(R.id.member_del).setOnClickListener(this);//删除
        mDialog = new FullScreenDialog(getActivity());
        mDialog.setInterruptKeyEvent(false);
        mDialog.showMatchWidth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.setContentView(view);
    }

    @Override
    public void dismissOperateDialog() {
        // The reference is cleared only when the dialog was showing; a hidden dialog keeps mDialog
        // set.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void go2AddAmountsPage(Object object) {
        // Unlike the other navigation methods, this one expects a VipMemberInfo rather than a
        // MemberItem.
        VipMemberInfo vipMemberInfo = (VipMemberInfo) object;
        Intent intent = new Intent(getActivity(), MembersAddAmountsActivity.class);
        intent.putExtra("info", vipMemberInfo);
        // Request code 119 is shared with member edit, so onActivityResult handles both results
        // the same way.
        startActivityForResult(intent, 119);
    }

    @Override
    public void go2MemberModify(Object object) {
        VipMemberListInfo.MemberItem item = (VipMemberListInfo.MemberItem) object;
        Intent intent = new Intent(getActivity(), MembershipEditActivity.class);
        intent.putExtra("edit", true);
        intent.putExtra("info", item);
        startActivityForResult(intent, 119);
    }

    @Override
    public void go2TransactionDetails(Object object) {
        VipMemberListInfo.MemberItem item = (VipMemberListInfo.MemberItem) object;
        Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
        intent.putExtra("info", item);
        startActivity(intent);
    }

    @Override
    public void goToSendCouponActivity(Object object) {
        VipMemberListInfo.MemberItem item = (VipMemberListInfo.MemberItem) object;
        Intent intent = new Intent(getActivity(), CouponSelectSendActivity.class);
        // Only the card id is passed, not the whole member item.
        intent.putExtra("usercard_id", item.usercard_id);
        startActivity(intent);
    }

    @Override
    public void showDelDialog() {
        View delLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_membership_delete, null);
        delLayout.findViewById(R.id.member_del_confirm).setOnClickListener(this);
        delLayout.findViewById(R.id.member_del_cancel).setOnClickListener(this);
        // Needs mDialog from showLongClickDialog to still be set; it is reached only through that
        // dialog's delete button.
        mDialog.setContentView(delLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 119)
            return;
        if (requestCode != 119 || data == null)
            return;

        // A full reload runs if the returning page sets addAmounts or refresh to true; both
        // default to false when absent.
        boolean addAmounts = data.getBooleanExtra("addAmounts", false);
        boolean refresh = data.getBooleanExtra("refresh", false);
        if ((addAmounts || refresh))
            presenter.loadListData("load_all");

    }
}
