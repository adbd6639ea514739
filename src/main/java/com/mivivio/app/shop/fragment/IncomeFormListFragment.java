/*
 * Shows one of two paged money lists, income records or withdraw records, chosen by comparing
 * contentKey with the income_money and withdraw_money strings. After the view is created it builds
 * the footer, picks the matching adapter, shows the refresh spinner and requests the first page.
 * Each request runs through AsyncTaskUtils: it waits 500 ms, asks CashManager for page pageCount,
 * and posts the result plus its load type back with sendMainHandlerMessage.
 * processMainHandleMessage then replaces or appends the list, advances pageCount, records nextPage
 * and updates the empty tip and footer. Scrolling to the end asks for the next page only while
 * nextPage is 1 and no other load is pending.
 */
package com.mivivio.app.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.WithdrawDetailActivity;
import com.mivivio.app.shop.adapter.IncomeFormListAdapter;
import com.mivivio.app.shop.adapter.WithdrawCashListAdapter;
import com.mivivio.app.unit.activity.OrderDetailActivity;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.IncomeInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
import com.mivivio.mark.model.manager.CashManager;

import java.util.ArrayList;

public class IncomeFormListFragment extends BaseFragment {

    private static final String KEY_CONTENT_KEY = "key";
    private RecyclerView recycle_form;
    private SwipeRefreshLayout swipeRefreshLayout;
    private IncomeFormListAdapter incomeFormListAdapter;
    private WithdrawCashListAdapter withdrawCashListAdapter;
    /**
     * Must equal one of the two tab strings for any adapter to be set or data to be loaded.
     */
    private String contentKey;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip;
    private Activity mActivity;
    /**
     * Message codes telling processMainHandleMessage which list a result belongs to.
     */
    private static final int GET_ORDERS_SUCCESS = 0x571E;
    private static final int GET_WITHDRAW_SUCCESS = 0x571F;
    private View footView;
    public ProgressBar progressBar;
    public TextView tv_load;
    /**
     * Next page to request: set back to 1 by a LOAD_ALL request on the worker, and incremented
     * after each non-null result.
     */
    public int pageCount = 1;

    /**
     * Copied from the last response; 1 is the only value that allows loading more.
     */
    public int nextPage = 0;
    /**
     * Set when a load-more starts and cleared when any result arrives, so repeated scroll
     * callbacks start only one request.
     */
    private boolean loadingMore = false;
    /**
     * Pages accumulate here, and the same list object is handed to the adapter.
     */
    public ArrayList<IncomeInfo.item> mIncomeList = new ArrayList<>();
    public ArrayList<WithdrawInfo.detail> mWithdrawList = new ArrayList<>();
    /**
     * Travels with each request into the message, so the handler knows whether to replace the list
     * (LOAD_ALL) or append to it (LOAD_MORE).
     */
    public static final String LOAD_MORE = "load_more";
    public static final String LOAD_ALL = "load_all";

    public IncomeFormListFragment() {
        // Required empty public constructor
    }

    /**
     * Stored in a field, not arguments; it survives recreation only through onSaveInstanceState.
     */
    public static IncomeFormListFragment newInstance(String tabName) {
        IncomeFormListFragment fragment = new IncomeFormListFragment();
        fragment.contentKey = tabName;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            contentKey = savedInstanceState.getString(KEY_CONTENT_KEY);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT_KEY, contentKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_income_form_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initRecycleView();
        initListener();
        // The spinner is shown for the first load even though pulling is disabled in initListener.
        swipeRefreshLayout.setRefreshing(true);
        initData(LOAD_ALL);
    }

    private void initView(View view) {
        // Built first so footView exists when the adapters take it in initRecycleView.
        initFootView();
        recycle_form = (RecyclerView) view.findViewById(R.id.recycle_form);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rl_no_data_tip = (RelativeLayout) view.findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) view.findViewById(R.id.tv_no_data_tip);
        TextView tv_btn_add_goods = (TextView) view.findViewById(R.id.tv_btn_add_goods);
        tv_btn_add_goods.setVisibility(View.INVISIBLE);
        ImageView iv_no_data_tip = (ImageView) view.findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_order_no_data_bg);
    }


    private void initFootView() {
        // Inflating with a null parent drops the root's XML layout params, so full-width params
        // are set explicitly.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        // Pull-to-refresh is turned off; the layout serves only as a loading indicator.
        swipeRefreshLayout.setEnabled(false);
        recycle_form.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onLoadMore() {
                if (nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    loadMoreData();
                }
            }
        });
    }

    private void loadMoreData() {
        initData(LOAD_MORE);
    }

    private void initRecycleView() {
        recycle_form.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
        recycle_form.setLayoutManager(mLayoutManger);
        recycle_form.setItemAnimator(new DefaultItemAnimator());
        // No adapter is attached when contentKey matches neither string.
        if (contentKey.equals(getResources().getString(R.string.income_money))) {
            initIncomeAdapter();
        } else if (contentKey.equals(getResources().getString(R.string.withdraw_money))) {
            initWithdrawCashAdapter();
        }
    }

    /**
     * Uses the same dispatch as initRecycleView; with no match nothing is requested and the
     * spinner stays on.
     */
    private void initData(final String type) {
        if (contentKey.equals(getResources().getString(R.string.income_money))) {
            getAllIncomeData(type);
        } else if (contentKey.equals(getResources().getString(R.string.withdraw_money))) {
            getAllWithDrawData(type);
        }
    }

    private void initIncomeAdapter() {
        incomeFormListAdapter = new IncomeFormListAdapter(mActivity, footView);
        recycle_form.setAdapter(incomeFormListAdapter);
        incomeFormListAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private void startOrderDetailActivity(IncomeInfo.item mItem) {
        Intent intent = new Intent(mActivity, OrderDetailActivity.class);
        intent.putExtra("order_num_alias", mItem.order_num_alias);
        intent.putExtra("uid", mItem.uid);
        startActivity(intent);
    }

    private IncomeFormListAdapter.OnItemClickListener mOnItemClickListener = new IncomeFormListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The position is used directly as an index into mIncomeList.
            IncomeInfo.item info = mIncomeList.get(position);
            // 只有 pay_type 为 "1" 且带订单号的记录才打开订单详情
            if (info.pay_type.equals("1") && !TextUtils.isEmpty(info.order_num_alias)) {
                startOrderDetailActivity(info);
            }
        }
    };

    private void initWithdrawCashAdapter() {
        withdrawCashListAdapter = new WithdrawCashListAdapter(mActivity, footView);
        recycle_form.setAdapter(withdrawCashListAdapter);
        withdrawCashListAdapter.setOnItemClickListener(mOnItemWithdrawCashClickListener);
    }

    private void startWithdrawDetailActivity(WithdrawInfo.detail mDetail) {
        Intent intent = new Intent(mActivity, WithdrawDetailActivity.class);
        intent.putExtra("detail", mDetail);
        startActivity(intent);
    }

    private WithdrawCashListAdapter.OnItemClickListener mOnItemWithdrawCashClickListener = new WithdrawCashListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            WithdrawInfo.detail detail = mWithdrawList.get(position);
            // Constant-first equals means a null cashtype simply opens nothing; only bank
            // withdrawals have a detail screen.
            if ("bank".equals(detail.cashtype)) {
                startWithdrawDetailActivity(detail);
            }
        }
    };

    private void getAllIncomeData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker, so the 500 ms pause does not block the UI thread.
                SystemClock.sleep(500);
                if (type.equals(LOAD_ALL)) {
                    // Example: the first load asks for page 1 and the handler raises pageCount to
                    // 2, so the next LOAD_MORE asks for page 2.
                    pageCount = 1;
                }
                IncomeInfo info = CashManager.incomeList(pageCount);
                // The type goes along so the handler can tell a full reload from an append.
                Object[] objects = {info, type};
                sendMainHandlerMessage(GET_ORDERS_SUCCESS, objects);
            }
        });
    }

    private void getAllWithDrawData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                if (type.equals(LOAD_ALL)) {
                    pageCount = 1;
                }
                WithdrawInfo info = CashManager.withDrawList(pageCount);
                Object[] objects = {info, type};
                sendMainHandlerMessage(GET_WITHDRAW_SUCCESS, objects);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_ORDERS_SUCCESS:
                // Cleared whether or not data came back, so a failed page can be retried on the
                // next scroll to the end.
                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
                Object[] objectsOrder = (Object[]) msg.obj;
                IncomeInfo info = (IncomeInfo) objectsOrder[0];
                // A null result leaves the list, pageCount and nextPage unchanged and only
                // refreshes the empty tip.
                if (info != null && mIncomeList != null) {
                    String tyle = (String) objectsOrder[1];
                    if (tyle.equals(LOAD_ALL)) {
                        mIncomeList.clear();
                    }
                    // Advanced only after a successful page, so a failed request retries the same
                    // page.
                    pageCount++;
                    nextPage = info.nextpage;
                    mIncomeList.addAll(info.items);
                    setNoDataTip(mIncomeList);
                    setFootViewIsShow(nextPage, mIncomeList);
                    incomeFormListAdapter.setData(mIncomeList);
                } else {
                    setNoDataTip(mIncomeList);
                }
                break;
            case GET_WITHDRAW_SUCCESS:
                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
                Object[] objectsWithdraw = (Object[]) msg.obj;
                WithdrawInfo withdrawInfo = (WithdrawInfo) objectsWithdraw[0];
                // Same replace-or-append flow as the income case, on the withdraw list and
                // adapter.
                if (withdrawInfo != null && mWithdrawList != null) {
                    String typeName = (String) objectsWithdraw[1];
                    if (typeName.equals(LOAD_ALL)) {
                        mWithdrawList.clear();
                    }
                    pageCount++;
                    nextPage = withdrawInfo.nextpage;
                    mWithdrawList.addAll(withdrawInfo.items);
                    setNoDataTip(mWithdrawList);
                    setFootViewIsShow(nextPage, mWithdrawList);
                    withdrawCashListAdapter.setData(mWithdrawList);
                } else {
                    setNoDataTip(mWithdrawList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty or null list shows the tip and hides the whole swipe layout; any items reverse
     * this.
     */
    private void setNoDataTip(ArrayList mList) {
        if (mList != null && mList.size() > 0) {
            rl_no_data_tip.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_tip.setText(mActivity.getResources().getString(R.string.now_no_cash_data_and_to_create_tip));
            rl_no_data_tip.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility is decided in two steps, and the nextPage step overrides the bar: e.g. 5 items
     * with nextPage 1 leaves the text hidden but the bar shown, while 20 items with nextPage 0
     * shows "no more data" text with the bar hidden.
     */
    private void setFootViewIsShow(int nextPage, ArrayList mOrdersList) {
        if (mOrdersList.size() > 8) {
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

}
