/*
 * Shows a paged list of stock entries for one tab of the host activity, loads the pages through a
 * presenter, and opens a detail screen when the in or sell part of an entry is tapped.
 * onViewCreated wires up the views, the adapter and the listeners, then calls loadData to start a
 * full load. initData runs the presenter request on a background runnable, and the presenter
 * reports back through getCashInfoSuccess or getCashInfoFailed. pageCount, nextPage and
 * loadingMore are shared by these paths: a success appends the page, advances pageCount and
 * records whether another page exists, and the end-of-list scroll asks for more only when that
 * flag allows it.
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
import com.mivivio.app.shop.activity.GoodsStockAnalyseActivity;
import com.mivivio.app.shop.activity.StockAnalyseInSellDetailActivity;
import com.mivivio.app.shop.adapter.StockAnalyseListAdapter;
import com.mivivio.app.shop.interfaceview.IStockAnalyseListFragmentView;
import com.mivivio.app.shop.presenter.StockAnalyseListFragmentPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsStockTimeInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeSkuInfo;

import java.util.ArrayList;

public class StockAnalyseListFragment extends BaseFragment implements IStockAnalyseListFragmentView {
    /**
     * Rows gathered across pages. Only a "load_all" result clears it; every other result appends
     * its page. The whole list goes to the adapter after each success.
     */
    private ArrayList<GoodsStockTimeInfo.item> mStockList = new ArrayList<>();

    /**
     * Page number sent with the next request. A full load resets it to 1, and each successful
     * result adds one, so after the first page it is 2 and a load-more asks for page 2.
     */
    private int pageCount = 1;
    /**
     * Holds the last nextpage value from the server. Only the value 1 lets scrolling request
     * another page and switches the footer to its loading text. It starts at 0, so no load-more
     * can happen before the first result arrives.
     */
    private int nextPage = 0;
    /**
     * Guards against overlapping load-more requests. It is set just before loadMoreData and
     * cleared on success, on failure, and when a toast message is shown.
     */
    private boolean loadingMore = false;

    /**
     * Bundle key under which contentKey is saved and restored across recreation.
     */
    private static final String KEY_CONTENT_KEY = "key";

    /**
     * Tab name passed to newInstance. "月" maps to the "month" option, "周" to "week", and any other
     * value to an empty option. It is also given to the adapter and shown in the failure toast.
     */
    private String contentKey;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip;
    private TextView tv_btn_add_goods;
    private RecyclerView recycle_goods;
    /**
     * Footer built in initFootView and handed to the adapter; setFootViewIsShow toggles its
     * progress bar and text.
     */
    private View footView;
    private ProgressBar progressBar;
    private TextView tv_load;
    public StockAnalyseListAdapter listAdapter;//自定义的适配器
    private GoodsStockAnalyseActivity mActivity;
    private StockAnalyseListFragmentPresenter fragmentPresenter;
    /**
     * A tap on the whole row does nothing. The in and sell parts of a row each open the detail
     * screen with that row's item.
     */
    private StockAnalyseListAdapter.OnItemClickListener mOnItemClickListener = new StockAnalyseListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int postion) {
        }

        @Override
        public void onItemClickIn(View view, int postion, GoodsStockTimeInfo.item touchData) {
            goToDetailActivity("in", touchData);
        }

        @Override
        public void onItemClickSell(View view, int postion, GoodsStockTimeInfo.item touchData) {
            goToDetailActivity("sell", touchData);
        }
    };

    /**
     * Starts the detail activity with the option string under "option" and the item under "item".
     * The item must be Serializable or Parcelable for putExtra to accept it.
     */
    private void goToDetailActivity(String string, GoodsStockTimeInfo.item item) {
        Intent mintent = new Intent(mActivity, StockAnalyseInSellDetailActivity.class);
        mintent.putExtra("option", string);
        mintent.putExtra("item", item);
        startActivity(mintent);
    }

    /**
     * contentKey is set on the instance rather than in an arguments bundle, so it survives
     * recreation only through onSaveInstanceState and the restore in onCreate.
     */
    public static StockAnalyseListFragment newInstance(String tabName) {
        StockAnalyseListFragment fragment = new StockAnalyseListFragment();
        if (fragment != null) {
            fragment.contentKey = tabName;
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a GoodsStockAnalyseActivity; any other activity makes this cast throw.
        mActivity = (GoodsStockAnalyseActivity) getActivity();
        // After recreation this restores contentKey, which a freshly constructed fragment would
        // leave null, before the adapter and the requests use it.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            contentKey = savedInstanceState.getString(KEY_CONTENT_KEY);
        }
        // The presenter gets this fragment as its view, and its results come back through the
        // callback methods below.
        fragmentPresenter = new StockAnalyseListFragmentPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT_KEY, contentKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_all_goods, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. initView finds the views and builds the footer that the next two
        // calls use, and loadData runs last so that results have an adapter to fill.
        initView(view);
        initRecycleView();
        initListener();
        loadData();
    }

    private void initView(View view) {
        // The footer is built first so it exists when initRecycleView hands it to the adapter; its
        // progress bar and text both start hidden.
        initFootView();
        recycle_goods = (RecyclerView) view.findViewById(R.id.recycle_goods);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rl_no_data_tip = (RelativeLayout) view.findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) view.findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView) view.findViewById(R.id.tv_btn_add_goods);
        ImageView iv_no_data_tip = (ImageView) view.findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_all_goods_no_data_bg);
    }

    private void initFootView() {
        // The footer is inflated without a parent, so its layout params are set by hand to span
        // the full width.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initRecycleView() {
        recycle_goods.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
        recycle_goods.setLayoutManager(mLayoutManger); //设置布局管理器
        recycle_goods.setItemAnimator(new DefaultItemAnimator());//设置增加或删除条目的动画
        //选择那个对应的adapter
        listAdapter = new StockAnalyseListAdapter(mActivity, footView, contentKey);
        // The adapter gets the footer and contentKey, and row taps go to mOnItemClickListener.
        recycle_goods.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private void initListener() {
        // The pull gesture is turned off; the layout is still used for its spinner, which loadData
        // shows and each callback hides.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
                // Another page is requested only when the last result reported one (nextPage 1)
                // and no load-more is running. Setting loadingMore first blocks repeated
                // end-of-list callbacks while the request is in flight.
                if (nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    loadMoreData();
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

    /**
     * Public entry for a full reload. It does nothing until initView has found the refresh layout.
     */
    public void loadData() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            initData("load_all");
        }
    }

    //加载更多
    private void loadMoreData() {
        initData("load_more");
    }

    /**
     * Runs through AsyncTaskUtils, and the presenter answers through the callbacks. type is passed
     * through so the result can tell a reload from an appended page.
     */
    private void initData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A full load restarts at page 1. A load-more keeps the current pageCount and
                // first sleeps 500 ms on the background thread.
                if (type.equals("load_all")) pageCount = 1;
                else SystemClock.sleep(500);
                String option = "";
                // contentKey must be non-null here or equals throws. For example, "周" gives option
                // "week".
                if (contentKey.equals("月")) {
                    option = "month";
                } else if (contentKey.equals("周")) {
                    option = "week";
                }
                fragmentPresenter.getStockListInfo(pageCount, type, option);
            }
        });
    }

    @Override
    public void getCashInfoSuccess(Object[] obj) {
        // The spinner and the load-more guard are reset before the null check, so a null result
        // still ends the loading state.
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        GoodsStockTimeInfo mInfo = (GoodsStockTimeInfo) obj[0];
        // A null result leaves the list, the page counter and the footer unchanged.
        if (mInfo == null) return;
        // obj[1] carries the request type. "load_all" replaces the list instead of appending to
        // it.
        String type = (String) obj[1];
        if (type.equals("load_all")) {
            mStockList.clear();
        }
        // After a reload pageCount goes from 1 to 2, and each further load-more adds one more.
        pageCount++;
        nextPage = mInfo.nextpage;
        // mInfo.items must be non-null for addAll.
        mStockList.addAll(mInfo.items);
        setFootViewIsShow(nextPage, mStockList);
        // The adapter is given the same list instance each time.
        listAdapter.setData(mStockList);
    }

    @Override
    public void getCashInfoFailed() {
        // pageCount is left as it is, so the next load-more asks for the same page again. The
        // toast names the tab.
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        ToastUtil.makeText(mActivity, "获取" + contentKey + "数据失败");
    }

    @Override
    public void getDetailSuccess(ArrayList<GoodsStockTimeSkuInfo> arrayList) {

    }

    /**
     * Shows the empty-state panel, with the add button hidden, when the list is null or empty;
     * otherwise it hides the panel.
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
     * Works in two steps. First, the footer appears only when more than 5 rows are loaded. Then
     * nextPage sets the spinner and the text: with 8 rows and nextPage 1 it shows the spinner and
     * the loading text, and with nextPage 0 it shows only the no-more text. The second step sets
     * spinner visibility regardless of the first, so 3 rows with nextPage 1 show the spinner while
     * the text stays hidden.
     */
    private void setFootViewIsShow(int nextPage, ArrayList mShopsList) {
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
    public void showLoadDialog(int tipId) {
        // Loading dialogs are delegated to the host activity.
        mActivity.showLoadDialog(tipId);
    }

    @Override
    public void dismissLoadDialog() {
        mActivity.dismissLoadDialog();
    }

    @Override
    public void showToastMsg(String tipMsg) {
        // Clears loadingMore, so a message from the presenter also ends a pending load-more.
        loadingMore = false;
        mActivity.showToastMsg(tipMsg);
    }
}
