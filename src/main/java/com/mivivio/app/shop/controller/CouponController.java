/*
 * Runs the coupon list screen on top of the shared marketing-strategy controller. Pages are
 * fetched from WidgetManager on a worker thread and posted as message 23301. The main-thread
 * handler then appends them to couponList, or replaces it, and updates the adapter and the page
 * counter. Row callbacks choose the action: a share tap stores the row in ClickItem and opens the
 * share panel, and shareTo and sendMemberNotice later read that field. Preview shares the row
 * directly, QR fills a reusable cash component, and "more" offers stop-use or delete. Both of
 * those post 23305 on success or 23306 on failure.
 */
package com.mivivio.app.shop.controller;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.ShareCouponAdapter;
import com.mivivio.app.unit.compoment.CouponCashComponent;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonPopupwindow;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;
import com.mivivio.mark.model.manager.WidgetManager;

import java.util.ArrayList;

/**
*优惠券
 */
public class CouponController extends MarketingStrategyBaseController implements ShareCouponAdapter
        .OnItemClickListener {
    /**
     * Holds every page loaded so far, in order. A "load_all" result clears it before appending,
     * and onDestroy sets it to null.
     */
    private ArrayList<WidgetCouponListInfo.item> couponList = new ArrayList<>();

    private ShareCouponAdapter adapter;

    private CouponCashComponent cc;

    private CommonPopupwindow window;

    /**
     * Stays null until the first share tap. shareTo and sendMemberNotice both use whichever row
     * was last tapped for sharing.
     */
    private WidgetCouponListInfo.item ClickItem = null;

    public CouponController(BaseActivity act) {
        super(act);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        super.initView();
        mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string
                .popularize_goods_favourable));
        // The notice view is hidden by default in the shared layout. This screen shows it and
        // routes its clicks to this controller.
        mActivity.tv_share_notice.setVisibility(View.VISIBLE);
        mActivity.tv_share_notice.setOnClickListener(this);
    }

    @Override
    protected void initAdapter() {
        adapter = new ShareCouponAdapter(mActivity, mActivity.footView);
        mActivity.recycle_goods.setAdapter(adapter);
        // Coupon rows are drawn without the list's shared itemDecoration.
        mActivity.recycle_goods.removeItemDecoration(mActivity.itemDecoration);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 停用优惠券
     */
    @Override
    protected void pauseGoods(final String id) {
        // The loading dialog goes up before the worker starts. This class handles neither result
        // code itself, so the base handler reached through super.processMainHandleMessage has to
        // deal with 23305 and 23306.
        mActivity.showLoadDialog(R.string.option);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if(WidgetManager.widgetCouponDel(id)){
                    sendMainHandlerMessage(23305,null);
                }else{
                    sendMainHandlerMessage(23306,null);
                }
            }
        });
    }

    @Override
    public void sendMemberNotice() {
        // Sends the id of the row from the most recent share tap, so it depends on onShareClick
        // having run first.
        mActivity.noticeMembership(ClickItem.id,"3");
    }

    /**
     * 获取代金券列表
     * @param type 为load_all时从第一页重新加载
     */
    @Override
    protected void getAllGoodsData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // This half-second pause happens on the worker thread, so it delays the request
                // without blocking the UI.
                SystemClock.sleep(500);
                // A full reload restarts at page 1. The page is sent as a string, e.g. "1".
                // pageCount only advances on the main thread after a non-null result, so that
                // result leads the next load-more to request "2".
                if(type.equals("load_all")){
                    mActivity.pageCount = 1;
                }
                WidgetCouponListInfo couponListInfo = WidgetManager.widgetCashList("" + mActivity.pageCount);
                // A null result still posts the message, so the refresh indicator is turned off on
                // that path too.
                if (couponListInfo != null) {
                    mActivity.addGoodsUrl = couponListInfo.openurl;
                }
                // The type travels with the result so the handler can tell a full reload, which
                // replaces the list, from a load-more, which appends.
                Object[] objects = new Object[]{couponListInfo, type};
                sendMainHandlerMessage(23301, objects);
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 23301:

                mActivity.swipeRefreshLayout.setRefreshing(false);
                Object[] objects = (Object[]) msg.obj;
                WidgetCouponListInfo couponListInfo = (WidgetCouponListInfo) objects[0];
                // Returning here leaves pageCount and the list untouched, so the next attempt asks
                // for the same page again.
                if (couponListInfo == null) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                    return;
                }
                if (couponListInfo != null) {
                    String type = (String) objects[1];
                    if (type.equals("load_all")) {
                        couponList.clear();
                    }
                    mActivity.pageCount++;
                    mActivity.nextPage = couponListInfo.nextpage;
                    couponList.addAll(couponListInfo.items);
                    setNoDataTip(couponList);
                    setFootViewIsShow(mActivity.nextPage, couponList);
                    // A full reload hands the whole list to the adapter. A load-more passes the
                    // count of new rows instead: with 10 rows shown and 10 more fetched, the list
                    // holds 20 and setDataSize receives 10.
                    if(type.equals("load_all")){
                        adapter.setData(couponList);
                    }else{
                        adapter.setDataSize(couponList, couponListInfo.items.size());
                    }
                }

                break;
        }
    }

   @Override
    public void onItemClick(View view, WidgetCouponListInfo.item item) {

    }

    @Override
    public void onShareClick(View view, int position, WidgetCouponListInfo.item item) {
        // Taps that CommUtils.isCheckClickTime(1000) rejects are dropped, which keeps rapid repeat
        // taps from acting twice. The same gate is used for preview and QR.
        if (CommUtils.isCheckClickTime(1000)) {
            ClickItem = item;
            mActivity.valueAnimatorHelper.showChangeLayout(true);
        }
    }

    @Override
    public void onPreviewClick(View view, WidgetCouponListInfo.item item) {
        if (CommUtils.isCheckClickTime(1000)) {
            toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, item);
        }
    }

    @Override
    public void onQrClick(View view, int position, WidgetCouponListInfo.item item) {
        if (CommUtils.isCheckClickTime(1000)) {
            if (CommUtils.hasInternet()) {
                // The component is built on the first QR tap and reused afterwards, with each tap
                // loading the tapped row into it.
                if(cc == null){
                    cc = new CouponCashComponent(mActivity);
                }
                cc.setData(item);
            } else {
                ToastUtil.makeText(mActivity, R.string.net_error);
            }
        }
    }

    @Override
    public void onMoreClick(View view, WidgetCouponListInfo.item item) {
        // An active value of "1" or "2" offers stop-use. Any other value, including null, offers
        // delete.
        if ("1".equals(item.active) || "2".equals(item.active)) {
            showPopuView(view, item.id, R.string.coupon_stop_use);
        } else {
            showPopuView(view, item.id, R.string.delete);
        }
    }

    /**
     * 展示弹出窗口
     */
    private void showPopuView(View view, final String id, final int resid) {
        // A new popup is built on every "more" tap. The label resource passed in also decides the
        // action when the popup item is tapped.
        window = new CommonPopupwindow(mActivity, R.layout.popupwindow_time_limit);
        View popuwindowview = window.initPopupwindow();
        TextView tv_goods_pause = (TextView) popuwindowview.findViewById(R.id.tv_goods_pause);
        tv_goods_pause.setText(mActivity.getResources().getString(resid));
        window.showPopuView(view, 2);
        tv_goods_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                // R.string.delete leads to a real delete, and any other label leads to pauseGoods.
                // A new label added here therefore pauses the coupon unless this check changes.
                if (resid == R.string.delete) {
                    deleteGoods(id);
                } else {
                    pauseGoods(id);
                }
            }
        });
    }

    /**
     *删除优惠券
     */
    @Override
    protected void deleteGoods(final String id) {
        // Follows the same flow as pauseGoods but calls widgetCouponDelReal, and posts the same
        // two result codes.
        mActivity.showLoadDialog(R.string.option);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if(WidgetManager.widgetCouponDelReal(id)){
                    sendMainHandlerMessage(23305,null);
                }else{
                    sendMainHandlerMessage(23306,null);
                }
            }
        });
    }

    /**
     * Only shop_id and id come from the row. The title, content and the bundled asset icon are the
     * same for every coupon.
     */
    public void toClickShareLink(ShareLoadUrlUtils.ShareType shareType,WidgetCouponListInfo.item item) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shopId = item.shop_id;
        shareInfo.couponId = item.id;
        shareInfo.title = "代金券";
        shareInfo.webTitle = "代金券";
        shareInfo.content = "全店通用";
        shareInfo.imgUrl = "file:///android_asset/img/icon_coupon.png";
        mActivity.shareLoadUrlUtils.shareCouponLink(shareType, shareInfo);
    }

    @Override
    public void shareTo(ShareLoadUrlUtils.ShareType shareType) {
        mActivity.valueAnimatorHelper.showChangeLayout(false);
        toClickShareLink(shareType, ClickItem);
    }

    @Override
    public void onDestroy() {
        // The component exists only if a QR tap ever happened, so it is released only in that
        // case.
        if(cc != null){
            cc.onDestroy();
        }
        if(couponList != null){
            couponList = null;
        }
        super.onDestroy();
    }
}
