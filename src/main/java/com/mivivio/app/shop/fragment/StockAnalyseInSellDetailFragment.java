/*
 * Shows a paged list of stock entries for one time range (item.st to item.et) and one tab
 * (option), and opens a per-goods detail dialog. Page requests go to
 * StockAnalyseDetailListFragmentPresenter on background threads, and results come back through the
 * IStockAnalyseListFragmentView callbacks. On success, rows are appended to mStockList and the
 * adapter, the empty tip and the footer are refreshed. pageCount, nextPage and loadingMore are
 * shared between the scroll listener, initData and the callbacks to decide which page to ask for
 * and when. A detail click stores the goods in mGoodsInfo and asks the presenter for SKU rows;
 * getDetailSuccess then shows them as a plain list or as a color-by-size table.
 */
package com.mivivio.app.shop.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.StockAnalyseInSellDetailActivity;
import com.mivivio.app.shop.adapter.StockAnalyseDetailListAdapter;
import com.mivivio.app.shop.adapter.VHTableAdapter;
import com.mivivio.app.shop.interfaceview.IStockAnalyseListFragmentView;
import com.mivivio.app.shop.presenter.StockAnalyseDetailListFragmentPresenter;
import com.mivivio.app.shop.view.vhtableview.VHTableView;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeDetailInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeInfo;
import com.mivivio.mark.model.entity.GoodsStockTimeSkuInfo;
import com.mivivio.mark.model.entity.ShareInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list view interface so the presenter can report page data, SKU details, loading
 * dialogs and messages back to this fragment.
 */
public class StockAnalyseInSellDetailFragment extends BaseFragment implements IStockAnalyseListFragmentView {

    /**
     * Bundle keys under which option and item are kept across fragment recreation.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private static final String KEY_CONTENT_INFO = "info";

    private StockAnalyseInSellDetailActivity mActivity;
    private View footView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycle_goods;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip;
    private TextView tv_btn_add_goods;
    public StockAnalyseDetailListAdapter listAdapter;

    /**
     * Page number sent with the next request: reset to 1 by load_all and advanced after each
     * successful page, so after a first load_all succeeds it is 2 and the next load_more asks for
     * page 2.
     */
    private int pageCount = 1;
    /**
     * Copied from the last response's nextpage; 1 means more pages exist. It starts at 0, so
     * scrolling cannot trigger load_more before the first page arrives.
     */
    private int nextPage = 0;
    /**
     * Blocks overlapping load_more requests; set in onLoadMore and cleared by the success, failure
     * and toast callbacks.
     */
    private boolean loadingMore = false;
    /**
     * Holds every page loaded so far; this same list instance is handed to the adapter.
     */
    private ArrayList<GoodsStockTimeDetailInfo.item> mStockList = new ArrayList<GoodsStockTimeDetailInfo.item>();

    private ProgressBar progressBar;
    private TextView tv_load;
    /**
     * Tab name passed to the presenter and adapter; "in" selects inbound titles and strings, and
     * any other value selects the sold ones.
     */
    private String option;
    /**
     * Time-range entry whose st and et bound every list request and which is passed to getDetail;
     * it must be non-null before initData runs.
     */
    private GoodsStockTimeInfo.item item;
    private CommonDialog commonDialog;
    private StockAnalyseDetailListFragmentPresenter fragmentPresenter;
    /**
     * Goods whose detail was last requested; showDetailDialog reads its goodstype, so it must be
     * set before getDetailSuccess arrives.
     */
    private GoodsInfo mGoodsInfo;
    private VHTableAdapter tableAdapter;

    /**
     * The values are stored in plain fields, not in arguments, so they survive recreation only
     * through onSaveInstanceState and the restore in onCreate.
     */
    public static StockAnalyseInSellDetailFragment newInstance(String tabName, GoodsStockTimeInfo.item item){
        StockAnalyseInSellDetailFragment fragment = new StockAnalyseInSellDetailFragment();
        if (fragment != null) {
            fragment.option = tabName;
            fragment.item = item;
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be StockAnalyseInSellDetailActivity, or this cast throws
        // ClassCastException.
        mActivity = (StockAnalyseInSellDetailActivity) getActivity();
        // Saved values override whatever newInstance set, so a recreated fragment queries the same
        // tab and range.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            option = savedInstanceState.getString(KEY_CONTENT_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_INFO)) {
            item = (GoodsStockTimeInfo.item) savedInstanceState.getSerializable(KEY_CONTENT_INFO);
        }
        // The presenter is created here, before onViewCreated runs, because loadData calls it
        // right after the views are set up.
        fragmentPresenter = new StockAnalyseDetailListFragmentPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT_KEY, option);
        outState.putSerializable(KEY_CONTENT_INFO, item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_all_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView builds footView before initRecycleView gives it to the adapter,
        // and loadData comes last because it needs swipeRefreshLayout.
        initView(view);
        initRecycleView();
        initListener();
        loadData();
    }

    private void initView(View view) {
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
        // The footer is inflated without a parent, so it gets explicit layout params; its progress
        // bar and text stay hidden until setFootViewIsShow runs after the first page.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.item_buy_order_footer, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(layoutParams);

        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);

        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initRecycleView() {
        recycle_goods.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
        recycle_goods.setLayoutManager(mLayoutManger);
        recycle_goods.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the footer view and the tab name.
        listAdapter = new StockAnalyseDetailListAdapter(mActivity, footView, option);
        recycle_goods.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private void initListener() {
        // The pull gesture is turned off; loadData still shows the spinner by calling
        // setRefreshing directly.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh handler posts to a background thread, and initData then posts its
                // own background task.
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
                // More data is requested only if the last response reported another page and no
                // load_more is already in flight.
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
     * Does nothing before the views exist (swipeRefreshLayout null); otherwise it shows the
     * spinner and reloads from page 1.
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
     * Both request types run off the UI thread. load_all resets pageCount to 1; load_more first
     * sleeps 500 ms. The type string goes through the presenter and returns as objects[1] in
     * getCashInfoSuccess.
     */
    private void initData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (type.equals("load_all")) {
                    pageCount = 1;
                } else {
                    SystemClock.sleep(500);
                }
                fragmentPresenter.getStockListInfo(pageCount, type, option, item.st, item.et);
            }
        });
    }

    @Override
    public void getCashInfoSuccess(Object[] objects) {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;

        GoodsStockTimeDetailInfo stockListInfo = (GoodsStockTimeDetailInfo)objects[0];
        if (stockListInfo == null) {
            setNoDataTip(mStockList);
        } else {
            String type = (String)objects[1];

            // Clearing happens only on a full reload, so appended pages stay put until the next
            // load_all.
            if (type.equals("load_all")) {
                mStockList.clear();
            }
            pageCount ++;
            nextPage = stockListInfo.nextpage;
            mStockList.addAll(stockListInfo.items);

            setNoDataTip(mStockList);
            setFootViewIsShow(nextPage, mStockList);

            if (type.equals("load_all")) {
                listAdapter.setData(mStockList);
            } else {
                // For load_more the adapter is given the full list plus the count of rows just
                // appended.
                listAdapter.setDataSize(mStockList, stockListInfo.items.size());
            }
        }
    }

    @Override
    public void getCashInfoFailed() {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        ToastUtil.makeText(mActivity, "获取数据失败");
    }

    @Override
    public void getDetailSuccess(final ArrayList<GoodsStockTimeSkuInfo> list) {
        showDetailDialog(list);
    }

    /**
     * Builds a new dialog on each call and keeps it in commonDialog for dismissDetailDialog. Title
     * and tip come from option; an empty mGoodsInfo.goodstype gives the plain list, and otherwise
     * the table is built on a background thread.
     */
    private void showDetailDialog(final ArrayList<GoodsStockTimeSkuInfo> list) {
        commonDialog = new CommonDialog(mActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_stock_analyse_detail);
        final TextView tv_stock_tip = (TextView) commonDialog.findViewById(R.id.tv_stock_tip);
        final TextView dialog_title = (TextView)commonDialog.findViewById(R.id.dialog_title);
        final VHTableView vht_table = (VHTableView) commonDialog.findViewById(R.id.vht_table);
        ScrollView scroll_view = (ScrollView) commonDialog.findViewById(R.id.scroll_view);
        LinearLayout ll_type_content = (LinearLayout) commonDialog.findViewById(R.id.ll_type_content);

        if (option.equals("in")) {
            dialog_title.setText("入库商品详情");
            tv_stock_tip.setText(Html.fromHtml(mActivity.getResources().getString(R.string.goods_stock_analyse_tip)));
        } else {
            dialog_title.setText("卖出商品详情");
            tv_stock_tip.setText(Html.fromHtml(mActivity.getResources().getString(R.string.goods_stock_analyse_tip_red)));
        }

        if(TextUtils.isEmpty(mGoodsInfo.goodstype)) { // 普通列表
            initList(scroll_view, ll_type_content, list);
        } else { // 表格
            vht_table.setVisibility(View.VISIBLE);
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    initTable(vht_table, list);
                }
            });
        }

        ImageView iv_delete = (ImageView) commonDialog.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDetailDialog();
            }
        });
    }

    /**
     * Adds one row per SKU but skips any whose one or two equals "0"; both must be non-null here.
     * On the non-"in" tab, minus signs are stripped, so "-3" shows as "3".
     */
    private void initList(ScrollView scroll_view, LinearLayout ll_type_content, ArrayList<GoodsStockTimeSkuInfo> list) {
        scroll_view.setVisibility(View.VISIBLE);

        for(int i = 0; i < list.size(); i++) {
            GoodsStockTimeSkuInfo stockTimeSkuInfo = list.get(i);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_textview_stock_analyse_detail, null);
            if (!stockTimeSkuInfo.one.equals("0") && !stockTimeSkuInfo.two.equals("0")) {
                TextView tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
                TextView tv_stock = (TextView) view.findViewById(R.id.tv_stock);

                tv_goods_type.setText(stockTimeSkuInfo.option_name);
                if (option.equals("in")) {
                    tv_stock.setText(Html.fromHtml(mActivity.getResources().getString(R.string.goods_stock_analyse, stockTimeSkuInfo.one, stockTimeSkuInfo.two)));
                } else {
                    tv_stock.setText(Html.fromHtml(mActivity.getResources().getString(R.string.goods_stock_analyse_red, stockTimeSkuInfo.one.replace("-", ""), stockTimeSkuInfo.two.replace("-", ""))));
                }
                ll_type_content.addView(view);
            }
        }
    }

    /**
     * Runs off the UI thread. It parses each SKU's option_name as JSON into distinct color and
     * size titles, with a missing key giving an empty title. SKUs with an empty or "0" one or two
     * are skipped, and a parse failure is printed and skipped. Example: {"color":"red","size":"M"}
     * and {"color":"blue","size":"M"} give colors [red, blue] and sizes [M].
     */
    private void initTable(final VHTableView vht_table, final ArrayList<GoodsStockTimeSkuInfo> list) {
        ArrayList<String> colorTitle = new ArrayList<>();
        ArrayList<String> sizeTitle = new ArrayList<>();
        final ArrayList<ArrayList<String>> content ;

        for(GoodsStockTimeSkuInfo stockTimeSkuInfo : list) {
            String color = "";
            String size = "";
            try {
                // 过滤出错商品
                if (!TextUtils.isEmpty(stockTimeSkuInfo.one) && !TextUtils.isEmpty(stockTimeSkuInfo.two)) {
                    if (!stockTimeSkuInfo.one.equals("0") && !stockTimeSkuInfo.two.equals("0")) {
                        JSONObject jsonObject = new JSONObject(stockTimeSkuInfo.option_name);
                        if (jsonObject.has("color")) {
                            color = jsonObject.getString("color");
                        }
                        if (jsonObject.has("size")) {
                            size = jsonObject.getString("size");
                        }
                        // Colors keep first-seen order, while each new size after the first is
                        // placed at the position returned by the presenter's getIndexInsert.
                        if (!colorTitle.contains(color)) {
                            colorTitle.add(color);
                        }

                        if (!sizeTitle.contains(size)) {
                            if (sizeTitle.size() > 0) {
                                int index = fragmentPresenter.getIndexInsert(size, sizeTitle);
                                sizeTitle.add(index, size);
                            } else {
                                sizeTitle.add(size);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final ArrayList<String> title = fragmentPresenter.getTitleData(colorTitle);
        // The full SKU list, including skipped entries, is passed to the presenter along with both
        // title lists.
        content = fragmentPresenter.getContentData(colorTitle, sizeTitle, list, option);

        // The adapter is created and attached on the UI thread because it touches views.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tableAdapter = new VHTableAdapter(mActivity, title, content);
                vht_table.setAdapter(tableAdapter);
            }
        });
    }

    private StockAnalyseDetailListAdapter.OnItemClickListener mOnItemClickListener = new StockAnalyseDetailListAdapter.OnItemClickListener() {
        // Created on the first share click and reused for later ones.
        private ShareLoadUrlUtils shareLoadUrlUtils;

        @Override
        public void onItemClick(View view, int position, GoodsInfo goodsInfo) {
            // The click is handled only when CommUtils.isCheckClickTime(1000) returns true; with
            // no connection, a network error toast is shown instead.
            if (CommUtils.isCheckClickTime(1000)) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                } else {
                    toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, goodsInfo);

                }
            }
        }

        // Fills a ShareInfo with the goods' shop and goods ids and passes it to shareLink with the
        // given share type (PREVIEW from onItemClick).
        private void toClickShareLink(ShareLoadUrlUtils.ShareType share, GoodsInfo goodsInfo) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.shopId = goodsInfo.shop_id;
            shareInfo.goodsId = goodsInfo.goods_id;
            if (shareLoadUrlUtils == null) {
                shareLoadUrlUtils = new ShareLoadUrlUtils(mActivity);
            }
            shareLoadUrlUtils.shareLink(share, shareInfo);
        }

        /**
         * 查看库存详情
         */
        @Override
        public void onClickDetail(View v, int position, GoodsInfo goodsInfo) {
            // Stored before the request because the dialog built in getDetailSuccess reads
            // goodstype from it.
            mGoodsInfo = goodsInfo;
            fragmentPresenter.getDetail(item, goodsInfo, option);
        }
    };

    /**
     * Dismisses and clears the dialog only while it is showing; a dialog that is not showing keeps
     * its reference.
     */
    public void dismissDetailDialog(){
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * A null or empty list shows the empty tip with the add button INVISIBLE, which keeps its
     * layout space; otherwise the tip is hidden.
     */
    private void setNoDataTip(ArrayList mList) {
        if (mList == null || mList.size() <= 0) {
            tv_no_data_tip.setText(mActivity.getResources().getString(R.string.now_no_diary_to_add_tip));
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            rl_no_data_tip.setVisibility(View.VISIBLE);
        } else {
            rl_no_data_tip.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field. The first block shows the bar and text when there are more
     * than 5 rows; the second then resets the bar and text from nextPage. Example: 3 rows with
     * nextPage 1 leaves the bar visible but the text gone, and 8 rows with nextPage 0 shows only
     * "no more data".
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
    public void showLoadDialog(int tip) {
        // Loading dialogs are drawn by the host activity.
        mActivity.showLoadDialog(tip);
    }

    @Override
    public void dismissLoadDialog() {
        mActivity.dismissLoadDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        // Clearing the flag means a message from the presenter also unblocks the next load-more.
        loadingMore = false;
        mActivity.showToastMsg(msg);
    }
}
