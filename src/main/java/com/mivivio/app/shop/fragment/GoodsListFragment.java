/*
 * Shows a paged, pull-to-refresh list of goods for one tier inside GoodsListActivity and hands
 * each item action (details, share, preview, QR, on/off sale, delete, stock log) to a presenter. A
 * load runs initData, then a background runnable, then presenter.getGoodsListInfo, and the result
 * arrives in getGoodsListSuccess together with the load type. That callback resets or appends to
 * mGoodsList and updates the footer and the empty-list tip. pageCount, nextPage and loadingMore
 * are shared by the scroll listener, initData and that callback. Item clicks index mGoodsList by
 * adapter position, so the adapter must always be fed from that same list.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsInfoActivity;
import com.mivivio.app.shop.activity.GoodsListActivity;
import com.mivivio.app.shop.activity.GoodsStockLogActivity;
import com.mivivio.app.shop.adapter.GoodsListAdapter;
import com.mivivio.app.shop.interfaceview.IGoodsListActivity;
import com.mivivio.app.shop.interfaceview.IGoodsListFragmentView;
import com.mivivio.app.shop.presenter.GoodsListFragmentPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonPopupwindow;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.ShareInfo;

import java.util.ArrayList;

public class GoodsListFragment extends BaseFragment implements IGoodsListFragmentView{
    /**
     * Bundle keys used to save and restore contentKey and tier_id.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private static final String KEY_TIER_ID = "tier_id";
    /**
     * Page number sent with the next request. It starts at 1, goes back to 1 on every "load_all"
     * and is incremented after each successful response.
     */
    private int pageCount = 1;
    /**
     * Copied from the response's nextpage. Only the value 1 lets scrolling to the end request
     * another page, and it also picks the footer text.
     */
    private int nextPage = 0;
    /**
     * Guards against a second load-more request while one is pending. It is set before
     * loadMoreData and cleared only in getGoodsListSuccess.
     */
    private boolean loadingMore = false;
    private RecyclerView recycle_goods;
    public GoodsListAdapter goodsListAdapter;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip;
    private GoodsListActivity mActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_btn_add_goods;
    private String contentKey;
    /**
     * Footer row given to the adapter. It shows a spinner and a loading or no-more-data text.
     */
    private View footView;
    private ProgressBar progressBar;
    private TextView tv_load;
    private String tier_id;
    private CommonPopupwindow window;
    private MaterialDialog materialDialog;
    public ShareLoadUrlUtils shareLoadUrlUtils;
    private GoodsListFragmentPresenter mGoodsListPresenter;
    private IGoodsListActivity iGoodsListViewListener;
    /**
     * All pages loaded so far, in order. Click positions from the adapter index into this list.
     */
    private ArrayList<GoodsListInfo.item> mGoodsList = new ArrayList<>();

    /**
     * Fields are set directly rather than through arguments. contentKey and tier_id survive a
     * recreate, via onSaveInstanceState; the listener is lost if the system rebuilds the
     * fragment.
     */
    public static GoodsListFragment newInstance(String tabName, String tier_id, IGoodsListActivity mainActivity) {
        GoodsListFragment fragment = new GoodsListFragment();
        if (fragment != null) {
            fragment.contentKey = tabName;
            fragment.tier_id = tier_id;
            fragment.iGoodsListViewListener = mainActivity;
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a GoodsListActivity, or this cast throws a
        // ClassCastException.
        mActivity = (GoodsListActivity) getActivity();
        // After a recreate, the saved values replace whatever newInstance set.
        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            contentKey = savedInstanceState.getString(KEY_CONTENT_KEY);
        }
        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_TIER_ID)) {
            tier_id = savedInstanceState.getString(KEY_TIER_ID);
        }
        // The presenter reports back through this fragment's IGoodsListFragmentView methods.
        mGoodsListPresenter = new GoodsListFragmentPresenter(this);
        shareLoadUrlUtils = new ShareLoadUrlUtils(mActivity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT_KEY, contentKey);
        outState.putString(KEY_TIER_ID, tier_id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_all_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView creates footView and finds the views that initRecycleView and
        // initListener use.
        initView(view);
        initRecycleView();
        initListener();
        // The spinner stays on until getGoodsListSuccess turns it off.
        swipeRefreshLayout.setRefreshing(true);
        initData("load_all");
    }

    private void initView(View view){
        // Runs before the adapter is built so that footView exists when it is passed in.
        initFootView();
        recycle_goods = (RecyclerView) view.findViewById(R.id.recycle_goods);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rl_no_data_tip = (RelativeLayout) view.findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) view.findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView)view. findViewById(R.id.tv_btn_add_goods);
        ((ImageView) view.findViewById(R.id.iv_no_data_tip)).setImageResource(R.mipmap.icon_all_goods_no_data_bg);
    }

    private void initFootView() {
        // It is inflated with no parent, so the next line sets its width and height itself.
        footView= LayoutInflater.from(mActivity).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        // The footer stays blank until the first response decides what it shows.
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }
    private void initRecycleView(){
        recycle_goods.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity) ;
        recycle_goods.setLayoutManager(mLayoutManger);
        recycle_goods.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives footView and shows it as the footer row.
        goodsListAdapter = new GoodsListAdapter(mActivity,footView);
        recycle_goods.setAdapter(goodsListAdapter);
        goodsListAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        // A pull gives a full reload: page 1 replaces the list.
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

        recycle_goods.addOnScrollListener(new EndLessOnScrollListener(){
            @Override
            public void onLoadMore() {
                // Loads more only when the server reported more pages (nextPage 1) and no
                // load-more request is already pending.
                if(nextPage == 1 && !loadingMore){
                    loadingMore = true;
                    loadMoreData();
                }
            }

            @Override
            public void onScrollUp() {
                if(iGoodsListViewListener != null)
                    iGoodsListViewListener.toScrollUp();
            }

            @Override
            public void onScrollDown() {
                if(iGoodsListViewListener != null)
                    iGoodsListViewListener.toScrollDown();
            }
        });
    }

    /**
     * Public reload used by refreshFragmentData. Before onViewCreated, swipeRefreshLayout is null
     * and nothing happens.
     */
    public void loadData(){
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(true);
            initData("load_all");
        }
    }

    private void loadMoreData(){initData("load_more");}

    /**
     * "load_all" resets pageCount to 1, and any other type loads the current pageCount. The type
     * is passed to the presenter and comes back as objects[1] in getGoodsListSuccess.
     */
    public void initData(final String type){
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if(type.equals("load_all")){
                    pageCount = 1;
                }else{
                    // The 500 ms pause runs on the background thread, so the UI stays responsive.
                    SystemClock.sleep(500);
                }
                mGoodsListPresenter.getGoodsListInfo(tier_id,"",pageCount,type);
            }
        });
    }

    /**
     * A null or empty list shows the no-goods tip. The add button is set INVISIBLE, so it keeps
     * its space but cannot be seen.
     */
    private void setNoDataTip(ArrayList mList){
        if (mList != null && mList.size() > 0) {
            rl_no_data_tip.setVisibility(View.GONE);
        }else{
            tv_no_data_tip.setText(mActivity.getResources().getString(R.string.now_no_goods_to_add_tip));
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            rl_no_data_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The list size decides whether both footer views are shown, then nextPage decides the spinner
     * and the text. Example: with 3 items and nextPage 1, both views are first hidden, then the
     * spinner is shown while tv_load stays GONE with its text set.
     */
    private void setFootViewIsShow(int nextPage,ArrayList<GoodsListInfo.item> mShopsList){
        if (mShopsList.size() > 5){
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }
        if(nextPage == 1){
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText(mActivity.getResources().getString(R.string.more_loading));
        }else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(mActivity.getResources().getString(R.string.no_more_data));
        }
    }

    /**
     * Builds a new popup on each call. Which actions are visible depends on the item's sale state,
     * and the stock-log option keeps its layout visibility.
     */
    private void showPopuView(View view,GoodsListInfo.item item){
        window = new CommonPopupwindow(mActivity, R.layout.popupwindow);
        View popupView = window.initPopupwindow();
        TextView tv_to_up_goods = (TextView) popupView.findViewById(R.id.tv_to_up_goods);
        TextView tv_to_down_goods = (TextView) popupView.findViewById(R.id.tv_to_down_goods);
        TextView tv_to_delete_goods = (TextView) popupView.findViewById(R.id.tv_to_delete_goods);
        TextView tv_to_log_goods = (TextView) popupView.findViewById(R.id.tv_to_log_goods);

        // isOnSale is compared as the string "1", and a null value would throw here. Items on sale
        // get the take-down action, and all others get delete and put-up.
        if (item.isOnSale.equals("1")) {
            tv_to_down_goods.setVisibility(View.VISIBLE);
        } else {
            tv_to_delete_goods.setVisibility(View.VISIBLE);
            tv_to_up_goods.setVisibility(View.VISIBLE);
        }
        window.showPopuView(view, 2);

        tv_to_up_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                // Put-up and take-down take the same path: the presenter fetches the details, then
                // getGoodsInfoSuccess passes them to setGoodsOnSale.
                mGoodsListPresenter.getGoodsInfo(item);
            }
        });

        tv_to_down_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                mGoodsListPresenter.getGoodsInfo(item);
            }
        });

        tv_to_delete_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                // Deletion needs a confirmation dialog first.
                showDeleteDialog(item,R.string.queren_delete);
            }
        });

        tv_to_log_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                mGoodsListPresenter.goToStockLogActivity(item);
            }
        });
    }

    /**
     * Overwrites the id, title, content, image and model fields of the given ShareInfo with the
     * item's values, then shares it by the given type.
     */
    public void toClickShareLink(ShareLoadUrlUtils.ShareType shareType, final GoodsListInfo.item item, ShareInfo shareInfo){
        shareInfo.shopId = item.shop_id;
        shareInfo.goodsId = item.goods_id;
        shareInfo.title = item.name;
        shareInfo.content = item.name;
        shareInfo.imgUrl = item.image;
        shareInfo.model = item.model;
        shareInfo.imageList = item.getImageList();
        shareLoadUrlUtils.shareLink(shareType, shareInfo);
    }

    /**
     * A null or empty url leaves shopUrl at its default on the new ShareInfo.
     */
    public void toClickShareLink(ShareLoadUrlUtils.ShareType shareType, final GoodsListInfo.item item, String url){
        ShareInfo shareInfo = new ShareInfo();
        if(!TextUtils.isEmpty(url)){
            shareInfo.shopUrl = url;
        }
        toClickShareLink(shareType, item,shareInfo);
    }

    private GoodsListAdapter.OnItemClickListener mOnItemClickListener = new GoodsListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Details, preview and QR clicks pass through CommUtils.isCheckClickTime(1000) first.
            // Share and more clicks do not.
            if(CommUtils.isCheckClickTime(1000)){
                if(!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                }else {
                    Intent intent = new Intent(mActivity, GoodsInfoActivity.class);
                    intent.putExtra("isNew", false);
                    intent.putExtra("shopId", mGoodsList.get(position).shop_id);
                    intent.putExtra("goodsId", mGoodsList.get(position).goods_id);
                    // The request goes through the activity, so the result (request code 119)
                    // reaches the activity, not this fragment.
                    mActivity.startActivityForResult(intent, 119);
                }
            }
        }

        @Override
        public void onShareClick(View view, int position) {
            if(!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity, R.string.net_error);
            }else {
                // The item is kept on the activity so the activity's share panel knows what to
                // share.
                mActivity.mClickShareItem = mGoodsList.get(position);
                mActivity.valueAnimatorHelper.showChangeLayout(true);
            }
        }

        @Override
        public void onPreviewClick(View view, int position) {
            if(CommUtils.isCheckClickTime(1000)){
                if(!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                }else {
                    toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, mGoodsList.get(position), "");
                }
            }
        }

        @Override
        public void onQrClick(View view, int position) {
            if(CommUtils.isCheckClickTime(1000)){
                if(!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                }else {
                    // The item is stored first because getQrShareUrl later reads
                    // mActivity.mClickShareItem when the presenter returns the URL.
                    mActivity.mClickShareItem = mGoodsList.get(position);
                    mGoodsListPresenter.getQrUrl();
                }
            }
        }

        @Override
        public void onMoreClick(View view, int position) {
            if(!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity, R.string.net_error);
            }else {
                showPopuView(view, mGoodsList.get(position));
            }
        }
    };

    /**
     * id is the string resource for the dialog message. Only the positive button calls
     * deleteGoodsInfo, and both buttons close the dialog.
     */
    public void showDeleteDialog(final GoodsListInfo.item item, int id){
        materialDialog = new MaterialDialog.Builder(mActivity)
                .content(getResources().getString(id))
                .positiveText(getResources().getString(R.string.ok))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismissDeleteDialog();
                        mGoodsListPresenter.deleteGoodsInfo(item);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismissDeleteDialog();
                    }
                })
                .show();
    }

    private void dismissDeleteDialog(){
        if(materialDialog != null && materialDialog.isShowing())
            materialDialog.dismiss();
    }

    /**
     * Reloads the tab the activity currently shows, which need not be this fragment. A wrong index
     * or type throws, and the exception is printed and swallowed.
     */
    private void refreshFragmentData() {
        try{
            GoodsListFragment goodsListFragment = (GoodsListFragment) mActivity.mTabContents.get(mActivity.currentPositionPage);
            if(goodsListFragment != null){
                goodsListFragment.loadData();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Can be called from any thread. It posts to the UI thread, closes the activity's loading
     * dialog and then shows the message.
     */
    protected void showToastOnUiThread(final GoodsListActivity activity, final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadDialog();
                ToastUtil.makeText(activity,activity.getResources().getString(resId));
            }
        });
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
        mActivity.showToastMsg(msg);
    }

    @Override
    public void getGoodsListSuccess(Object[] objects) {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        // objects[0] holds the page data and objects[1] the load type string passed to initData.
        GoodsListInfo goodsListInfo = (GoodsListInfo) objects[0];
        if (goodsListInfo != null && mGoodsList != null) {
            if(((String) objects[1]).equals("load_all")){
                mGoodsList.clear();
            }
            // Example: "load_all" requests page 1 and this makes pageCount 2, so the next
            // "load_more" requests page 2 and leaves pageCount at 3.
            pageCount++;
            nextPage = goodsListInfo.nextpage;
            mGoodsList.addAll(goodsListInfo.items);
            setNoDataTip(mGoodsList);
            setFootViewIsShow(nextPage, mGoodsList);
            goodsListAdapter.setData(mGoodsList);
        }else{
            setNoDataTip(mGoodsList);
        }
    }

    @Override
    public void getGoodsInfoSuccess(GoodsInfo goodsInfo) {
        // Null details end the on/off-sale action with a failure toast.
        if(goodsInfo == null){
            showToastOnUiThread(mActivity, R.string.option_fail);
        }else{
            mGoodsListPresenter.setGoodsOnSale(goodsInfo);
        }
    }

    @Override
    public void optionGoodsSuccess() {
        showToastOnUiThread(mActivity, R.string.option_success);
        // After a change succeeds, the visible tab is reloaded so the new state shows.
        refreshFragmentData();
    }

    @Override
    public void optionGoodsFail() {
        showToastOnUiThread(mActivity, R.string.option_fail);
    }

    @Override
    public void deleteGoodsSuccess() {
        showToastOnUiThread(mActivity, R.string.option_success);
        refreshFragmentData();
    }

    @Override
    public void deleteGoodsFail() {
        showToastOnUiThread(mActivity, R.string.option_fail);
    }

    @Override
    public void goToStockLogActivity(GoodsListInfo.item item) {
        Intent intent = new Intent(mActivity, GoodsStockLogActivity.class);
        intent.putExtra("item", item);
        // Opens the stock log through the fragment's own startActivity, with the item passed as
        // the "item" extra.
        startActivity(intent);
    }

    @Override
    public void optionGoodsError(String obj) {
        ToastUtil.makeText(mActivity,obj);
    }

    @Override
    public void getQrShareUrl(String obj) {
        // An empty URL reaches toClickShareLink as "" and leaves shopUrl unset.
        if(TextUtils.isEmpty(obj)){
            toClickShareLink(ShareLoadUrlUtils.ShareType.QR, mActivity.mClickShareItem, "");
        }else{
            toClickShareLink(ShareLoadUrlUtils.ShareType.QR, mActivity.mClickShareItem, obj);
        }
    }
}
