/*
 * Runs the membership page, which shows member counts, setup entries and links to member lists.
 * Clicks are passed to the presenter, and the go2 methods it can call back on this view start the
 * matching screens. setDataIntoView and setSwipeLayoutStatus are the view methods through which
 * loaded counts and the refresh spinner state arrive. presenter.loadData runs when the view is
 * created, on a swipe, and after a launched screen returns result 119 with data. Setup rows are
 * shown according to keys "a7" and "a8" in the activity's permission list.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.MainActivity;
import com.mivivio.app.shop.activity.MemberAddNewActivity;
import com.mivivio.app.shop.activity.MemberAddOldActivity;
import com.mivivio.app.shop.activity.MemberAddUnderActivity;
import com.mivivio.app.shop.activity.MembershipAllMembersActivity;
import com.mivivio.app.shop.activity.MembershipCardListActivity;
import com.mivivio.app.shop.activity.MembershipNewaddActivity;
import com.mivivio.app.shop.activity.MembershipSetupActivity;
import com.mivivio.app.shop.interfaceview.IMembershipView;
import com.mivivio.app.shop.presenter.MembershipFragmentPresenter;
import com.mivivio.mark.common.base.BaseFragment;

import java.util.ArrayList;

/**
 * 会员页面
 */
public class MainMembershipFragment extends BaseFragment implements IMembershipView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created with this fragment as its view and first used from onViewCreated.
     */
    public MembershipFragmentPresenter presenter = new MembershipFragmentPresenter(this);

    private MainActivity mainActivity;

    private LinearLayout view_setup_parent;
    private LinearLayout item_members_card_setup;
    private LinearLayout item_complex_setup;
    private LinearLayout ll_members_add;
    private LinearLayout ll_members_repurchase;
    private LinearLayout ll_under_line_members;
    private RelativeLayout rl_membership_members;
    private TextView tv_total_members;
    private TextView tv_new_add_members;
    private TextView tv_repurchase_members;
    private TextView tv_underline_members;
    private ImageView iv_scan_search;
    private TextView tv_overlay_use;
    private LinearLayout overlay_use;
    private SwipeRefreshLayout srl_swipe_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for its permission list; the cast assumes the host is MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_main_membership_scheme_wrapper, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initListener();
        // Loading starts before permission filtering, and both only need the views found above.
        presenter.loadData();
        if (mainActivity.permissionDataList != null) {
            setPermissionView(mainActivity.permissionDataList);
        }
    }

    protected void initView(View view) {
        view_setup_parent = view.findViewById(R.id.view_setup_parent);
        //设置
        item_members_card_setup = view.findViewById(R.id.item_members_card_setup);
        item_complex_setup = view.findViewById(R.id.item_complex_setup);
        //会员
        ll_members_add = view.findViewById(R.id.ll_members_add);
        ll_members_repurchase = view.findViewById(R.id.ll_members_repurchase);
        ll_under_line_members = view.findViewById(R.id.ll_under_line_members);
        rl_membership_members = view.findViewById(R.id.rl_membership_members);
        tv_total_members = view.findViewById(R.id.tv_total_members);
        tv_new_add_members = view.findViewById(R.id.tv_new_add_members);
        tv_repurchase_members = view.findViewById(R.id.tv_repurchase_members);
        tv_underline_members = view.findViewById(R.id.tv_underline_members);
        iv_scan_search = view.findViewById(R.id.iv_scan_search);
        tv_overlay_use = view.findViewById(R.id.tv_overlay_use);
        overlay_use = view.findViewById(R.id.overlay_use);
        srl_swipe_layout = view.findViewById(R.id.srl_swipe_layout);
        // Sets the pull-to-refresh spinner to the app's primary colour.
        srl_swipe_layout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void initListener() {
        item_members_card_setup.setOnClickListener(this);
        item_complex_setup.setOnClickListener(this);
        ll_members_add.setOnClickListener(this);
        ll_members_repurchase.setOnClickListener(this);
        ll_under_line_members.setOnClickListener(this);
        rl_membership_members.setOnClickListener(this);
        iv_scan_search.setOnClickListener(this);
        overlay_use.setOnClickListener(this);
        srl_swipe_layout.setOnRefreshListener(this);
    }

    @Override
    public void showLoadDialog(int stringResId) {

    }

    @Override
    public void dismissLoadDialog() {

    }

    @Override
    public void showToastMsg(String msg) {

    }

    @Override
    public void go2MembershipCardList() {
        Intent intent = new Intent(getActivity(), MembershipCardListActivity.class);
        startActivity(intent);
    }

    @Override
    public void go2NewAddMembersList() {
        Intent intent = new Intent(getActivity(), MemberAddNewActivity.class);
        startActivity(intent);
    }

    @Override
    public void go2RepurchaseMembersList() {
        Intent intent = new Intent(getActivity(), MemberAddOldActivity.class);
        startActivity(intent);
    }

    @Override
    public void go2UnderlineMembersList() {
        Intent intent = new Intent(getActivity(), MemberAddUnderActivity.class);
        // Started for result with request code 119, the code onActivityResult checks before
        // reloading the counts.
        startActivityForResult(intent, 119);
    }

    @Override
    public void go2MembershipAllMembersPage() {
        Intent intent = new Intent(getActivity(), MembershipAllMembersActivity.class);
        startActivity(intent);
    }

    /**
     * Expects at least five entries in this order: total, new, repurchase, underline, then the
     * overlay status. Each of the three middle counts must parse as an int, or Integer.parseInt
     * throws NumberFormatException.
     */
    @Override
    public void setDataIntoView(String... strings) {
        tv_total_members.setText(strings[0]);
        int newadd = Integer.parseInt(strings[1]);
        // A positive count is shown, -1 clears the label, and 0 or any other negative leaves the
        // previous text; for example, "0" keeps whatever an earlier load showed.
        if (newadd > 0) {
            tv_new_add_members.setText(strings[1]);
        }
        if (newadd == -1) {
            tv_new_add_members.setText("");
        }
        int repurchase = Integer.parseInt(strings[2]);
        if (repurchase > 0) {
            tv_repurchase_members.setText(strings[2]);
        }
        if (repurchase == -1) {
            tv_repurchase_members.setText("");
        }
        int underline = Integer.parseInt(strings[3]);
        if (underline > 0) {
            tv_underline_members.setText(strings[3]);
        }
        if (underline == -1) {
            tv_underline_members.setText("");
        }
        // Only the exact string "2" selects the yes text; anything else, including null, shows the
        // no text.
        if ("2".equals(strings[4])) {
            tv_overlay_use.setText(R.string.overlay_yes);
        } else {
            tv_overlay_use.setText(R.string.overlay_no);
        }
    }

    @Override
    public void go2ScanSearchPage() {
        Intent intent = new Intent(getActivity(), MembershipNewaddActivity.class);
        startActivity(intent);
    }

    @Override
    public void go2OverlayUsePage(String card_use) {
        Intent intent = new Intent(getActivity(), MembershipSetupActivity.class);
        // The current status string goes to the setup screen under the "status" key, and request
        // code 119 makes its return reload the counts.
        intent.putExtra("status", card_use);
        startActivityForResult(intent, 119);
    }

    @Override
    public void setSwipeLayoutStatus(boolean status) {
        srl_swipe_layout.setRefreshing(status);
    }

    public void setPermissionView(ArrayList<String> dataProvider) {
        // Key "a7" controls the card setup row and "a8" the complex setup row; the parent block is
        // hidden only when both are absent. For example, a list holding only "a8" hides the card
        // row but keeps the parent and the complex row visible.
        if (dataProvider.contains("a7")) {
            item_members_card_setup.setVisibility(View.VISIBLE);
        } else {
            item_members_card_setup.setVisibility(View.GONE);
        }
        if (dataProvider.contains("a8")) {
            item_complex_setup.setVisibility(View.VISIBLE);
        } else {
            item_complex_setup.setVisibility(View.GONE);
        }
        if (dataProvider.contains("a7") ||
                dataProvider.contains("a8")) {
            view_setup_parent.setVisibility(View.VISIBLE);
        } else {
            view_setup_parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case forwards to the presenter instead of starting a screen here; ids with no case
        // fall to default and do nothing.
        switch (v.getId()) {
            case R.id.item_members_card_setup:
                presenter.go2MembershipCardList();
                break;
            case R.id.item_complex_setup:
                presenter.go2OverlayUsePage();
                break;
            case R.id.ll_members_add:
                presenter.go2NewAddMembersList();
                break;
            case R.id.ll_members_repurchase:
                presenter.go2RepurchaseMembersList();
                break;
            case R.id.ll_under_line_members:
                presenter.go2UnderlineMembersList();
                break;
            case R.id.rl_membership_members:
                presenter.go2MembershipAllMembersPage();
                break;
            case R.id.iv_scan_search:
                presenter.go2ScanSearchPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the returned result code is also 119 and data is non-null; otherwise
        // the counts stay as they are.
        if (requestCode == 119 && resultCode == 119) {
            if (data != null) {
                // 刷新数据
                presenter.loadData();
            }
        }

    }

    @Override
    public void onRefresh() {
        // Marks the spinner as refreshing before reloading; setSwipeLayoutStatus is the view
        // method through which it can be switched off again.
        srl_swipe_layout.setRefreshing(true);
        presenter.loadData();
    }
}
