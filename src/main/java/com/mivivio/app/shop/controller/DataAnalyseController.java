/*
 * Loads the shop profile and its daily report on a worker thread and shows them in
 * DataAnalyseActivity. After a one-second pause the worker posts the profile as UPDATE_SHOP. It
 * then posts the report list as UPDATE_TOTAL_COUNT, and any exception becomes -69. The handler
 * turns the report list into message 69 carrying its first record, or -69 when the list is empty.
 * Both 69 and -69 close the loading dialog and call updateUI with that record or with null. The
 * two explain icons open a full-screen dialog with a fixed tip text.
 */
package com.mivivio.app.shop.controller;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.DataAnalyseActivity;
import com.mivivio.app.shop.activity.DataReportsActivity;
import com.mivivio.app.unit.view.FullScreenDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.ShopReportInfo;
import com.mivivio.mark.model.manager.ShopManager;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

/**
 * <p>描述：数据分析</p>
 */

public class DataAnalyseController extends BaseController {

    private DataAnalyseActivity mActivity;

    public DataAnalyseController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (DataAnalyseActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        // The dialog opened here is dismissed in the 69 and -69 branches of
        // processMainHandleMessage.
        mActivity.showLoadDialog(R.string.shop_please_wait_a_moment);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                try {
                    //获取店铺信息
                    ShopInfo shopInfo = ShopManager.shopDetail();
                    if (shopInfo != null) {
                        sendMainHandlerMessage(UPDATE_SHOP, shopInfo);
                    }
                    //获取报表数据
                    ArrayList<ShopReportInfo> reportInfoList = ShopManager.shopReport(shopInfo.shop_id, "day");
                    sendMainHandlerMessage(UPDATE_TOTAL_COUNT, reportInfoList);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMainHandlerMessage(-69, null);
                }
            }
        });
    }

    @Override
    protected void initEventListener() {
        mActivity.iv_refund_rate_explain.setOnClickListener(this);
        mActivity.iv_average_explain.setOnClickListener(this);
        mActivity.reports.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refund_rate_explain:
                showExplain(mActivity.getResources().getString(R.string.tips_refund_rate_explain));
                break;
            case R.id.iv_average_explain:
                showExplain(mActivity.getResources().getString(R.string.tips_pct_explain));
                break;
            // Opens the reports screen, which is reached through clicks on a view with the
            // toolbar_save id.
            case R.id.toolbar_save:
                //数据报表
                Intent intent = new Intent(mActivity, DataReportsActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * These codes must stay distinct from 69 and -69, which share the same handler switch.
     */
    private static final int UPDATE_SHOP = 213;
    private static final int UPDATE_TOTAL_COUNT = 214;

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case UPDATE_SHOP:
                updateShopInfo((ShopInfo) msg.obj);
                break;
            case UPDATE_TOTAL_COUNT:
                ArrayList<ShopReportInfo> reportInfoList = (ArrayList<ShopReportInfo>) msg.obj;
                int total = 0;
                // The total is shown as 0 before the list is checked, so an empty or null list
                // leaves "0" on screen.
                mActivity.tv_shop_sale_out.setText(mActivity.getString(R.string.da_total_sale_out, total + ""));
                if (reportInfoList == null || reportInfoList.size() < 1) {
                    sendMainHandlerMessage(-69, null);
                } else {
                    // The loop stops after its first record. The total is therefore just that
                    // record's turnover_order, e.g. "12" gives 12, and a blank value leaves 0.
                    // That same record is the one posted as message 69.
                    for (ShopReportInfo info : reportInfoList) {
                        if (info.turnover_order != null && !"".equals(info.turnover_order)) {
                            //累计交易订单数
                            total += Integer.parseInt(info.turnover_order);
                        }
                        //只取第一条数据
                        sendMainHandlerMessage(69, info);
                        break;
                    }
                    mActivity.tv_shop_sale_out.setText(mActivity.getString(R.string.da_total_sale_out, total + ""));
                }
                break;
            case -69:
                mActivity.dismissLoadDialog();
                //更新UI
                updateUI(null);
                break;
            case 69:
                mActivity.dismissLoadDialog();
                //更新UI
                updateUI((ShopReportInfo) msg.obj);
                break;
        }
    }

    private void showExplain(String explain) {
        // The explain dialog inflates a fresh view on every tap and fills the whole screen in both
        // dimensions.
        View view = View.inflate(mActivity, R.layout.layout_dialog_explain, null);
        TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
        tv_explain.setText(explain);
        FullScreenDialog fullScreenDialog = new FullScreenDialog(mActivity);
        fullScreenDialog.setContentView(view);
        fullScreenDialog.showMatchWidth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //更新店铺信息
    private void updateShopInfo(ShopInfo shopInfo) {
        //店铺logo
        if (shopInfo.shoppic != null && !"".equals(shopInfo.shoppic)) {
            // The logo is requested at 50dp converted to pixels for both width and height, e.g.
            // 100 px on a density-2.0 screen. A null or empty shoppic leaves the current image in
            // place.
            ImagePicker.getInstance().getImageLoader().displayImage(mActivity,
                    shopInfo.shoppic,
                    mActivity.iv_shop_pic,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics()));
        }
        //店铺名称
        if (shopInfo.name != null && !"".equals(shopInfo.name)) {
            mActivity.tv_shop_name.setText(shopInfo.name);
        }
    }

    //更新界面
    private void updateUI(ShopReportInfo info) {
        //退款率
        mActivity.tv_refund_rate.setText("0%");
        // When info is null every field shows the no-report string, and the refund rate shows it
        // with "%" appended.
        if (info == null) {
            String noDA = mActivity.getString(R.string.da_not_reports);
            //当年交易量
            mActivity.tv_ytd_transaction_amount.setText(noDA);
            //累计退款币额
            mActivity.tv_ytd_refund.setText(noDA);
            //每日退款订单数
            mActivity.tv_ytd_refunds_order.setText(noDA);
            //总交易订单数
            mActivity.tv_ytd_turnover_order.setText(noDA);
            //待付款订单数
            mActivity.tv_pending_payment.setText(noDA);
            //退款率
            mActivity.tv_refund_rate.setText(noDA + "%");
            //客户总数
            mActivity.tv_total_customer.setText(noDA);
            //单均潜交易额
            mActivity.tv_pct.setText(noDA);
        } else {
            //当年交易量
            if (info.turnover != null && !"".equals(info.turnover)) {
                mActivity.tv_ytd_transaction_amount.setText(info.turnover);
            }
            //累计退款币额
            if (info.refund != null && !"".equals(info.refund)) {
                mActivity.tv_ytd_refund.setText(info.refund);
            }
            //每日退款订单数
            if (info.refund_order != null && !"".equals(info.refund_order)) {
                mActivity.tv_ytd_refunds_order.setText(info.refund_order);
            }
            //总交易订单数
            if (info.turnover_order != null && !"".equals(info.turnover_order)) {
                mActivity.tv_ytd_turnover_order.setText(info.turnover_order);
            }
            //待付款订单数
            if (info.unpaid != null && !"".equals(info.unpaid)) {
                mActivity.tv_pending_payment.setText(info.unpaid);
            }
            //客户总数
            if (info.customers != null && !"".equals(info.customers)) {
                mActivity.tv_total_customer.setText(info.customers);
            }
            //退款率
            if (info.refund_rate != null && !"".equals(info.refund_rate)) {
                mActivity.tv_refund_rate.setText(info.refund_rate + "%");
            }
            //单均潜交易额
            if (info.pct != null && !"".equals(info.pct)) {
                mActivity.tv_pct.setText(info.pct);
            }
        }
    }
}
