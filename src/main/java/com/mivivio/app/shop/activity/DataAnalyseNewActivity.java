/*
 * Shows the shop's report rows for one period at a time. selectPeriod highlights the chosen tab,
 * remembers the period and asks DataAnalysePresenter for data. getDataSuccess sums the turnover
 * for the header and hands the rows and the remembered period to ReportAdapter, which formats each
 * date through periodText. A failed load only shows a toast and keeps the rows already on screen.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IDataAnalyseView;
import com.mivivio.app.shop.presenter.DataAnalysePresenter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShopReportInfo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 数据分析：按日、周、月列出店铺报表（成交额、订单、退款、客户），合计累计销售额；右上角进入库存分析
 */
public class DataAnalyseNewActivity extends BaseActivity implements IDataAnalyseView, View.OnClickListener {

    private DataAnalysePresenter mPresenter;
    private TextView tv_period_day, tv_period_week, tv_period_month;
    private TextView tv_total_sale_out;
    private ReportAdapter reportAdapter;
    /** day / week / month */
    private String period = "day";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_analyse_new);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getString(R.string.pi_data_analyse));
        initView();
        mPresenter = new DataAnalysePresenter(this);
        // Opening on "day" highlights the day tab and sends the first request.
        selectPeriod("day");
    }

    private void initView() {
        findViewById(R.id.tv_stock_analyse).setOnClickListener(this);
        tv_period_day = (TextView) findViewById(R.id.tv_period_day);
        tv_period_week = (TextView) findViewById(R.id.tv_period_week);
        tv_period_month = (TextView) findViewById(R.id.tv_period_month);
        tv_period_day.setOnClickListener(this);
        tv_period_week.setOnClickListener(this);
        tv_period_month.setOnClickListener(this);
        tv_total_sale_out = (TextView) findViewById(R.id.tv_total_sale_out);
        RecyclerView recycle_report = (RecyclerView) findViewById(R.id.recycle_report);
        recycle_report.setLayoutManager(new LinearLayoutManager(this));
        reportAdapter = new ReportAdapter();
        recycle_report.setAdapter(reportAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stock_analyse:
                startActivity(new Intent(this, GoodsStockAnalyseActivity.class));
                break;
            case R.id.tv_period_day:
                selectPeriod("day");
                break;
            case R.id.tv_period_week:
                selectPeriod("week");
                break;
            case R.id.tv_period_month:
                selectPeriod("month");
                break;
        }
    }

    private void selectPeriod(String period) {
        this.period = period;
        // Colours are resolved on each call; the chosen tab gets the primary colour and the other
        // two get the list description colour.
        int selected = getResources().getColor(R.color.colorPrimary);
        int normal = getResources().getColor(R.color.text_goods_list_des_color);
        tv_period_day.setTextColor(period.equals("day") ? selected : normal);
        tv_period_week.setTextColor(period.equals("week") ? selected : normal);
        tv_period_month.setTextColor(period.equals("month") ? selected : normal);
        // The same presenter call serves all three periods; the period string is passed through to
        // pick day, week or month data.
        mPresenter.getDayData(period);
    }

    @Override
    public void getDataSuccess(ArrayList<ShopReportInfo> arrayList) {
        // BigDecimal keeps the money sum exact: turnovers "1.50" and "2.255" add to 3.755, which
        // setScale(2, ROUND_HALF_UP) shows as "3.76".
        BigDecimal total = BigDecimal.ZERO;
        for (ShopReportInfo info : arrayList) {
            try {
                // A null turnover throws NullPointerException and a non-numeric one throws
                // NumberFormatException; both are RuntimeExceptions and are caught below.
                total = total.add(new BigDecimal(info.turnover));
            } catch (RuntimeException e) {
                // 无成交额的时段不计入
            }
        }
        tv_total_sale_out.setText(getString(R.string.data_total_turnover, total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()));
        // The adapter keeps this list object itself, together with the period that was current
        // when the reply arrived.
        reportAdapter.setData(arrayList, period);
    }

    @Override
    public void getDataFailed() {
        ToastUtil.makeText(this, R.string.data_report_load_failed);
    }

    /** 报表日期：日 20240501 → 2024-05-01，周 20240429 → 2024.04.29 - 05.05，月 202405 → 2024年05月 */
    private static String periodText(String date, String period) {
        // A null date shows as an empty cell.
        if (date == null) return "";
        try {
            if (period.equals("month")) {
                // Month keys are split after the year; a key shorter than four characters throws
                // StringIndexOutOfBoundsException, and the catch then returns the raw key.
                return date.substring(0, 4) + "年" + date.substring(4) + "月";
            }
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Calendar c = Calendar.getInstance();
            c.setTime(in.parse(date));
            if (period.equals("day")) {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
            }
            String start = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(c.getTime());
            // A week row shows its start date plus six days, and Calendar rolls over month and
            // year ends, so a week starting 20241230 ends on 01.05; the end part omits the year.
            c.add(Calendar.DAY_OF_MONTH, 6);
            return start + " - " + new SimpleDateFormat("MM.dd", Locale.getDefault()).format(c.getTime());
        } catch (ParseException | RuntimeException e) {
            // A parse failure or runtime error leaves the raw date string on screen instead of
            // breaking the bind.
            return date;
        }
    }

    /**
     * Declared as an inner class so onBindViewHolder can call the activity's getString for its
     * format strings.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ItemViewHolder> {
        private ArrayList<ShopReportInfo> mData = new ArrayList<>();
        private String mPeriod = "day";

        void setData(ArrayList<ShopReportInfo> data, String period) {
            mData = data;
            mPeriod = period;
            notifyDataSetChanged();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_report, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            ShopReportInfo info = mData.get(position);
            // Each bind reformats the date with mPeriod, the period that arrived with the current
            // data.
            holder.tv_report_date.setText(periodText(info.date, mPeriod));
            holder.tv_report_turnover.setText(getString(R.string.data_report_turnover, info.turnover));
            // Each row line fills a format string with several report fields, and the argument
            // order must match the placeholders in the string resource.
            holder.tv_report_orders.setText(getString(R.string.data_report_orders, info.turnover_order, info.unpaid));
            holder.tv_report_refund.setText(getString(R.string.data_report_refund, info.refund_order, info.refund, info.refund_rate));
            holder.tv_report_customers.setText(getString(R.string.data_report_customers, info.customers, info.pct));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tv_report_date, tv_report_turnover, tv_report_orders, tv_report_refund, tv_report_customers;

            ItemViewHolder(View v) {
                super(v);
                tv_report_date = (TextView) v.findViewById(R.id.tv_report_date);
                tv_report_turnover = (TextView) v.findViewById(R.id.tv_report_turnover);
                tv_report_orders = (TextView) v.findViewById(R.id.tv_report_orders);
                tv_report_refund = (TextView) v.findViewById(R.id.tv_report_refund);
                tv_report_customers = (TextView) v.findViewById(R.id.tv_report_customers);
            }
        }
    }
}
