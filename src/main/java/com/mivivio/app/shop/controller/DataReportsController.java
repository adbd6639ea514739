/*
 * Loads the shop's monthly report list off the main thread and shows it in DataReportsActivity as
 * six summary text views plus a line chart. initView casts the activity and starts initData.
 * initData shows a wait dialog, gets the shop id from shopDetail, fetches the "month" reports, and
 * posts message 69 with the list, or -69 on a null result or an exception.
 * processMainHandleMessage reverses the list, fills the text views from its last entry and builds
 * the chart. Tapping a chart point fills the text views again from the report at that index, so
 * reportInfoList and mLCVDataList must keep the same order.
 */
package com.mivivio.app.shop.controller;

import android.os.Message;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.DataReportsActivity;
import com.mivivio.app.unit.view.LineChartView;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.ShopReportInfo;
import com.mivivio.mark.model.manager.ShopManager;

import java.util.ArrayList;
import java.util.Collections;

public class DataReportsController extends BaseController implements LineChartView.HandleTouchListener {
  private DataReportsActivity mActivity;
  /**
   * Holds the reports in chart order once they are reversed; onPointClick uses its indices as
   * chart point indices.
   */
  private ArrayList<ShopReportInfo> reportInfoList = new ArrayList<>();
  /**
   * Built by updateLCR and null until a non-empty report list arrives; while null, onPointClick
   * does nothing.
   */
  private ArrayList<LineChartView.Data> mLCVDataList;

  public DataReportsController(BaseActivity act) {
    super(act);
  }

  @Override
  protected void initView() {
    mActivity = (DataReportsActivity) currAct;
    initData();
  }

  @Override
  protected void initData() {
    mActivity.showLoadDialog(R.string.shop_please_wait_a_moment);
    AsyncTaskUtils.execute(new Runnable() {
      @Override
      public void run() {
        try {
          ShopInfo shopInfo = ShopManager.shopDetail();
          ArrayList<ShopReportInfo> info = ShopManager.shopReport(shopInfo.shop_id, "month");
          if (info != null) {
            sendMainHandlerMessage(69, info);
          } else {
            sendMainHandlerMessage(-69, null);
          }
        } catch (Exception e) {
          e.printStackTrace();
          sendMainHandlerMessage(-69, null);
        }
      }
    });
  }

  @Override
  protected void initEventListener() {
    mActivity.lcv.setOnHandleTouchListener(this);
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void processMainHandleMessage(Message msg) {
    super.processMainHandleMessage(msg);
    switch (msg.what) {
      case 69:
        reportInfoList = (ArrayList<ShopReportInfo>) msg.obj;
        mActivity.dismissLoadDialog();
        // A null or empty list on success dismisses the dialog but leaves the text views and chart
        // as they were. Only the -69 case writes the no-reports text.
        if (reportInfoList != null && reportInfoList.size() >= 1) {
          // After reversal the last element is the server's first entry; that entry fills the text
          // views and is also the last chart point.
          Collections.reverse(reportInfoList);
          updateUI(reportInfoList.get(reportInfoList.size() - 1));
          updateLCR();
        }
        break;
      case -69:
        mActivity.dismissLoadDialog();
        updateUI(null);
        break;
      default:
        break;
    }
  }

  /**
   * A null info puts the same no-reports string into all six value fields. Otherwise each field is
   * set only when its text is non-empty, so an empty value keeps what an earlier report showed.
   */
  private void updateUI(ShopReportInfo info) {
    if (info == null) {
      String zero = mActivity.getString(R.string.da_not_reports);
      mActivity.tv_turnover_order.setText(zero);
      mActivity.tv_turnover.setText(zero);
      mActivity.tv_refund_order.setText(zero);
      mActivity.tv_refund.setText(zero);
      mActivity.tv_pct.setText(zero);
      mActivity.tv_refund_rate.setText(zero);
    } else {
      if (info.turnover_order != null && !"".equals(info.turnover_order)) {
        mActivity.tv_turnover_order.setText(info.turnover_order);
      }
      if (info.turnover != null && !"".equals(info.turnover)) {
        mActivity.tv_turnover.setText(info.turnover);
      }
      if (info.refund_order != null && !"".equals(info.refund_order)) {
        mActivity.tv_refund_order.setText(info.refund_order);
      }
      if (info.refund != null && !"".equals(info.refund)) {
        mActivity.tv_refund.setText(info.refund);
      }
      if (info.pct != null && !"".equals(info.pct)) {
        mActivity.tv_pct.setText(info.pct);
      }
      if (info.refund_rate != null && !"".equals(info.refund_rate)) {
        // Only the refund rate gets a percent sign appended.
        mActivity.tv_refund_rate.setText(info.refund_rate + "%");
      }
      // Characters at indexes 2 and 3 of date become the year argument and the rest from index 4
      // becomes the month argument, so date needs at least four characters.
      String y = info.date.substring(2, 4);
      String m = info.date.substring(4);
      mActivity.tv_data_time.setText(mActivity.getString(R.string.da_month_report, y, m));
    }
  }

  private void updateLCR() {
    if (reportInfoList != null && reportInfoList.size() > 0) {
      mLCVDataList = new ArrayList<>();
      for (int i = 0; i < reportInfoList.size(); i++) {
        LineChartView.Data data = new LineChartView.Data();
        // turnover must parse as a float; null or empty gives 0 and a non-number throws
        // NumberFormatException. 1234.56 becomes the point value 1235.
        String turnoverText = reportInfoList.get(i).turnover;
        float turnover = (turnoverText == null || "".equals(turnoverText)) ? 0f : Float.valueOf(turnoverText);
        data.setValue(Math.round(turnover));
        data.setDisplayText(mActivity.getResources().getString(R.string.da_chart_turnover, reportInfoList.get(i).turnover));
        // The x-axis label reuses the month part, date from index 4 onward.
        data.setXAxisText(mActivity.getResources().getString(R.string.da_chart_x_axis_text, reportInfoList.get(i).date.substring(4)));
        mLCVDataList.add(data);
      }
      mActivity.lcv.setShowTable(true);
      mActivity.lcv.setData(mLCVDataList);
      mActivity.lcv.playAnim();
      mActivity.hsv.setSmoothScrollingEnabled(true);
      // Scrolls the horizontal container to its right end 1000 ms after the chart data and
      // animation are started.
      mActivity.hsv.postDelayed(new Runnable() {
        public void run() {
          mActivity.hsv.fullScroll(View.FOCUS_RIGHT);
        }
      }, 1000L);

      if (mActivity.lcv != null) {
        mActivity.lcv.setStepSpace(70);
      }
    }
  }

  @Override
  public void onPointClick(int selection) {
    if (mLCVDataList != null && mLCVDataList.size() > 0) {
      // selection indexes reportInfoList directly. It stays in range only because updateLCR built
      // one point per report, in the same order.
      updateUI(reportInfoList.get(selection));
    }
  }
}
