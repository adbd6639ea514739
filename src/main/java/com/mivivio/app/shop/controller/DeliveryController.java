/*
 * Ships one order from OrderDeliveryActivity: the user picks or adds a courier company, enters a
 * tracking code, and OrderManager.orderDeliver runs on a worker thread. Tapping the company row
 * opens a CommonDialog listing OrderManager.expressList and rotates the arrow icon. Picking an
 * entry writes its name into tv_deliver, which is where sendDeliver later reads the company name.
 * The dialog's add button swaps in a form whose save runs expressAdd and, on success, also puts
 * the new name into tv_deliver. Results return as OrderDeliveryActivity message codes, and a
 * successful shipment flags the order list for refresh and closes the activity.
 */
package com.mivivio.app.shop.controller;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivio.app.shop.AppApplication;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.OrderDeliveryActivity;
import com.mivivio.app.unit.adapter.GroupListAdapter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.manager.OrderManager;

import java.util.ArrayList;

public class DeliveryController extends BaseController {

    private OrderDeliveryActivity mActivity;
    /**
     * Courier names shown in the dialog, replaced on each open. Item clicks index it by position,
     * so it must be the same list the adapter shows.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Null until showDeliverDialog first runs, and null again after dismissDeliverDialog closes a
     * showing dialog.
     */
    private CommonDialog commonDialog;

    public DeliveryController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (OrderDeliveryActivity) currAct;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        // tv_add_deliver is not wired here; showDeliverDialog gives it this controller as listener
        // when it builds the dialog.
        mActivity.tv_deliver_ok.setOnClickListener(this);
        mActivity.ll_order_deliver_company.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.tv_deliver_ok:
                //  点击确定
                final String deliverCode = mActivity.et_add_order_id.getText().toString().trim();
                // The network check comes before the tracking code check, so with no connection
                // the empty-code message never appears. sendDeliver reads the trimmed code again
                // itself.
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.net_error));
                } else if (TextUtils.isEmpty(deliverCode)) {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.delivery_code_is_null));
                } else {
                    sendDeliver();
                }
                break;
            case R.id.tv_add_deliver:
                //  添加新物流公司
                View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_add_new_deliver, null);
                TextView tv_save_deliver = (TextView) view.findViewById(R.id.tv_save_deliver);
                TextView tv_cancel_deliver = (TextView) view.findViewById(R.id.tv_cancel_deliver);
                final EditText et_goods_deliver = (EditText) view.findViewById(R.id.et_goods_deliver);
                commonDialog.setContentView(view);
                tv_save_deliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String group = et_goods_deliver.getText().toString().trim();
                        // An empty name does nothing and leaves the form open. Otherwise the
                        // dialog closes right after the save is scheduled, without waiting for its
                        // result.
                        if (!TextUtils.isEmpty(group)) {
                            mActivity.showLoadDialog(R.string.saving);
                            AsyncTaskUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isSaveSuccess = OrderManager.expressAdd(group);
                                    if (isSaveSuccess) {
                                        // The saved name is carried in msg.obj so the handler can
                                        // put it into tv_deliver.
                                        sendMainHandlerMessage(OrderDeliveryActivity.SAVE_DELIVER_COMPANY_SUCCESS, group);
                                    } else {
                                        sendMainHandlerMessage(OrderDeliveryActivity.SAVE_DELIVER_COMPANY_FAIL, null);
                                    }
                                }
                            });

                            dismissDeliverDialog();
                        }
                    }
                });
                tv_cancel_deliver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDeliverDialog();
                    }
                });
                break;
            case R.id.ll_order_deliver_company:
                //  弹出物流公司选项
                showDeliverDialog();
                break;
            default:
                break;
        }
    }

    private void sendDeliver() {
        mActivity.showLoadDialog(R.string.delivery);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 发送快递
                String uid = mActivity.orderDetailInfo.order.uid;
                String id = mActivity.orderDetailInfo.order.order_num_alias;
                String deliverCode = mActivity.et_add_order_id.getText().toString().trim();
                String deliverName = mActivity.tv_deliver.getText().toString();

                String order_status_id = OrderManager.orderDeliver(id, uid, deliverName, deliverCode);
                // Dismissed from the worker thread before the result is sent; the SEND_GOODS_SUCCESS
                // and SEND_GOODS_FAIL cases do not dismiss it again.
                mActivity.dismissLoadDialog();
                // A non-empty order status id counts as success; null or empty counts as failure.
                if (!TextUtils.isEmpty(order_status_id)) {
                    sendMainHandlerMessage(OrderDeliveryActivity.SEND_GOODS_SUCCESS, null);
                } else {
                    sendMainHandlerMessage(OrderDeliveryActivity.SEND_GOODS_FAIL, null);
                }
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case OrderDeliveryActivity.SEND_GOODS_SUCCESS:
                // 发货成功
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.delivery_success));
                // Flags the order list to reload from page 0, then closes this screen.
                AppApplication.should_refresh_order_list = true;
                AppApplication.current_refresh_order_list_page = 0;
                mActivity.finish();
                break;
            case OrderDeliveryActivity.SEND_GOODS_FAIL:
                // 发货失败
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.delivery_fail));
                break;
            case OrderDeliveryActivity.SAVE_DELIVER_COMPANY_SUCCESS:
                // 保存物流公司成功
                mActivity.tv_deliver.setText((String) msg.obj);
                // The save cases dismiss the load dialog here on the main thread, unlike
                // sendDeliver.
                mActivity.dismissLoadDialog();
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.save_success));
                break;
            case OrderDeliveryActivity.SAVE_DELIVER_COMPANY_FAIL:
                // 保存物流公司失败
                mActivity.dismissLoadDialog();
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.save_fail));
                break;
            default:
                break;
        }
    }

    public void showDeliverDialog() {
        // A new dialog is built on every open and stored in commonDialog, which the add button and
        // dismissDeliverDialog then use.
        commonDialog = new CommonDialog(mActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_deliver_select);
        TextView tv_add_deliver = (TextView) commonDialog.findViewById(R.id.tv_add_deliver);
        tv_add_deliver.setOnClickListener(this);
        animateArrow(true, mActivity.iv_arrow);
        initDeliverListView(commonDialog);
        // Every dismissal turns the arrow back to 0 degrees, whether it comes from an item pick,
        // save, cancel or the back key.
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animateArrow(false, mActivity.iv_arrow);
            }
        });
    }

    private void dismissDeliverDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Rotates from the current angle to 180 degrees when opening, or back to 0 when closing, over
     * 300 ms.
     */
    private void animateArrow(boolean shouldRotateUp, ImageView type) {
        ViewPropertyAnimator animator = type.animate();
        animator.setDuration(300);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        if (shouldRotateUp) {
            animator.rotation(180f);
        } else {
            animator.rotation(0f);
        }
        animator.start();
    }

    /**
     * init deliver choose list
     */
    private void initDeliverListView(CommonDialog commonDialog) {
        ListView list_deliver_group = (ListView) commonDialog.findViewById(R.id.list_deliver_group);
        // Clears the old list object, then replaces the field with the list from expressList. On
        // the click path that fetch runs on the main thread.
        arrayList.clear();
        arrayList = OrderManager.expressList();
        // The current tv_deliver text is passed to the adapter together with the names.
        String name = mActivity.tv_deliver.getText().toString();
        GroupListAdapter groupListAdapter = new GroupListAdapter(mActivity, arrayList, name);
        list_deliver_group.setAdapter(groupListAdapter);
        groupListAdapter.setOnItemClickListener(mOnItemClickGroupListener);
    }

    private GroupListAdapter.OnItemClickListener mOnItemClickGroupListener = new GroupListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, String name) {
            CommLog.e("点击了:" + position);
            dismissDeliverDialog();
            // Dismisses first, then writes the picked name into tv_deliver. position indexes the
            // list that initDeliverListView handed to the adapter.
            mActivity.tv_deliver.setText(arrayList.get(position));
        }
    };
}
