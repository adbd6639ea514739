/*
 * Searches electronic members by phone number and lets the user act on each result. Searches start
 * from the toolbar search icon or the keyboard search action, while scrolling to the bottom asks
 * the presenter for more results. The presenter pushes results back through setAdapterData,
 * setNoDataTips and setFootViewIsShow. Tapping a row opens its transaction details. The
 * more-options control opens a full-screen dialog whose buttons route to adding an amount,
 * editing, or deleting, and the presenter keeps the chosen row index. Pages opened with request
 * code 0x77 trigger a full reload when they return an "addAmounts" or "refresh" flag.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.MembershipAdapter;
import com.mivivio.app.shop.interfaceview.IMembershipSearchView;
import com.mivivio.app.shop.presenter.MembershipSearchPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.view.FullScreenDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.VipMemberListInfo;

import java.util.ArrayList;

/**
 * @description: 电子会员搜索界面
 */
public class MembershipSearchActivity extends BaseActivity implements IMembershipSearchView,
        View.OnClickListener, MembershipAdapter.ItemListener {

    //标题栏
    protected EditText et_search;
    private ImageView iv_toolbar_search;
    protected ImageView iv_toolbar_code;

    private MembershipSearchPresenter presenter;
    /**
     * Set when a load-more request starts and cleared in dismissLoadDialog, so repeated
     * bottom-of-list callbacks do not start overlapping requests.
     */
    private boolean loadingMore = false;

    protected RecyclerView recycle_search;
    private MembershipAdapter membershipAdapter;

    private ImageView iv_no_data_tip;
    private TextView tv_no_data_tip;

    protected View footView;
    private ProgressBar progressBar;
    private TextView tv_load;

    //点击弹框
    private FullScreenDialog mDialog;

    /**
     * The presenter is created before onCreate, so it must not use any view until the init methods
     * have run.
     */
    public MembershipSearchActivity() {
        presenter = new MembershipSearchPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        initToolbarView();
        // Must run before initRecyclerView, because the adapter is constructed with footView.
        // Reversing the order would pass null.
        initFooterView();
        initRecyclerView();
        initListener();
    }

    @Override
    public void initToolbarView() {
        et_search = findViewById(R.id.et_search);
        iv_toolbar_search = findViewById(R.id.iv_toolbar_search);
        iv_toolbar_code = findViewById(R.id.iv_toolbar_code);
        recycle_search = findViewById(R.id.recycle_search);

        tv_no_data_tip = findViewById(R.id.tv_no_data_tip);
        iv_no_data_tip = findViewById(R.id.iv_no_data_tip);

        et_search.setHint("请输入手机号查找");
        et_search.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(this);
        findViewById(R.id.iv_toolbar_delete).setOnClickListener(this);
        iv_toolbar_search.setOnClickListener(this);
        iv_toolbar_code.setOnClickListener(this);

        //添加滑动监听
        recycle_search.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                //滑动到了底部，判断是否需要加载更多
                if (presenter.nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    presenter.memberSearch("load_more");
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns true only for the IME search action, so other editor actions keep their
                // default handling.
                boolean isSearch = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.memberSearch("load_all");
                    isSearch = true;
                }
                return isSearch;
            }
        });
    }

    @Override
    public void initRecyclerView() {
        recycle_search.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
        recycle_search.setLayoutManager(mLayoutManger);
        recycle_search.setItemAnimator(new DefaultItemAnimator());
        membershipAdapter = new MembershipAdapter(this, footView);
        membershipAdapter.setItemListener(this);
        recycle_search.setAdapter(membershipAdapter);
        membershipAdapter.setItemListener(this);
    }

    @Override
    public void initFooterView() {
        // The footer is inflated without a parent, so layout params are set explicitly to make it
        // fill the row width.
        footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = footView.findViewById(R.id.progressBar);
        tv_load = footView.findViewById(R.id.tv_load);

        //默认是隐藏的
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_back:
                onBack();
                break;
            case R.id.iv_toolbar_delete:
                //清空关键字
                et_search.setText("");
                break;
            case R.id.iv_toolbar_search:
                presenter.memberSearch("load_all");
                break;
            case R.id.iv_toolbar_code:
                //前往扫码界面
                toScanActivity();
                break;
            case R.id.member_amounts:
                //添加金额
                dismissOperateDialog();
                presenter.go2AddAmountsPage();
                break;
            case R.id.member_edit:
                //修改会员信息
                dismissOperateDialog();
                presenter.go2MemberModify();
                break;
            case R.id.member_del:
                //删除会员
                showDelDialog();
                break;
            case R.id.member_del_confirm:
                //确认删除
                presenter.memberDelete();
                break;
            case R.id.member_del_cancel:
                //取消删除
                dismissOperateDialog();
                break;
        }
    }

    @Override
    public boolean onBack() {
        finish();
        // Runs after finish so the page closes with a fade instead of the default transition.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        return true;
    }

    @Override
    public void toScanActivity() {
    }

    @Override
    public void toSearch() {
    }

    @Override
    public String getSearchInputText() {
        CharSequence cseq = et_search.getText();
        if (TextUtils.isEmpty(cseq)) {
            // An empty field shows a hint but still returns the trimmed, empty text, so callers
            // must handle an empty keyword themselves.
            ToastUtil.makeText(this, R.string.please_input_search);
            return et_search.getText().toString().trim();
        }
        return et_search.getText().toString().trim();
    }

    @Override
    public void setAdapterData(Object object) {
        // The object must be an ArrayList of MemberItem, or the cast throws ClassCastException.
        membershipAdapter.setAdapterData((ArrayList<VipMemberListInfo.MemberItem>) object);
    }

    @Override
    public void setNoDataTips(boolean isNoData) {
        if (isNoData) {
            //没有数据显示搜索结果，显示没有数据界面
            tv_no_data_tip.setVisibility(View.VISIBLE);
            tv_no_data_tip.setText("搜索不到相关结果");
            iv_no_data_tip.setVisibility(View.VISIBLE);
            iv_no_data_tip.setImageResource(R.mipmap.icon_vip_search_def);
        } else {
            tv_no_data_tip.setVisibility(View.GONE);
            iv_no_data_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFootViewIsShow(int nextPage, int size) {
        // The "no more data" text is shown only when more than five items are listed. For example,
        // with 3 items it stays hidden, and with 8 it appears. Once shown, it is never hidden
        // here.
        if (size > 5) {
            tv_load.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        tv_load.setText(getResources().getString(R.string.no_more_data));
    }

    @Override
    public void dismissLoadDialog() {
        // Clearing the flag here reopens the load-more path in onLoadMore once the presenter
        // closes its loading dialog.
        loadingMore = false;
        super.dismissLoadDialog();
    }

    @Override
    public void showLongClickDialog() {
        // Any open operate dialog is closed first, so only one stays on screen.
        dismissOperateDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_membership_operate, null);
        view.findViewById(R.id.member_amounts).setOnClickListener(this);
        view.findViewById(R.id.member_edit).setOnClickListener(this);
        view.findViewById(R.id.member_del).setOnClickListener(this);
        mDialog = new FullScreenDialog(this);
        mDialog.setInterruptKeyEvent(false);
        mDialog.showMatchWidth(-1, -1);
        mDialog.setContentView(view);
    }

    @Override
    public void dismissOperateDialog() {
        // The reference is cleared only when the dialog was showing. A dialog that exists but is
        // hidden keeps its reference.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void showDelDialog() {
        // Requires mDialog to be non-null, which holds when this is reached from the operate
        // dialog's delete button.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_membership_delete, null);
        view.findViewById(R.id.member_del_confirm).setOnClickListener(this);
        view.findViewById(R.id.member_del_cancel).setOnClickListener(this);
        mDialog.setContentView(view);
    }

    @Override
    public void go2AddAmountsPage(Object object) {
        //添加金额
        VipMemberListInfo.MemberItem vipMemberInfo = (VipMemberListInfo.MemberItem) object;
        Intent intent = new Intent(this, MembersAddAmountsActivity.class);//点击添加金额跳转页面
        intent.putExtra("info", vipMemberInfo);
        // Request code 0x77 lets onActivityResult reload the list when this page returns
        // "addAmounts".
        startActivityForResult(intent, 0x77);
    }

    @Override
    public void go2MemberModify(Object object) {
        //修改会员信息
        VipMemberListInfo.MemberItem memberItem = (VipMemberListInfo.MemberItem) object;
        // A member whose down field is "2" gets a toast instead of the edit page.
        if ("2".equals(memberItem.down)) {
            ToastUtil.makeText(this, R.string.just_underline_members);
        } else {
            Intent intent = new Intent(this, MembershipEditActivity.class);//点击修改信息跳转页面
            // Opens the editor in edit mode with the member passed as "info", and a returned
            // "refresh" flag reloads the list.
            intent.putExtra("edit", true);
            intent.putExtra("info", memberItem);
            startActivityForResult(intent, 0x77);
        }
    }

    @Override
    public void go2TransactionDetails(Object object) {
        //流水账
        VipMemberListInfo.MemberItem memberItem = (VipMemberListInfo.MemberItem) object;
        Intent intent = new Intent(this, TransactionDetailsActivity.class);
        intent.putExtra("info", memberItem);
        // Started without a result, so returning from details never reloads the list.
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBack so the fade transition also plays for the hardware key,
        // and true marks the event consumed.
        return (keyCode == KeyEvent.KEYCODE_BACK) ? onBack() : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemMoreOptionsClick(int position) {
        // The index is stored before the dialog opens, so the dialog buttons act on this row.
        presenter.setOperateItemIndex(position);
        showLongClickDialog();
    }

    @Override
    public void onItemClick(int position) {
        //点击列表流水账
        presenter.setOperateItemIndex(position);
        presenter.go2TransactionDetails();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload depends only on the request code and the two boolean extras, not on
        // resultCode.
        if ((requestCode == 0x77) && (requestCode == 0x77)) {
            if (data != null && (data.getBooleanExtra("addAmounts", false)  //添加金额返回的时候刷新界面
                    || data.getBooleanExtra("refresh", false))) { //修改信息界面的时候刷新界面
                // Reloads with "load_all" using the current search text, rather than appending
                // another page.
                presenter.memberSearch("load_all");
            }
        }
    }
}
