/*
 * Shows a paged list of goods for one tier, from which the user picks an item for
 * GoodsSelectActivity. Creating the view starts a "load_all" request, pull-to-refresh repeats it,
 * and scrolling to the end asks for "load_more" while the last response's nextpage is 1. Requests
 * run through AsyncTaskUtils, and getGoodsListSuccess reads the page from args[0] and the load
 * type from args[1], clearing the list on "load_all" before appending. pageCount, nextPage and
 * loadingMore tie these steps together. A tap, after a one-second click check and a network check,
 * passes the tapped entry to the activity.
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
import com.mivivio.app.shop.activity.GoodsSelectActivity;
import com.mivivio.app.shop.activity.GoodsStockLogActivity;
import com.mivivio.app.shop.adapter.GoodsSelectListAdapter;
import com.mivivio.app.shop.interfaceview.IGoodsListFragmentView;
import com.mivivio.app.shop.presenter.GoodsListFragmentPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;

import java.util.ArrayList;

public class GoodsSelectListFragment extends BaseFragment implements IGoodsListFragmentView {


    /**
     * Bundle keys under which contentKey and tier_id survive recreation.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private static final String KEY_TIER_ID = "tier_id";

    private GoodsSelectActivity mActivity;
    private GoodsListFragmentPresenter mGoodsListPresenter;
    public ShareLoadUrlUtils shareLoadUrlUtils;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycle_goods;
    public GoodsSelectListAdapter goodsListAdapter;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip;
    private TextView tv_btn_add_goods;
    /**
     * Tier filter sent with every list request; set only through newInstance or saved state.
     */
    private String tier_id;

    /**
     * Footer inflated without a parent and handed to the adapter, showing the load-more progress
     * and text.
     */
    private View footView;   //底部加载
    private ProgressBar progressBar;
    private TextView tv_load;
    /**
     * Page number for the next request: reset to 1 on "load_all" and raised by one after each
     * successful response.
     */
    private int pageCount = 1;
    /**
     * Server flag from the last response; 1 allows load-more. It starts at 0, so no load-more
     * fires before the first page arrives.
     */
    private int nextPage = 0;
    /**
     * Blocks repeat load-more requests while one is pending; it is cleared only in
     * getGoodsListSuccess.
     */
    private boolean loadingMore = false;

    /**
     * Accumulates every loaded page; the same list object is passed to the adapter, so click
     * positions index into it.
     */
    private ArrayList<GoodsListInfo.item> mGoodsList = new ArrayList<>();
    private String contentKey;

    public static GoodsSelectListFragment newInstance(String tabHead, String tier_id) {
        GoodsSelectListFragment frg = new GoodsSelectListFragment();
        if (frg != null) {
            frg.contentKey = tabHead;
            frg.tier_id = tier_id;
        }
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a GoodsSelectActivity, or this cast throws ClassCastException.
        mActivity = (GoodsSelectActivity) getActivity();
        // contentKey and tier_id come back from saved state because they are set only by newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            contentKey = savedInstanceState.getString(KEY_CONTENT_KEY);
            tier_id = savedInstanceState.getString(KEY_TIER_ID);
        }
        mGoodsListPresenter = new GoodsListFragmentPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT_KEY, contentKey);
        outState.putString(KEY_TIER_ID, tier_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_all_goods, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: it inflates the footer the adapter needs and finds the views
        // that the later setup steps use.
        initView(view);
        initRecycleView();
        initListener();
        swipeRefreshLayout.setRefreshing(true);
        initData("load_all");   // 刷新数据
    }

    private void initView(View view) {
        initFootView();
        recycle_goods = view.findViewById(R.id.recycle_goods);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        rl_no_data_tip = view.findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = view.findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = view.findViewById(R.id.tv_btn_add_goods);
        ImageView icon_no_data = view.findViewById(R.id.iv_no_data_tip);
        icon_no_data.setImageResource(R.mipmap.icon_all_goods_no_data_bg);
    }

    private void initFootView() {
        // With a null parent the inflated footer has no layout params, so full-width params are
        // set by hand.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initRecycleView() {
        recycle_goods.setHasFixedSize(true);
        // 创建一个线性布局管理器
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
        // 设置布局管理器
        recycle_goods.setLayoutManager(mLayoutManger);
        recycle_goods.setItemAnimator(new DefaultItemAnimator());
        goodsListAdapter = new GoodsSelectListAdapter(mActivity, footView);
        recycle_goods.setAdapter(goodsListAdapter);
        goodsListAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The outer background task only calls initData, which posts the real work to
                // another background task.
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
            public void onLoadMore() {
                // Load-more runs only when the server said more pages exist and no load-more is
                // pending.
                if (nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    loadMoreData();
                }
            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollUp() {

            }
        });
    }

    /**
     * Public refresh; it does nothing until onViewCreated has found the views.
     */
    public void loadData() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            initData("load_all");
        }
    }

    private void loadMoreData() {
        initData("load_more");
    }

    /**
     * Runs on a background thread: "load_all" restarts at page 1, while any other type keeps
     * pageCount and waits 500 ms before calling the presenter with the current page.
     */
    public void initData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (type.equals("load_all")) {
                    pageCount = 1;
                } else {
                    SystemClock.sleep(500);
                }
                mGoodsListPresenter.getGoodsListInfo("1", tier_id, "", pageCount, type);
            }
        });
    }

    /**
     * A non-empty list hides the empty tip; a null or empty list shows the tip text and makes the
     * add button invisible while keeping its space.
     */
    private void setNoDataTip(ArrayList mList) {
        if (mList != null && mList.size() > 0) {
            rl_no_data_tip.setVisibility(View.GONE);
        } else {
            tv_no_data_tip.setText(mActivity.getResources().getString(R.string.now_no_goods_to_add_tip));
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            rl_no_data_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The item count sets visibility and the status sets the text. For example, 8 items with
     * status 1 show the spinner and "loading more", 8 items with status 0 show only "no more
     * data", and 3 items with status 0 hide the text while the spinner stays hidden.
     */
    private void setFootViewIsShow(int statu, ArrayList<GoodsListInfo.item> mShopsList) {
        if (mShopsList.size() > 5) {    // item 5个左右时才显示加载更多
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }
        if (statu == 1) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText(mActivity.getResources().getString(R.string.more_loading));
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(mActivity.getResources().getString(R.string.no_more_data));
        }

    }

    /**
     * Can be called from any thread; it dismisses the activity's loading dialog and then shows the
     * toast on the UI thread.
     */
    protected void showToastOnUiThread(final BaseActivity activity, final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadDialog();
                ToastUtil.makeText(activity, activity.getResources().getString(resId));
            }
        });
    }

    @Override
    public void showLoadDialog(int msg) {
        mActivity.showLoadDialog(msg);
    }

    @Override
    public void dismissLoadDialog() {
        mActivity.dismissLoadDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        mActivity.showToastMsg(msg);
    }

    @Override
    public void getGoodsListSuccess(Object[] args) {
        // The refresh spinner and the load-more guard are cleared before the null check, so a null
        // response still allows new requests.
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        GoodsListInfo item = (GoodsListInfo) args[0];
        // On a null response pageCount and nextPage stay as they were, and the tip reflects the
        // list already shown.
        if (item == null || mGoodsList == null) {
            setNoDataTip(mGoodsList);
            return;
        }
        if (((String) args[1]).equals("load_all")) {
            mGoodsList.clear();
        }
        // For example, "load_all" requests page 1, and success makes pageCount 2, so the next
        // "load_more" asks for page 2.
        pageCount++;
        nextPage = item.nextpage;
        mGoodsList.addAll(item.items);
        setNoDataTip(mGoodsList);
        setFootViewIsShow(nextPage, mGoodsList);
        goodsListAdapter.setData(mGoodsList);
    }

    @Override
    public void getQrShareUrl(String object) {

    }

    @Override
    public void getGoodsInfoSuccess(GoodsInfo item) {
        // A null item reports failure; otherwise the item is handed to the presenter's
        // setGoodsOnSale.
        if (item == null) {
            showToastOnUiThread(mActivity, R.string.option_fail);
            return;
        }
        mGoodsListPresenter.setGoodsOnSale(item);
    }

    @Override
    public void optionGoodsSuccess() {
        showToastOnUiThread(mActivity, R.string.option_success);
    }

    @Override
    public void optionGoodsFail() {
        showToastOnUiThread(mActivity, R.string.option_fail);
    }

    @Override
    public void deleteGoodsSuccess() {
        showToastOnUiThread(mActivity, R.string.option_success);
    }

    @Override
    public void deleteGoodsFail() {
        showToastOnUiThread(mActivity, R.string.option_fail);
    }

    @Override
    public void goToStockLogActivity(GoodsListInfo.item item) {
        Intent intent = new Intent(mActivity, GoodsStockLogActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }

    /**
     * Unlike the other result callbacks, this one shows the message directly, without posting to
     * the UI thread or dismissing the loading dialog.
     */
    @Override
    public void optionGoodsError(String msg) {
        ToastUtil.makeText(mActivity, msg);
    }

    /**
     * A click acts only when CommUtils.isCheckClickTime(1000) returns true and the device is
     * online; the position indexes mGoodsList, the same list the adapter holds.
     */
    private GoodsSelectListAdapter.OnItemClickListener mOnItemClickListener = new GoodsSelectListAdapter.OnItemClickListener() {
        public void onItemClick(View view, int position) {
            if (CommUtils.isCheckClickTime(1000)) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                    return;
                }
                mActivity.setGoodsToSelect(mGoodsList.get(position));
            }
        }
    };

}
