/*
 * Drives the order detail screen. initData fetches the order and the status config on a worker
 * thread and posts both to the main handler, where showOrder names the status, fills the views and
 * picks which buttons to show. Clicks do nothing until an order has loaded. Delivery starts an
 * activity inside this package by action, with the order attached, and the screen reloads when it
 * comes back. Closing asks for confirmation, calls OrderManager.orderClose and routes its
 * callbacks through the main handler; on success it flags the order list for refresh at this
 * order's tab and finishes.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.OrderDetailActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.OrderManager;

import java.util.ArrayList;

/**
 * Loads the order off the main thread, names its status from the order config, fills the screen
 * and offers what the status allows: an unpaid order can be closed, a paid one delivered (the
 * shop's delivery screen, reached by its action).
 */
public class OrderDetailController extends BaseController {
    /**
     * Message codes for the main handler, each matched by a case in processMainHandleMessage. The
     * fetch always posts GET_ORDER_DETAIL_SUCCESS, even when the fetch returned null, and the
     * handler does the null check.
     */
    private static final int GET_ORDER_DETAIL_SUCCESS = 13101;
    private static final int CLOSE_ORDER_SUCCESS = 13102;
    private static final int CLOSE_ORDER_FAIL = 13103;
    /**
     * onClick sets the package on this intent, so only activities in this app answer the action.
     */
    public static final String ACTION_ORDER_DELIVERY = "android.intent.action.shop.delivery";

    private OrderDetailActivity mActivity;
    /** Tab index of the order's status in the config, for the order list to come back to. */
    private int statusIndex = 0;
    /**
     * Kept so dismissCloseDialog can close it from either button; set to null once it is
     * dismissed.
     */
    private MaterialDialog materialDialog;

    public OrderDetailController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // The cast requires the owning activity to be an OrderDetailActivity. Every later step
        // reads that activity's public views and fields through mActivity.
        mActivity = (OrderDetailActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        // The loading dialog stays up until a handler case dismisses it, whether the load
        // succeeded or failed.
        mActivity.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Both requests run one after the other on the worker thread, and either may
                // return null. The pair travels as one Object[] {info, list}, so the handler
                // receives both together.
                OrderDetailInfo info = OrderManager.orderDetail(mActivity.mOrderId, mActivity.mUserId);
                ArrayList<OrderStatusInfo> list = OrderManager.orderConfig();
                sendMainHandlerMessage(GET_ORDER_DETAIL_SUCCESS, new Object[]{info, list});
            }
        });
    }

    @Override
    protected void initEventListener() {
        mActivity.tv_add_send.setOnClickListener(this);
        mActivity.tv_close_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons need the loaded order, so taps before the first successful load are
        // ignored.
        if (mActivity.orderDetailInfo == null) {
            return;
        }
        if (id == R.id.tv_add_send) {
            Intent intent = new Intent(ACTION_ORDER_DELIVERY);
            intent.setPackage(mActivity.getPackageName());
            // The whole OrderDetailInfo goes under the key "orderInfo", so it must be a type that
            // putExtra accepts (Serializable or Parcelable).
            intent.putExtra("orderInfo", mActivity.orderDetailInfo);
            mActivity.startActivity(intent);
        } else if (id == R.id.tv_close_order) {
            showCloseDialog();
        }
    }

    /** Back from the delivery screen: the order may have changed, so it is shown afresh. */
    @Override
    public void onRestart() {
        initData();
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_ORDER_DETAIL_SUCCESS:
                mActivity.dismissLoadDialog();
                // Unpacks the array posted by initData: index 0 is the detail and index 1 is the
                // status list. The cast of the list is unchecked.
                Object[] objects = (Object[]) msg.obj;
                OrderDetailInfo info = (OrderDetailInfo) objects[0];
                // When the order is missing, the screen and orderDetailInfo keep their earlier
                // state and only a toast is shown.
                if (info == null || info.order == null) {
                    ToastUtil.makeText(mActivity, R.string.loading_failed);
                    return;
                }
                showOrder(info, (ArrayList<OrderStatusInfo>) objects[1]);
                break;
            case CLOSE_ORDER_SUCCESS:
                mActivity.dismissLoadDialog();
                // Static fields on BaseApplication tell the order list to reload and which tab to
                // open. statusIndex is the position that showOrder found for this order's status
                // at its last load.
                BaseApplication.should_refresh_order_list = true;
                BaseApplication.current_refresh_order_list_page = statusIndex;
                ToastUtil.makeText(mActivity, R.string.closing_success);
                mActivity.finish();
                break;
            case CLOSE_ORDER_FAIL:
                mActivity.dismissLoadDialog();
                // A server message from onResponseError is shown when present. onFail posts null,
                // which falls back to the generic failure text.
                ToastUtil.makeText(mActivity, msg.obj != null ? (String) msg.obj : mActivity.getResources().getString(R.string.option_fail));
                break;
        }
    }

    private void showOrder(OrderDetailInfo info, ArrayList<OrderStatusInfo> list) {
        mActivity.orderDetailInfo = info;
        // Reset first, so a status missing from the config, or a null config list, leaves an empty
        // status text instead of the previous one.
        mActivity.mState = "";
        if (list != null) {
            // Matches on order_status_id and does not break, so with duplicate ids the last match
            // sets both the name and statusIndex. With no match, statusIndex keeps its earlier
            // value, which is 0 on the first load. Example: config ids [a, b, c] and order status
            // c give statusIndex 2.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).order_status_id.equals(info.order.order_status_id)) {
                    mActivity.mState = list.get(i).name;
                    statusIndex = i;
                }
            }
        }
        mActivity.tv_order_top_states.setText(mActivity.mState);
        // setDataToView appends the goods rows, so rows of an earlier load go first.
        mActivity.ll_item_content.removeAllViews();
        mActivity.setDataToView(info);
        // Each shipping row is visible only when the order carries that text.
        mActivity.tv_shipping_info.setVisibility(TextUtils.isEmpty(info.order.shipping_info) ? View.GONE : View.VISIBLE);
        mActivity.tv_shipping_code.setVisibility(TextUtils.isEmpty(info.order.shipping_code) ? View.GONE : View.VISIBLE);

        // The actions are chosen by comparing the shown status name with localized strings, so the
        // config names must equal those resources exactly. An unpaid status offers close and an
        // unsent one offers delivery.
        boolean canClose = mActivity.mState.equals(mActivity.getResources().getString(R.string.goods_state_no_pay));
        boolean canSend = mActivity.mState.equals(mActivity.getResources().getString(R.string.goods_state_no_send));
        mActivity.tv_close_order.setVisibility(canClose ? View.VISIBLE : View.GONE);
        mActivity.tv_add_send.setVisibility(canSend ? View.VISIBLE : View.GONE);
        // The bar that holds both buttons is hidden when neither action applies.
        mActivity.rl_deliver.setVisibility(canClose || canSend ? View.VISIBLE : View.GONE);
    }

    private void showCloseDialog() {
        materialDialog = new MaterialDialog.Builder(mActivity)
                .content(mActivity.getResources().getString(R.string.order_close_tip))
                .positiveText(mActivity.getResources().getString(R.string.ok))
                .negativeText(mActivity.getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Both buttons dismiss the dialog first; only the positive button then
                        // starts closeOrder.
                        dismissCloseDialog();
                        closeOrder();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissCloseDialog();
                    }
                })
                .show();
    }

    private void dismissCloseDialog() {
        // The guard makes a second call, or a call after the dialog is already gone, do nothing.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    private void closeOrder() {
        mActivity.showLoadDialog(R.string.closing);
        // orderDetailInfo is non-null here, because onClick returns early when no order has
        // loaded.
        OrderDetailInfo.orderDetail order = mActivity.orderDetailInfo.order;
        // The close is requested by order alias and uid. Each callback only posts a message, and
        // processMainHandleMessage does the UI work on the main thread.
        OrderManager.orderClose(order.order_num_alias, order.uid, new NetManager.IApiRequestCallback<String>() {
            @Override
            public void onSuccess(String order_status_id) {
                // The returned order_status_id is not used; on success the handler closes the
                // screen.
                sendMainHandlerMessage(CLOSE_ORDER_SUCCESS, null);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(CLOSE_ORDER_FAIL, null);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(CLOSE_ORDER_FAIL, msg);
            }
        });
    }
}
