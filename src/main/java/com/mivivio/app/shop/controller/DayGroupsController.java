/*
 * Drives the daily group-buy list: it pages goods from WidgetManager.groupbuyDayList on a worker
 * thread, replaces or appends them in mGoodsList, and gives that list to
 * LimitCollageGoodsListAdapter. Row callbacks open a preview, a QR share, the share panel, or a
 * popup whose buttons end, start or delete an activity. Each of those three actions posts 23305 on
 * success and 23306 on failure. onShareClick stores the tapped goods on the activity and the row
 * item in glInfoItem, and shareTo reads both later, so a share click must come first. Paging state
 * lives on the activity as pageCount and nextPage.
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
 * des  每日开团
 */
public class DayGroupsController extends MarketingStrategyBaseController {
  private CommonPopupwindow window;
  private ArrayList<GroupbuyListInfo.item> mGoodsList = new ArrayList<>();
  private LimitCollageGoodsListAdapter goodsListAdapter;
  /**
   * Set by onShareClick and never cleared, so shareTo uses the item from the most recent share
   * click.
   */
  private GroupbuyListInfo.item glInfoItem = null;

  public DayGroupsController(BaseActivity act) {
    super(act);
  }

  @Override
  protected void initAdapter() {
    mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.popularize_day_purchase));
    goodsListAdapter = new LimitCollageGoodsListAdapter(mActivity, mActivity.footView, mActivity.getResources().getString(R.string.popularize_day_purchase));
    mActivity.recycle_goods.setAdapter(goodsListAdapter);
    goodsListAdapter.setOnItemClickListener(new MyOnItemClickListener());
  }

  private class MyOnItemClickListener implements LimitCollageGoodsListAdapter.OnItemClickListener {
    @Override
    public void onItemClick(View view, int position, GoodsInfo goodsInfo) {
      CommLog.e("点击了:" + position);
      // Runs only when CommUtils.isCheckClickTime(1000) returns true and goodsInfo is non-null. A
      // plain row click opens the same PREVIEW link as onPreviewClick.
      if (CommUtils.isCheckClickTime(1000) && goodsInfo != null) {
        if (goodsInfo != null) {
          mActivity.toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, goodsInfo);
        }
      }
    }

    @Override
    public void onShareClick(View view, int position, GoodsInfo goodsInfo, GroupbuyListInfo.item item) {
      if (goodsInfo != null) {
        // This callback has no click-time check. It only records state and opens the share panel;
        // the share itself happens in shareTo.
        mActivity.mClickShareItem = goodsInfo;
        glInfoItem = item;
        // note  弹出分享底部的布局
        mActivity.valueAnimatorHelper.showChangeLayout(true);
      }
    }

    @Override
    public void onPreviewClick(View view, int position, GoodsInfo goodsInfo) {
      if (CommUtils.isCheckClickTime(1000)) {
        if (goodsInfo != null) {
          mActivity.toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, goodsInfo);
        }
      }
    }

    @Override
    public void onQrClick(View view, int position, GoodsInfo goodsInfo, GroupbuyListInfo.item item) {
      if (CommUtils.isCheckClickTime(1000)) {
        if (goodsInfo != null) {
          if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, R.string.net_error);
          } else {
            ShareInfo info = new ShareInfo();
            // item is read without a null check, so a QR click needs a non-null row item. Activity
            // type 2 matches what shareTo writes.
            info.activityType = 2;
            info.activityName = item.name;
            info.activityStartTime = item.date_start;
            // Only the first type's price is used; with no types, activityPrice is not set.
            if (goodsInfo.typeList != null && goodsInfo.typeList.size() > 0) {
              info.activityPrice = goodsInfo.typeList.get(0).price;
            }
            info.description = item.description;
            info.model = goodsInfo.model;
            // This is the unqualified toClickShareLink with the filled ShareInfo, not mActivity's
            // method of that name.
            toClickShareLink(ShareLoadUrlUtils.ShareType.QR, goodsInfo, info);
          }
        }
      }
    }

    @Override
    public void onMoreClick(View view, int position, GoodsInfo goodsInfo, String active) {
      if (goodsInfo != null) {
        // The row item comes from mGoodsList by position rather than from goodsInfo, so position
        // must index the same list the adapter holds.
        GroupbuyListInfo.item item = mGoodsList.get(position);
        showPopuView(view, item.id, active);
      }
    }
  }

  /**
   * Uses groupbuyDayDel, while deleteGoods uses groupbuyDayDelReal. All three popup actions post
   * codes 23305 and 23306, which have no case in this class's switch; only the
   * super.processMainHandleMessage call receives them.
   */
  @Override
  protected void pauseGoods(String id) {
    // - 暂停商品
    mActivity.showLoadDialog(R.string.option);
    AsyncTaskUtils.execute(new Runnable() {
      @Override
      public void run() {
        if (WidgetManager.groupbuyDayDel(id)) {
          sendMainHandlerMessage(23305, null);
        } else {
          sendMainHandlerMessage(23306, null);
        }
      }
    });
  }

  @Override
  protected void deleteGoods(String id) {
    // - 删除商品
    mActivity.showLoadDialog(R.string.option);
    AsyncTaskUtils.execute(new Runnable() {
      @Override
      public void run() {
        if (WidgetManager.groupbuyDayDelReal(id)) {
          sendMainHandlerMessage(23305, null);
        } else {
          sendMainHandlerMessage(23306, null);
        }
      }
    });
  }

  private void startActive(String id) {
    // - 开始活动
    mActivity.showLoadDialog(R.string.option);
    AsyncTaskUtils.execute(new Runnable() {
      @Override
      public void run() {
        if (WidgetManager.groupbuyDayStart(id)) {
          sendMainHandlerMessage(23305, null);
        } else {
          sendMainHandlerMessage(23306, null);
        }
      }
    });
  }

  @Override
  protected void getAllGoodsData(final String type) {
      // note 获取每日开团数据
    AsyncTaskUtils.execute(new Runnable() {
      @Override
      public void run() {
        // Each fetch waits 500 ms on the worker thread before it reads pageCount.
        SystemClock.sleep(500);
        // type must be non-null. "load_all" resets pageCount to 1, and the handler increments it
        // only after a non-null result. So load_all fetches page 1 and leaves pageCount at 2, the
        // next load-more fetches page 2, and a failed fetch retries the same page.
        if (type.equals("load_all")) {
          mActivity.pageCount = 1;
        }
        GroupbuyListInfo groupbuyListInfo = WidgetManager.groupbuyDayList(mActivity.pageCount + "");
        // A null result still sends the message, so the swipe refresh indicator is cleared on
        // failure.
        if (groupbuyListInfo != null) {
          mActivity.addGoodsUrl = groupbuyListInfo.openurl;
        }
        // The type travels with the result so the handler knows whether to replace the list or
        // append to it.
        Object[] objects = {groupbuyListInfo, type};
        sendMainHandlerMessage(23301, objects);
      }
    });
  }

  /**
   * 弹出popuWindow
   */
  private void showPopuView(View view, final String id, String active) {
    window = new CommonPopupwindow(mActivity, R.layout.popupwindow_time_limit);
    View popupView = window.initPopupwindow();
    TextView tv_goods_pause = (TextView) popupView.findViewById(R.id.tv_goods_pause);
    TextView tv_goods_delete = (TextView) popupView.findViewById(R.id.tv_goods_delete);
    // For "1" or "2" the first button ends the activity through pauseGoods. For "3" it starts the
    // activity and the delete button is shown. Any other value leaves the first button with its
    // layout text and no click handler.
    if ("1".equals(active) || "2".equals(active)) {
      tv_goods_pause.setText(mActivity.getResources().getString(R.string.active_over));
      tv_goods_pause.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          window.dismissPopuView();
          pauseGoods(id);
        }
      });
    } else if ("3".equals(active)) {
      tv_goods_pause.setText(mActivity.getResources().getString(R.string.active_start));
      tv_goods_delete.setText(mActivity.getResources().getString(R.string.delete));
      tv_goods_delete.setVisibility(View.VISIBLE);
      tv_goods_pause.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          window.dismissPopuView();
          startActive(id);
        }
      });
    }
    window.showPopuView(view, 2);
    // The delete handler is attached for every active value, but only the "3" branch makes the
    // button visible here.
    tv_goods_delete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        window.dismissPopuView();
        deleteGoods(id);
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
        GroupbuyListInfo groupbuyListInfo = (GroupbuyListInfo) objects[0];
        // mGoodsList is null after onDestroy, so a result arriving later only stops the refresh
        // indicator and is otherwise dropped.
        if (groupbuyListInfo != null && mGoodsList != null) {
          String type = (String) objects[1];
          if (type.equals("load_all")) {
            mGoodsList.clear();
          }
          mActivity.pageCount++;
          mActivity.nextPage = groupbuyListInfo.nextpage;
          mGoodsList.addAll(groupbuyListInfo.items);
          setNoDataTip(mGoodsList);
          setFootViewIsShow(mActivity.nextPage, mGoodsList);
          // A full reload gives the adapter the whole list. A load-more passes the list together
          // with the number of items just appended.
          if (type.equals("load_all")) {
            goodsListAdapter.setData(mGoodsList);
          } else {
            goodsListAdapter.setDataSize(mGoodsList, groupbuyListInfo.items.size());
          }
        } else if (groupbuyListInfo == null && mGoodsList != null) {
          ToastUtil.makeText(mActivity, R.string.net_error);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mGoodsList != null) {
      mGoodsList.clear();
      mGoodsList = null;
    }
  }

  /**
   * 点击分享链接，进行跳转对应的二级页面
   */
  @Override
  public void shareTo(ShareLoadUrlUtils.ShareType shareType) {
    // Hides the share panel first. If no share click came before, mClickShareItem is null and
    // nothing is shared. If glInfoItem is null, the ShareInfo goes out without activity type and
    // name.
    mActivity.valueAnimatorHelper.showChangeLayout(false);
    if (mActivity.mClickShareItem != null) {
      ShareInfo info = new ShareInfo();
      if(glInfoItem != null){
        info.activityType = 2;
        info.activityName = glInfoItem.name;
      }
      mActivity.toClickShareLink(shareType, mActivity.mClickShareItem, info);
    }
  }
}
