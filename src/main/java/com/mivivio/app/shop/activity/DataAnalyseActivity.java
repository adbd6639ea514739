/*
 * Binds the shop header and report views of the old analysis screen, then gives the activity to
 * DataAnalyseController. The views are public fields so that the controller can reach and fill
 * them, and the activity holds no other logic.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.DataAnalyseController;
import com.mivivio.mark.common.base.BaseActivity;

/**
 * 数据分析（旧版）：DataAnalyseController 填写店铺与当日报表；右上角"报表"进入 DataReportsActivity
 */
public class DataAnalyseActivity extends BaseActivity {

    public ImageView iv_refund_rate_explain;
    public ImageView iv_average_explain;
    public View reports;
    public ImageView iv_shop_pic;
    public TextView tv_shop_name;
    public TextView tv_shop_sale_out;
    public TextView tv_refund_rate;
    public TextView tv_ytd_transaction_amount;
    public TextView tv_ytd_refund;
    public TextView tv_ytd_refunds_order;
    public TextView tv_ytd_turnover_order;
    public TextView tv_pending_payment;
    public TextView tv_total_customer;
    public TextView tv_pct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_analyse);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getString(R.string.pi_data_analyse));
        initView();
        // Built after initView, so every public view field is already bound when the controller
        // receives the activity; the controller is stored in the inherited baseController field.
        baseController = new DataAnalyseController(this);
    }

    /**
     * Only looks views up; no text or listener is set here, so the layout's defaults show until
     * the controller fills them.
     */
    private void initView() {
        // No click handler is set on the explain icons in this class.
        iv_refund_rate_explain = (ImageView) findViewById(R.id.iv_refund_rate_explain);
        iv_average_explain = (ImageView) findViewById(R.id.iv_average_explain);
        // The toolbar's save slot serves as the reports entry on this screen.
        reports = findViewById(R.id.toolbar_save);
        iv_shop_pic = (ImageView) findViewById(R.id.iv_shop_pic);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_sale_out = (TextView) findViewById(R.id.tv_shop_sale_out);
        tv_refund_rate = (TextView) findViewById(R.id.tv_refund_rate);
        tv_ytd_transaction_amount = (TextView) findViewById(R.id.tv_ytd_transaction_amount);
        tv_ytd_refund = (TextView) findViewById(R.id.tv_ytd_refund);
        tv_ytd_refunds_order = (TextView) findViewById(R.id.tv_ytd_refunds_order);
        tv_ytd_turnover_order = (TextView) findViewById(R.id.tv_ytd_turnover_order);
        tv_pending_payment = (TextView) findViewById(R.id.tv_pending_payment);
        tv_total_customer = (TextView) findViewById(R.id.tv_total_customer);
        tv_pct = (TextView) findViewById(R.id.tv_pct);
    }
}
