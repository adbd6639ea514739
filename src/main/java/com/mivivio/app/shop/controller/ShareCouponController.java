/*
 * Drives a paged list of coupons that can be shared, stopped or deleted. getAllGoodsData fetches
 * one page on a background thread and posts message 23301. processMainHandleMessage then replaces
 * or extends couponList and pushes it to the adapter. Row callbacks come from ShareCouponAdapter:
 * a share tap stores the row in wclItem and opens the share layout, and shareTo and
 * sendMemberNotice later act on that stored row, so a share tap must come first. Stop and delete
 * are chosen from a popup; each runs a background WidgetManager call and posts 23305 or 23306.
 */
package com.mivivio.app.shop.controller;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.ShareCouponAdapter;
import com.mivivio.app.unit.compoment.CouponComponent;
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
 * 分享优惠券
 */
public class ShareCouponController extends MarketingStrategyBaseController implements ShareCouponAdapter.OnItemClickListener {

    private ShareCouponAdapter adapter;
    /**
     * Holds every page loaded since the last full refresh; the adapter is handed this same list.
     */
    private ArrayList<WidgetCouponListInfo.item> couponList = new ArrayList<>();
    /**
     * The row whose share button was tapped last; stays null until the first share tap.
     */
    private WidgetCouponListInfo.item wclItem = null;
    private CommonPopupwindow window;
    /**
     * Created on the first QR tap and reused for later taps; released in onDestroy.
     */
    private CouponComponent cc;

    public ShareCouponController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        super.initView();
        mActivity.setToolbarTitle( R.id.toolbar_title, mActivity.getResources().getString(R.string.popularize_goods_share_favourable) );
        // Clicks on the notice are routed to the onClick inherited from the base controller.
        mActivity.tv_share_notice.setVisibility( View.VISIBLE );
        mActivity.tv_share_notice.setOnClickListener( this );
    }

    @Override
    protected void initAdapter() {
        adapter = new ShareCouponAdapter( mActivity,mActivity.footView );
        mActivity.recycle_goods.setAdapter( adapter );
        // Coupon rows are laid out without the decoration the activity otherwise applies to this
        // list.
        mActivity.recycle_goods.removeItemDecoration( mActivity.itemDecoration );
        adapter.setOnItemClickListener( this );
    }

    @Override
    public void sendMemberNotice() {
        // Throws if no share tap has set wclItem yet.
        mActivity.noticeMembership( wclItem.id, "3" );
    }

    @Override
    protected void pauseGoods(final String id) {
        // Reached from the popup's stop-use option; it calls widgetCouponDel, while deleteGoods
        // calls widgetCouponDelReal, and both report back through the same two message codes.
        mActivity.showLoadDialog(R.string.option );
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (WidgetManager.widgetCouponDel(id)) {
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
                // On "load_all" the page counter is reset to 1 before the request, so a refresh
                // always refetches from the first page.
                SystemClock.sleep(500);
                if (type.equals("load_all")) {
                    mActivity.pageCount = 1;
                }
                // The page number is sent as a string, e.g. pageCount 3 becomes "3".
                WidgetCouponListInfo couponListInfo = WidgetManager.widgetCouponList("" + mActivity.pageCount);
                // A null result still sends a message, so the refresh spinner is stopped for this
                // fetch.
                if (couponListInfo != null) {
                    mActivity.addGoodsUrl = couponListInfo.openurl;
                    Object[] objects = {couponListInfo, type};
                    sendMainHandlerMessage(23301, objects);
                } else {
                    sendMainHandlerMessage(23301, new Object[]{null, type});
                }
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        // Every message reaches the superclass handler first; only 23301 is handled here.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 23301:
                mActivity.swipeRefreshLayout.setRefreshing(false);
                Object[] objects = (Object[]) msg.obj;
                WidgetCouponListInfo couponListInfo = (WidgetCouponListInfo) objects[0];
                if (couponListInfo != null) {
                    // type travels with the result, so the handler can tell a refresh from a
                    // load-more after the background thread returns.
                    if (couponListInfo != null && couponListInfo != null) {
                        String type = (String) objects[1];
                        if (type.equals("load_all")) {//下拉刷新的时候
                            couponList.clear();
                        }
                        // The counter only advances on a non-null result. A refresh that fetched
                        // page 1 leaves it at 2, so the next load-more asks for page 2.
                        mActivity.pageCount++;
                        mActivity.nextPage = couponListInfo.nextpage;
                        couponList.addAll(couponListInfo.items);
                        setNoDataTip(couponList);
                        setFootViewIsShow(mActivity.nextPage, couponList);
                        if (type.equals("load_all")) {//下拉刷新的时候
                            adapter.setData(couponList);
                        } else {
                            // A load-more passes the size of the new batch alongside the full
                            // list, e.g. 10 new rows appended to 20 gives a list of 30 and a count
                            // of 10.
                            adapter.setDataSize(couponList, couponListInfo.items.size());
                        }
                    }
                } else {
                    // Null results keep the current list and the page counter unchanged.
                    ToastUtil.makeText(mActivity, R.string.net_error);
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, WidgetCouponListInfo.item item) {}

    @Override
    public void onShareClick(View view, int position, WidgetCouponListInfo.item item) {
        // The action runs only when isCheckClickTime(1000) returns true.
        if (CommUtils.isCheckClickTime(1000)) {
            wclItem = item;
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
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity,R.string.net_error);
            } else {
                if (cc == null) {
                    cc = new CouponComponent(mActivity);
                }
                cc.setData(item);
            }
        }

    }

    @Override
    public void onMoreClick(View view, WidgetCouponListInfo.item item) {
        // Rows whose active value is "1" or "2" get the stop-use option, which leads to
        // pauseGoods; any other value gets delete, which leads to deleteGoods.
        if ("1".equals(item.active) || "2".equals(item.active)) {
            showPopuView(view, item.id, R.string.coupon_stop_use);
        } else {
            showPopuView(view, item.id, R.string.delete);
        }
    }

    /**
     * 更多的PopupWindow
     * @param view
     */
    private void showPopuView(View view, final String id, final int resid ) {
        // The popup is rebuilt on every tap, and the field always points at the newest one, which
        // the click listener then dismisses.
        window = new CommonPopupwindow(mActivity,R.layout.popupwindow_time_limit);
        View popupView = window.initPopupwindow();
        TextView tv_goods_pause = (TextView) popupView.findViewById(R.id.tv_goods_pause);
        tv_goods_pause.setText(mActivity.getResources().getString(resid));
        window.showPopuView(view,2);
        tv_goods_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                // The label resource passed in decides the action, so the chosen string and the
                // operation cannot diverge.
                if (resid == R.string.delete ) {
                    deleteGoods( id);
                } else {
                    pauseGoods(id);
                }
            }
        });
    }

    @Override
    protected void deleteGoods(final String id) {
        mActivity.showLoadDialog(R.string.option);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (WidgetManager.widgetCouponDelReal(id)) {
                    sendMainHandlerMessage(23305, null);
                } else {
                    sendMainHandlerMessage(23306, null);
                }
            }
        });
    }

    public void toClickShareLink( ShareLoadUrlUtils.ShareType shareType, WidgetCouponListInfo.item item) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shopId = item.shop_id;
        shareInfo.couponId = item.id;
        shareInfo.title = "优惠券";
        shareInfo.webTitle = "优惠券";
        // The share text is built from the row's minimum spend, e.g. minlimit "50" gives
        // "满50元可以使用".
        shareInfo.content = "满" + item.minlimit + "元可以使用";
        shareInfo.imgUrl = "file:///android_asset/img/icon_coupon.png";
        mActivity.shareLoadUrlUtils.shareCouponLink( shareType, shareInfo );
    }

    @Override
    public void shareTo( ShareLoadUrlUtils.ShareType shareType) {
        mActivity.valueAnimatorHelper.showChangeLayout( false );
        // Hides the share layout, then shares the row stored by the last share tap.
        toClickShareLink( shareType, wclItem );
    }


    @Override
    public void onDestroy() {
        // The component exists only if a QR tap happened.
        if (cc != null) {
            cc.onDestroy();
        }
        super.onDestroy();
    }
}
