/*
 * Binds the line chart, its horizontal scroller and the month figures of the reports screen, then
 * hands the activity to DataReportsController. The public fields give the controller the views it
 * draws into and fills.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.DataReportsController;
import com.mivivio.app.unit.view.LineChartView;
import com.mivivio.mark.common.base.BaseActivity;

/**
 * 数据报表：月营业额折线图，点选某月显示该月数据（DataReportsController）
 */
public class DataReportsActivity extends BaseActivity {

    public LineChartView lcv;
    /**
     * Held alongside lcv so the controller can reach the scroll container that wraps the chart.
     */
    public HorizontalScrollView hsv;
    public TextView tv_turnover_order;
    public TextView tv_turnover;
    public TextView tv_refund_order;
    public TextView tv_refund;
    public TextView tv_pct;
    public TextView tv_refund_rate;
    /**
     * Shows the period of the figures; it is never set in this class.
     */
    public TextView tv_data_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_reports);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getString(R.string.data_reports));
        initView();
        // Created last, after every view field is bound, and kept in the inherited baseController
        // field.
        baseController = new DataReportsController(this);
    }

    private void initView() {
        lcv = (LineChartView) findViewById(R.id.lcv);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);
        tv_turnover_order = (TextView) findViewById(R.id.tv_turnover_order);
        tv_turnover = (TextView) findViewById(R.id.tv_turnover);
        tv_refund_order = (TextView) findViewById(R.id.tv_refund_order);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        tv_pct = (TextView) findViewById(R.id.tv_pct);
        tv_refund_rate = (TextView) findViewById(R.id.tv_refund_rate);
        tv_data_time = (TextView) findViewById(R.id.tv_data_time);
    }
}
