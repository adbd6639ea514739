/*
 * Fills the base search screen with goods results. initData runs a presenter request on a
 * background task, choosing one of two presenter calls by the condition field. The ISearchSKUView
 * callbacks add each page to one of two lists, update the paging state the base class shares, and
 * refresh the adapter. Tapping a row opens a preview link for that shop and goods id. onDestroy
 * nulls the presenter and the lists, so late callbacks and background tasks stop early.
 */
package com.mivivio.app.shop.activity;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.GoodsSKUSearchAdapter;
import com.mivivio.app.shop.interfaceview.ISearchSKUView;
import com.mivivio.app.shop.presenter.SearchSKUPresenter;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.GoodsSkuSearchInfo;
import com.mivivio.mark.model.entity.ShareInfo;

import java.util.ArrayList;

public class SearchSKUGoodsActivity extends SearchSKUBaseActivity implements ISearchSKUView {

    /**
     * Created when the field is initialised, with this activity as its view; onDestroy nulls it.
     */
    private SearchSKUPresenter mGoodsListPresenter = new SearchSKUPresenter(this);

    /**
     * Two separate lists back the two kinds of result; the adapter is given whichever list was
     * filled last.
     */
    private ArrayList<GoodsSkuSearchInfo.item> mGoodsSKUList = new ArrayList<>();
    private GoodsSKUSearchAdapter goodsListAdapter;
    private ArrayList<GoodsListInfo.item> mGoodsInfoList = new ArrayList<>();
    private ShareLoadUrlUtils shareLoadUrlUtils;

    @Override
    protected void initChildAdapter() {
        goodsListAdapter = new GoodsSKUSearchAdapter(this, footView);
        recycle_search.setAdapter(goodsListAdapter);
        goodsListAdapter.setOnItemClickListener(mOnItemClickListener);
        initListener();
    }

    private GoodsSKUSearchAdapter.OnItemClickListener mOnItemClickListener = new GoodsSKUSearchAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, String shopId, String goodsId) {
            // Runs only when CommUtils.isCheckClickTime(1000) lets the tap through. With no
            // network it shows an error toast instead of opening the link.
            if (CommUtils.isCheckClickTime(1000)) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(SearchSKUGoodsActivity.this, R.string.net_error);
                } else {
                    toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, shopId, goodsId);
                }
            }
        }
    };

    private void toClickShareLink(ShareLoadUrlUtils.ShareType shareType, String shopId, String goodsId) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shopId = shopId;
        shareInfo.goodsId = goodsId;

        // The share helper is created on first use and reused for later taps.
        if (shareLoadUrlUtils == null) {
            shareLoadUrlUtils = new ShareLoadUrlUtils(this);
        }
        shareLoadUrlUtils.shareLink(shareType, shareInfo);
    }

    private void initListener() {
    }

    /**
     * 加载列表数据
     *
     * @param type 加载类型（load_all / load_more）
     */
    @Override
    protected void initData(String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // "load_all" resets pageCount to 1 before requesting. Any other flag pauses 500 ms
                // on the background thread and keeps the current page.
                if (type.equals("load_all")) {
                    pageCount = 1;
                } else {
                    SystemClock.sleep(500);
                }

                // The field is read once into a local, so the null check and the call use the same
                // reference even if onDestroy nulls the field in between.
                SearchSKUPresenter presenter = mGoodsListPresenter;
                if (presenter == null) {
                    return;
                }

                // An empty condition calls getGoodsInfo; any other value, such as "sku", calls
                // getGoodsListInfo. Both get the same page, flag, judge and keyword.
                if (TextUtils.isEmpty(condition)) {
                    presenter.getGoodsInfo(pageCount, type, judge, keyword);
                } else {

                    presenter.getGoodsListInfo(pageCount, type, judge, keyword);
                }
            }
        });
    }

    @Override
    public void getGoodsListInfo(Object[] objects) {
        // Cleared first so a later scroll can load more even when this result is null.
        loadingMore = false;
        // objects[0] is the result and objects[1] is the flag passed to initData. A null list
        // means onDestroy has run.
        GoodsListInfo goodsListInfo = (GoodsListInfo) objects[0];
        if (goodsListInfo != null && mGoodsInfoList != null) {
            String flag = (String) objects[1];

            // A fresh search replaces the old rows; "load_more" appends to them.
            if (flag.equals("load_all")) {
                mGoodsInfoList.clear();
            }

            // Moves to the next page. For example, the first load_all asks for page 1 and leaves
            // pageCount at 2, so the next load-more asks for page 2.
            pageCount += 1;
            nextPage = goodsListInfo.nextpage;
            mGoodsInfoList.addAll(goodsListInfo.items);
            setNoDataTip(mGoodsInfoList);
            setFootViewIsShow(nextPage, mGoodsInfoList);
            goodsListAdapter.setData(mGoodsInfoList);
        } else {
            setNoDataTip(mGoodsInfoList);
        }
    }

    @Override
    public void getGoodsSKUListInfo(Object[] objects) {
        loadingMore = false;
        // Returns early once onDestroy has nulled the list, before the result is read.
        if (mGoodsSKUList == null) {
            return;
        }
        GoodsSkuSearchInfo goodsListInfo = (GoodsSkuSearchInfo) objects[0];
        if (goodsListInfo == null) {
            setNoDataTip(mGoodsSKUList);
        } else {
            String flag = (String) objects[1];

            if (flag.equals("load_all")) {
                mGoodsSKUList.clear();
            }

            pageCount += 1;
            nextPage = goodsListInfo.nextpage;
            mGoodsSKUList.addAll(goodsListInfo.items);
            setNoDataTip(mGoodsSKUList);
            setFootViewIsShow(nextPage, mGoodsSKUList);
            goodsListAdapter.setData(mGoodsSKUList);
        }
    }

    @Override
    public void getGoodsListInfoFailed() {
        // Clears loadingMore so the user can retry by scrolling again.
        loadingMore = false;
        ToastUtil.makeText(this, "获取失败");
    }

    @Override
    public void showToastMsg(String msg) {
        // Also clears loadingMore, so a load-more that ends in a message does not block later
        // ones.
        loadingMore = false;
        super.showToastMsg(msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing and nulling the lists means any result arriving after this point must check for
        // the null list.
        mGoodsListPresenter = null;

        mGoodsInfoList.clear();
        mGoodsInfoList = null;

        mGoodsSKUList.clear();
        mGoodsSKUList = null;
    }
}
