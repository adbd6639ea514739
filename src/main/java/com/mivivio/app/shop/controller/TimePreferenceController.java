/*
 * Runs the paged list of time-limited offer items and the actions on each item. getAllGoodsData
 * fetches a page on a worker thread and posts message 23301. processMainHandleMessage handles that
 * message on the main thread: it replaces or extends the shared mGoodsList and passes it to the
 * adapter. Adapter callbacks open a preview, build QR share info, prepare a share, or show a popup
 * whose one button deletes or pauses the item. sflInfoItem is set only by onShareClick and is read
 * later by shareTo and sendMemberNotice, so those two rely on a share click coming first.
 */
package com.mivivio.app.shop.controller;

import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.TimePreferenceGoodsListAdapter;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonPopupwindow;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.SpecialOffListInfo;
import com.mivivio.mark.model.manager.WidgetManager;

import java.util.ArrayList;

public class TimePreferenceController extends MarketingStrategyBaseController {

	/**
	 * Items gathered across pages: cleared on a "load_all" result and appended to otherwise.
	 * onDestroy sets it to null, which is why the handler checks it before use.
	 */
	private ArrayList<SpecialOffListInfo.item> mGoodsList = new ArrayList<>();
	private TimePreferenceGoodsListAdapter goodsListAdapter;
	private CommonPopupwindow window;

	/**
	 * Holds the item passed to onShareClick. shareTo reads its name and sendMemberNotice reads its
	 * id.
	 */
	private SpecialOffListInfo.item sflInfoItem = null; // 当前要分享的活动Item对象

	public TimePreferenceController(BaseActivity act) {
		super(act);
	}


	@Override
	protected void initAdapter() {
		// Sets the title and shows the share notice with this controller as its listener. It then
		// attaches an adapter that shares the activity's footer view.
		mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.main_time_preference));
		mActivity.tv_share_notice.setVisibility(View.VISIBLE);
		mActivity.tv_share_notice.setOnClickListener(this);
		// 商品列表
		goodsListAdapter = new TimePreferenceGoodsListAdapter(mActivity, mActivity.footView);
		mActivity.recycle_goods.setAdapter(goodsListAdapter);
		goodsListAdapter.setOnItemClickListener(new MyOnItemClickListener());

	}


	@Override
	protected void pauseGoods(final String id) {
		mActivity.showLoadDialog(R.string.option);
		AsyncTaskUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread and reports the server result as 23305 on success or
				// 23306 on failure. deleteGoods posts the same codes, so a receiver cannot tell
				// which action ran.
				boolean pardon = WidgetManager.specialOffDel(id);
				if (pardon) {
					sendMainHandlerMessage(23305, null);
				} else {
					sendMainHandlerMessage(23306, null);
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
				// Same flow as pauseGoods, but it calls specialOffDelReal instead of
				// specialOffDel.
				boolean delReal = WidgetManager.specialOffDelReal(id);
				if (delReal) {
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
				// Waits 500 ms on the worker thread before the request; the main thread is not
				// blocked.
				SystemClock.sleep(500);
				// "load_all" restarts at page 1. Any other type requests the current pageCount,
				// which the handler advances after each successful page. Example: after a first
				// successful load pageCount is 2, so the next load-more asks for "2".
				if (type.equals("load_all")) {
					mActivity.pageCount = 1;
				}
				SpecialOffListInfo specialOffListInfo = WidgetManager.specialOffList(mActivity.pageCount + "");
				// A null response still posts 23301 so the swipe refresh indicator stops;
				// pageCount is not advanced.
				if (specialOffListInfo != null) {
					mActivity.addGoodsUrl = specialOffListInfo.openurl;
				}
				// The type travels with the response so the main-thread handler can choose between
				// replacing and appending.
				Object[] objects = new Object[]{specialOffListInfo, type};
				TimePreferenceController.this.sendMainHandlerMessage(23301, objects);
			}
		});
	}


	/**
	 * Builds a popup with a single button labelled by resid. A click dismisses the popup, then
	 * calls deleteGoods when resid is R.string.delete and pauseGoods for any other label.
	 */
	private void showPopuView(View view, final String id, final int resid) {
		window = new CommonPopupwindow(mActivity, R.layout.popupwindow_time_limit);
		View mContentView = window.initPopupwindow();
		final TextView tv_goods_pause = (TextView) mContentView.findViewById(R.id.tv_goods_pause);
		tv_goods_pause.setText(mActivity.getResources().getString(resid));
		window.showPopuView(view, 2);

		tv_goods_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				window.dismissPopuView();
				if (resid == R.string.delete) {
					deleteGoods(id);
				} else {
					pauseGoods(id);
				}
			}
		});

	}


	@Override
	public void sendMemberNotice() {
		// Sends the id of the item stored by onShareClick together with the fixed value "2".
		mActivity.noticeMembership(sflInfoItem.id, "2");
	}


	@Override
	public void processMainHandleMessage(Message msg) {
		// The base class handles the message first; this switch only adds handling for 23301.
		super.processMainHandleMessage(msg);
		switch (msg.what) {

			case 23301: {
				// The refresh indicator stops for every 23301 message, whether or not the response
				// is null.
				mActivity.swipeRefreshLayout.setRefreshing(false);
				Object[] objects = (Object[]) msg.obj;
				SpecialOffListInfo specialOffListInfo = (SpecialOffListInfo) objects[0];
				// mGoodsList is null after onDestroy, so a response that arrives late is dropped
				// here.
				if (specialOffListInfo != null && mGoodsList != null) {
					String type = (String) objects[1];
					if (type.equals("load_all")) {
						mGoodsList.clear();
					}
					// pageCount advances only when a page was received, so a failed request
					// retries the same page.
					mActivity.pageCount++;
					mActivity.nextPage = specialOffListInfo.nextpage;

					mGoodsList.addAll(specialOffListInfo.items);
					setNoDataTip(mGoodsList);
					setFootViewIsShow(mActivity.nextPage, mGoodsList);
					if (type.equals("load_all")) {
						// A full reload hands over the whole list. A load-more passes the list
						// plus the count of newly appended items.
						goodsListAdapter.setData(mGoodsList);
					} else {
						goodsListAdapter.setDataSize(mGoodsList, specialOffListInfo.items.size());
					}

				} else if (specialOffListInfo == null && mGoodsList != null) {
					// A null response shows the network error toast and leaves the list unchanged.
					ToastUtil.makeText(mActivity, R.string.net_error);
				}

				break;

			}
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


	@Override
	public void shareTo(ShareLoadUrlUtils.ShareType shareType) {
		// Hides the share layout that onShareClick opened, then shares the item saved in
		// mClickShareItem.
		mActivity.valueAnimatorHelper.showChangeLayout(false);

		if (mActivity.mClickShareItem != null) {

			ShareInfo shareInfo = new ShareInfo();
			// The activity name is added only when onShareClick stored an item.
			if (sflInfoItem != null) {
				shareInfo.activityType = 0;
				shareInfo.activityName = sflInfoItem.name;
			}
			mActivity.toClickShareLink(shareType, mActivity.mClickShareItem, shareInfo);
		}
	}

	private class MyOnItemClickListener implements TimePreferenceGoodsListAdapter.OnItemClickListener {

		@Override
		public void onItemClick(View view, int position, GoodsInfo goodsInfo) {
			CommLog.e("点击了:" + position);
			// When CommUtils.isCheckClickTime(1000) returns false, the click is ignored.
			if (!CommUtils.isCheckClickTime(1000)){
				return;
			}
			if (goodsInfo != null) {
				mActivity.toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, goodsInfo);
			}

		}

		@Override
		public void onShareClick(View view, int position, GoodsInfo goodsInfo, SpecialOffListInfo.item sflInfoItem) {
			if (goodsInfo != null) {
				// Stores the goods on the activity and the offer item on the controller, then
				// opens the share layout. shareTo reads both later.
				mActivity.mClickShareItem = goodsInfo;
				TimePreferenceController.this.sflInfoItem = sflInfoItem;
				mActivity.valueAnimatorHelper.showChangeLayout(true);
			}
		}

		@Override
		public void onPreviewClick(View view, int position, GoodsInfo goodsInfo) {
			if (!CommUtils.isCheckClickTime(1000)){
				return;
			}
			if (goodsInfo != null) {
				mActivity.toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, goodsInfo);
			}
		}

		@Override
		public void onQrClick(View view, int position, GoodsInfo goodsInfo, SpecialOffListInfo.item itemInfor) {
			if (!CommUtils.isCheckClickTime(1000)){
				return;
			}
			if (goodsInfo != null) {
				// Connectivity is checked before any share info is built. Without a connection the
				// user sees the network error toast instead.
				if (!CommUtils.hasInternet()){
					ToastUtil.makeText(mActivity, R.string.net_error);
					return;
				}

				ShareInfo shareInfo = new ShareInfo();
				shareInfo.activityType = 0;
				shareInfo.activityName = itemInfor.name;
				shareInfo.activityStartTime = itemInfor.date_start;
				shareInfo.activityPrice = itemInfor.define.price;
				shareInfo.model = goodsInfo.model;

				// Calls the controller's own toClickShareLink with the three arguments, not the
				// activity's method.
				toClickShareLink(ShareLoadUrlUtils.ShareType.QR, goodsInfo, shareInfo);
			}
		}

		@Override
		public void onMoreClick(View view, int position, GoodsInfo goodsInfo, String active) {
			if (goodsInfo != null) {
				// The adapter position indexes mGoodsList directly. Active "1" or "2" labels the
				// button active_over, which leads to pauseGoods; any other value labels it delete,
				// which leads to deleteGoods.
				SpecialOffListInfo.item item = mGoodsList.get(position);
				if ("1".equals(active) || "2".equals(active)){
					showPopuView(view, item.id, R.string.active_over);
				}else{
					showPopuView(view, item.id, R.string.delete);
				}
			}
		}
	}

}
