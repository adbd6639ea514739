/*
 * Drives the discount promotion list on the marketing strategy screen. It sets up the toolbar and
 * list adapter, loads discount pages off the main thread, and turns row clicks into sharing, QR
 * display or a delete popup. Network callbacks never touch views; they only post a message code
 * through sendMainHandlerMessage. processMainHandleMessage then merges each loaded page into
 * mGoodsList and the adapter. The row picked by a share click is kept in clickItem, so a later
 * shareTo or sendMemberNotice call acts on that same discount.
 */
package com.mivivio.app.shop.controller;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.DiscountListAdapter;
import com.mivivio.app.unit.compoment.DiscountComponent;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonPopupwindow;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.WidgetDiscountListInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.WidgetManager;

import java.util.ArrayList;

public class DiscountController extends MarketingStrategyBaseController implements View.OnClickListener {
    /**
     * Backing list that is handed to the adapter; onDestroy clears it and then sets it to null.
     */
    private ArrayList<WidgetDiscountListInfo.item> mGoodsList = new ArrayList<>();
    /**
     * Row chosen by the most recent share click, read by shareTo and sendMemberNotice; it stays
     * null until onShareClick sets it.
     */
    private WidgetDiscountListInfo.item clickItem = null;
    private CommonPopupwindow window;
    private DiscountListAdapter goodsListAdapter;
    /**
     * Created lazily on the first QR click, reused for later clicks, and released in onDestroy.
     */
    private DiscountComponent discountComponent;

    public DiscountController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initAdapter() {
        mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.popularize_discount));
        mActivity.tv_share_notice.setVisibility(View.VISIBLE);
        mActivity.tv_share_notice.setOnClickListener(this);
        goodsListAdapter = new DiscountListAdapter(mActivity, mActivity.footView);
        mActivity.recycle_goods.setAdapter(goodsListAdapter);
        // Share, QR and more-button taps come back through MyOnItemClickListener, which looks rows
        // up by position in mGoodsList.
        goodsListAdapter.setOnItemClickListener(new MyOnItemClickListener());
    }

    @Override
    protected void pauseGoods(final String id) {
    }

    @Override
    protected void deleteGoods(final String id) {
        mActivity.showLoadDialog(R.string.option);
        // Each outcome only posts a code: 23305 on success, 23306 on failure, 23307 with the
        // server's error text. This class's own switch handles none of them, which leaves them to
        // the superclass call at the top of processMainHandleMessage.
        WidgetManager.discountDelete(id, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(23305, null);
            }

            @Override
            public void onResponseError(String errorInfo) {
                sendMainHandlerMessage(23307, errorInfo);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(23306, null);
            }
        });
    }

    @Override
    protected void getAllGoodsData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // "load_all" restarts from page 1, while any other type keeps the current
                // pageCount. For example, a load_all fetches page 1, the success handler bumps
                // pageCount to 2, and the next load-more requests "2".
                if (type.equals("load_all")) {
                    mActivity.pageCount = 1;
                }
                WidgetManager.getDiscountList(mActivity.pageCount + "", new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The request type travels with the result so the handler knows whether to
                        // replace the list or append to it.
                        Object[] objects = new Object[]{data, type};
                        sendMainHandlerMessage(23301, objects);
                    }

                    @Override
                    public void onResponseError(String errorInfo) {
                        sendMainHandlerMessage(23307, errorInfo);
                    }

                    @Override
                    public void onFail() {
                        // A transport failure reuses code 23307 with a fixed message rather than
                        // the separate failure code used by deleteGoods.
                        sendMainHandlerMessage(23307, "获取失败");
                    }
                });
            }
        });


    }


    /**
     * Builds share info from the item's shop and discount ids plus the first tier_id entry, so the
     * item needs at least one tier id. The title, text and bundled asset icon are fixed.
     */
    public void toClickShareLink(ShareLoadUrlUtils.ShareType shareType, WidgetDiscountListInfo.item item) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shopId = item.shop_id;
        shareInfo.discount_id = item.discount_id;
        shareInfo.tier_id = item.tier_id.get(0);
        shareInfo.title = "打折促销";
        shareInfo.content = "打折";
        shareInfo.imgUrl = "file:///android_asset/img/icon_discount.png";
        mActivity.shareLoadUrlUtils.shareDiscountLink(shareType, shareInfo);
    }

    @Override
    public void sendMemberNotice() {
        mActivity.noticeMembership(clickItem.discount_id, "4");
    }

    /**
     * Builds the row's "more" popup. Its pause text view is relabelled with the delete string, and
     * tapping it closes the popup and deletes the discount whose id was captured for this row.
     */
    private void showPopuView(View view, final String id) {
        window = new CommonPopupwindow(mActivity, R.layout.popupwindow_time_limit);
        View popupView = window.initPopupwindow();
        TextView tv_goods_pause = (TextView) popupView.findViewById(R.id.tv_goods_pause);
        TextView tv_goods_delete = (TextView) popupView.findViewById(R.id.tv_goods_delete);

        tv_goods_pause.setText(mActivity.getResources().getString(R.string.delete));
        tv_goods_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                deleteGoods(id);
            }
        });

        window.showPopuView(view, 2);
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 23301:
                // The refresh spinner is stopped even when the payload turns out to be null.
                mActivity.swipeRefreshLayout.setRefreshing(false);
                Object[] objects = (Object[]) msg.obj;
                WidgetDiscountListInfo discountListInfo = (WidgetDiscountListInfo) objects[0];
                // mGoodsList is null once onDestroy has run, so a page that arrives after teardown
                // is dropped here.
                if (discountListInfo != null && mGoodsList != null) {
                    mActivity.addGoodsUrl = discountListInfo.openurl;
                    String type = (String) objects[1];
                    if (type.equals("load_all")) {
                        mGoodsList.clear();
                    }
                    // pageCount advances only after a non-null page, so a response without a body
                    // leaves the next request on the same page.
                    mActivity.pageCount++;
                    mActivity.nextPage = discountListInfo.nextpage;
                    mGoodsList.addAll(discountListInfo.items);
                    //判断数据是否为0, 如果为0则显示NODATA
                    setNoDataTip(mGoodsList);
                    //是否显示上拉加载更多
                    setFootViewIsShow(mActivity.nextPage, mGoodsList);

                    // A full reload hands the whole list to the adapter. A load-more passes the
                    // list plus the count just appended: 20 rows already shown plus a 10-item page
                    // gives a 30-row list and size 10.
                    if (type.equals("load_all")) {
                        goodsListAdapter.setData(mGoodsList);
                    } else {
                        goodsListAdapter.setDataSize(mGoodsList, discountListInfo.items.size());
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoodsList != null) {
            mGoodsList.clear();
            mGoodsList = null;
        }
        if (discountComponent != null) {
            discountComponent.onDestroy();
        }
    }

    @Override
    public void shareTo(ShareLoadUrlUtils.ShareType shareType) {
        // Passing false hides the share panel that onShareClick opened with true; the row saved in
        // clickItem is then shared.
        mActivity.valueAnimatorHelper.showChangeLayout(false);
        toClickShareLink(shareType, clickItem);
    }

    private class MyOnItemClickListener implements DiscountListAdapter.OnItemClickListener {

        @Override
        public void onShareClick(View view, int position) {
            // Positions index mGoodsList directly, which matches the adapter because setData and
            // setDataSize both receive this same list.
            WidgetDiscountListInfo.item item = mGoodsList.get(position);
            if (item == null) {
                return;
            }
            clickItem = item;
            mActivity.valueAnimatorHelper.showChangeLayout(true);
        }

        @Override
        public void onQrClick(View view, int position) {
            if (!CommUtils.isCheckClickTime(1000)) {
                return;
            }
            WidgetDiscountListInfo.item item = mGoodsList.get(position);
            if (item == null) {
                return;
            }
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity, R.string.net_error);
                return;
            }
            if (discountComponent == null) {
                discountComponent = new DiscountComponent(mActivity);
            }
            discountComponent.setData(item);
        }

        @Override
        public void onMoreClick(View view, int position) {
            WidgetDiscountListInfo.item item = mGoodsList.get(position);
            if (item == null) return;
            showPopuView(view, item.discount_id);
        }
    }
}
