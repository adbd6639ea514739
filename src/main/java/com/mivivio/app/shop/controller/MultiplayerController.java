/*
 * Drives the limited-time group-buy goods list for the host activity it receives, loading pages of
 * items on a background thread and applying them on the main thread. getAllGoodsData fetches a
 * page using the activity's pageCount and posts message 23301. processMainHandleMessage then
 * clears or appends mGoodsList, advances pageCount and refreshes the adapter. Item clicks from the
 * adapter open preview or share flows, and the "more" action shows a popup that runs pauseGoods or
 * deleteGoods, each posting 23305 or 23306 after its background call. glInfoItem carries the item
 * picked in onShareClick over to shareTo.
 */
package com.mivivio.app.shop.controller;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.LimitCollageGoodsListAdapter;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonPopupwindow;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GroupbuyListInfo;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.manager.WidgetManager;

import java.util.ArrayList;

/**
 * 限时拼团
 */
public class MultiplayerController extends MarketingStrategyBaseController {

    /**
     * Created in initAdapter and used by processMainHandleMessage, so initAdapter has to run
     * before the first 23301 message arrives.
     */
    private LimitCollageGoodsListAdapter goodsListAdapter;
    /**
     * Holds the items of every loaded page in adapter order, and onMoreClick indexes it by adapter
     * position. onDestroy sets it to null, and the handler's null checks rely on that.
     */
    private ArrayList<GroupbuyListInfo.item> mGoodsList = new ArrayList<>();

    public MultiplayerController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initAdapter() {
        mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.popularize_group_purchase));
        goodsListAdapter = new LimitCollageGoodsListAdapter(mActivity, mActivity.footView, "");
        mActivity.recycle_goods.setAdapter(goodsListAdapter);
        // The listener is an inner class, so its clicks reach this controller's fields such as
        // mGoodsList and glInfoItem.
        goodsListAdapter.setOnItemClickListener(new MyOnItemClickListener());
    }

    /**
     * 暂停拼团
     *
     * @param id 商品id标识
     */
    @Override
    protected void pauseGoods(final String id) {
        // The request runs on the AsyncTaskUtils worker, and only a message code comes back, so
        // any UI work stays with the main handler.
        mActivity.showLoadDialog(R.string.option);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // groupbuyDel returns a boolean: true posts 23305 and false posts 23306, with no
                // payload. deleteGoods posts the same two codes.
                if (WidgetManager.groupbuyDel(id)) {
                    sendMainHandlerMessage(23305, null);
                } else {
                    sendMainHandlerMessage(23306, null);
                }
            }
        });
    }

    /**
     * 删除拼团
     *
     * @param id 商品id标识
     */
    @Override
    protected void deleteGoods(final String id) {
        mActivity.showLoadDialog(R.string.option);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Uses groupbuyDelReal instead of groupbuyDel and reports the outcome with the
                // same 23305/23306 codes as pauseGoods.
                if (WidgetManager.groupbuyDelReal(id)) {
                    sendMainHandlerMessage(23305, null);
                } else {
                    sendMainHandlerMessage(23306, null);
                }
            }
        });
    }

    @Override
    protected void getAllGoodsData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Waits half a second on the worker thread before the request, and the main thread
                // is not held up.
                SystemClock.sleep(500);
                // type must not be null, since equals is called on it. "load_all" restarts at page
                // 1, and any other value requests pageCount as it stands. The handler increments
                // pageCount only after a result arrives, so after load_all it becomes 2 and the
                // next load-more asks for page 2.
                if (type.equals("load_all")) {
                    mActivity.pageCount = 1;
                }
                // If the request returns null, a message with a null result is still sent so the
                // refresh indicator stops, and pageCount stays the same.
                GroupbuyListInfo groupbuyListInfo = WidgetManager.groupbuyList(mActivity.pageCount + "");
                if (groupbuyListInfo != null) {
                    // openurl is copied to the activity only when a response exists, so a failed
                    // request keeps the previous addGoodsUrl.
                    mActivity.addGoodsUrl = groupbuyListInfo.openurl;
                }
                // Index 0 holds the response, which may be null, and index 1 holds the type.
                // processMainHandleMessage reads them in that order.
                Object[] objects = {groupbuyListInfo, type};
                sendMainHandlerMessage(23301, objects);
            }
        });
    }

    /**
     * Keeps the latest popup so its click listener can dismiss it, and each showPopuView call
     * replaces it.
     */
    private CommonPopupwindow window;

    /**
     * resid chooses both the label and the action: R.string.delete runs deleteGoods, and any other
     * resource runs pauseGoods (onMoreClick passes active_over).
     */
    private void showPopuView(View view, final String id, final int resid) {
        window = new CommonPopupwindow(mActivity, R.layout.popupwindow_time_limit);
        View viewContent = window.initPopupwindow();
        final TextView tv_goods_pause = (TextView) viewContent.findViewById(R.id.tv_goods_pause);
        tv_goods_pause.setText(mActivity.getResources().getString(resid));
        window.showPopuView(view, 2);
        tv_goods_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                if (resid == R.string.delete) {
                    deleteGoods(id);
                } else {
                    pauseGoods(id);
                }
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        // Superclass handling runs first for every message, and only 23301 is handled here.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 23301:
                // The refresh indicator stops for both a result and a failure.
                mActivity.swipeRefreshLayout.setRefreshing(false);
                Object[] objects = (Object[]) msg.obj;
                GroupbuyListInfo groupbuyListInfo = (GroupbuyListInfo) objects[0];
                // mGoodsList is null after onDestroy, so a result that arrives late is dropped.
                if (groupbuyListInfo != null && mGoodsList != null) {
                    String type = (String) objects[1];
                    if (type.equals("load_all")) {
                        mGoodsList.clear();
                    }
                    // pageCount advances only here, so a failed load leaves it on the same page
                    // and the next request retries that page.
                    mActivity.pageCount++;
                    mActivity.nextPage = groupbuyListInfo.nextpage;
                    mGoodsList.addAll(groupbuyListInfo.items);
                    setNoDataTip(mGoodsList);
                    setFootViewIsShow(mActivity.nextPage, mGoodsList);
                    // A full reload hands the whole list to the adapter. A load-more passes the
                    // list plus the size of the new page, so 20 items shown and 10 new ones gives
                    // setDataSize(list of 30, 10).
                    if (type.equals("load_all")) {
                        goodsListAdapter.setData(mGoodsList);
                    } else {
                        goodsListAdapter.setDataSize(mGoodsList,groupbuyListInfo.items.size());
                    }
                } else if (groupbuyListInfo == null && mGoodsList != null) {
                    // The network error toast appears only for a null response while the list
                    // still exists.
                    ToastUtil.makeText(mActivity, R.string.net_error);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the list makes the handler ignore any result that reaches it afterwards.
        if (mGoodsList != null) {
            mGoodsList.clear();
            mGoodsList = null;
        }
    }

    /**
     * Set by onShareClick and read by shareTo. It keeps the last item until another share click
     * replaces it.
     */
    private GroupbuyListInfo.item glInfoItem = null;

    private class MyOnItemClickListener implements LimitCollageGoodsListAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, final int position, GoodsInfo info) {
            CommLog.e("点击了:" + position);
            // isCheckClickTime(1000) filters rapid repeat taps, and a null GoodsInfo is ignored.
            if (CommUtils.isCheckClickTime(1000) && info != null) {
                mActivity.toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, info);
            }
        }

        @Override
        public void onShareClick(View view, int position, GoodsInfo info, GroupbuyListInfo.item gl_info) {
            if (info != null) {
                // Stores the chosen goods on the activity and shows the share layout. The share
                // itself happens later in shareTo, with the share type passed there.
                mActivity.mClickShareItem = info;
                glInfoItem = gl_info;
                mActivity.valueAnimatorHelper.showChangeLayout(true);
            }
        }

        @Override
        public void onPreviewClick(View view, int position, GoodsInfo info) {
            if (CommUtils.isCheckClickTime(1000) && info != null) {
                mActivity.toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, info);
            }
        }

        @Override
        public void onQrClick(View view, int position, GoodsInfo info, GroupbuyListInfo.item gl_info) {
            if (CommUtils.isCheckClickTime(1000) && info != null) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                } else {
                    ShareInfo shareInfo = new ShareInfo();
                    // activityType is 1 in both share paths of this class.
                    shareInfo.activityType = 1;
                    shareInfo.activityName = gl_info.name;
                    shareInfo.activityStartTime = gl_info.date_start;
                    // The price is taken from the first typeList entry, so the goods must have at
                    // least one type.
                    shareInfo.activityPrice = info.typeList.get(0).price;
                    shareInfo.lastDiscount = gl_info.price;
                    shareInfo.description = gl_info.description;
                    shareInfo.model = info.model;
                    // Calls this controller's own toClickShareLink, while the other handlers call
                    // the activity's version.
                    toClickShareLink(ShareLoadUrlUtils.ShareType.QR, info, shareInfo);
                }
            }
        }

        @Override
        public void onMoreClick(View view, int position, GoodsInfo info, String gl_status) {
            if (info != null) {
                // position is used directly as an index into mGoodsList, so adapter positions must
                // match this list.
                GroupbuyListInfo.item item = mGoodsList.get(position);
                // Status "1" or "2" offers active_over, which leads to pauseGoods. Every other
                // status offers delete.
                if ("1".equals(gl_status) || "2".equals(gl_status)) {
                    showPopuView(view, item.id, R.string.active_over);
                } else {
                    showPopuView(view, item.id, R.string.delete);
                }

            }
        }
    }

    @Override
    public void shareTo(ShareLoadUrlUtils.ShareType shareType) {
        // The share layout is hidden first, whether or not a goods item is selected.
        mActivity.valueAnimatorHelper.showChangeLayout(false);
        if (mActivity.mClickShareItem != null) {
            ShareInfo shareInfo = new ShareInfo();
            // Without a stored group-buy item, an empty ShareInfo is passed along.
            if (glInfoItem != null) {
                shareInfo.activityType = 1;
                shareInfo.activityName = glInfoItem.name;
            }
            mActivity.toClickShareLink(shareType, mActivity.mClickShareItem, shareInfo);
        }
    }
}
