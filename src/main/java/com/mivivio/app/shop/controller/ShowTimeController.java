/*
 * Drives a paged list of show-time entries with share, restart and delete actions. Page loads run
 * on a background thread and call WidgetManager.showTimeList with a callback. Success posts 23301
 * with the result and the load type. Errors post 23307 with a message string.
 * processMainHandleMessage then rebuilds or extends mGoodsList and the adapter. Restart and delete
 * go straight through WidgetManager callbacks and post 23305, 23306 or 23307. A share tap stores
 * the row in clickItem, which shareTo and sendMemberNotice later read, so a share tap must come
 * first.
 */
package com.mivivio.app.shop.controller;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsAddShowTimeActivity;
import com.mivivio.app.shop.adapter.ShowTimeListAdapter;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonPopupwindow;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.ShowTimeInfo;
import com.mivivio.mark.model.entity.ShowTimeListInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.WidgetManager;

import java.util.ArrayList;

public class ShowTimeController extends MarketingStrategyBaseController  implements View.OnClickListener{

    private ShowTimeListAdapter goodsListAdapter;
    private CommonPopupwindow window;
    /**
     * Set to null in onDestroy, which is why the result handler checks it before use.
     */
    private ArrayList<ShowTimeInfo> mGoodsList = new ArrayList<>();
    /**
     * Last row whose share button was tapped; null until then.
     */
    private ShowTimeInfo clickItem = null;
    public ShowTimeController(BaseActivity act) {
        super(act);
    }

    /**
     * Besides the adapter, this sets the toolbar title, the notice view and the add button, all
     * wired to this controller's onClick.
     */
    @Override
    protected void initAdapter() {
        mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.popularize_show_time));
        mActivity.tv_share_notice.setVisibility( View.VISIBLE );
        mActivity.tv_share_notice.setOnClickListener( this );
        goodsListAdapter = new ShowTimeListAdapter(mActivity,mActivity.footView );
        mActivity.recycle_goods.setAdapter(goodsListAdapter);
        goodsListAdapter.setOnItemClickListener( new MyOnItemClickListener() );
        mActivity.fab_add_food.setOnClickListener(this);
    }

    @Override
    protected void pauseGoods(String id) {

    }

    /**
     * Offered only for entries whose status is "3". Success posts 23305, a server error posts
     * 23307 with its message, and a failure posts 23306.
     */
    protected void startActive(final String id) {
        mActivity.showLoadDialog(R.string.option );
        WidgetManager.showTimeRestart(id, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(23305, null);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(23307,msg);
            }
            @Override
            public void onFail() {
                sendMainHandlerMessage(23306,null);
            }
        });
    }

    @Override
    protected void deleteGoods(final String id) {
        mActivity.showLoadDialog(R.string.option);
        // Reports through the same three message codes as startActive.
        WidgetManager.showTimeDelete(id, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(23305, null);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(23307,msg);
            }
            @Override
            public void onFail() {
                sendMainHandlerMessage(23306,null);
            }
        });
    }

    @Override
    protected void getAllGoodsData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                // A full refresh restarts paging from page 1 before the request is made.
                if (type.equals("load_all")) {
                    mActivity.pageCount = 1;
                }
                WidgetManager.showTimeList("" + mActivity.pageCount, new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The callback's object is later cast to ShowTimeListInfo in
                        // processMainHandleMessage.
                        Object[] objects = {o, type};
                        sendMainHandlerMessage(23301, objects);
                    }

                    @Override
                    public void onResponseError(String msg) {
                        sendMainHandlerMessage(23307, msg);
                    }

                    @Override
                    public void onFail() {
                        // A failure is sent with a fixed text on the same code as a server error,
                        // so both reach the handler as 23307 with a string.
                        sendMainHandlerMessage(23307, "获取失败");
                    }
                });
            }
        });
    }

    /**
     * Title and content are both the fixed text "在秀场", and the entry's own image is shared.
     */
    public void toClickShareLink( ShareLoadUrlUtils.ShareType shareType, ShowTimeInfo item ) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shopId = item.shop_id;
        shareInfo.goodsId = item.goods_id;
        shareInfo.show_id = item.show_id;
        shareInfo.title = "在秀场";
        shareInfo.content = "在秀场";
        shareInfo.imgUrl = item.image;
        mActivity.shareLoadUrlUtils.shareShowTimeLink( shareType, shareInfo );
    }


    @Override
    public void sendMemberNotice() {
        // Throws if no share tap has set clickItem.
        mActivity.noticeMembership( clickItem.show_id, "1" );
    }

    private class MyOnItemClickListener implements ShowTimeListAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position, ShowTimeInfo item) {

            CommLog.e("点击了:" + position);
            if (!CommUtils.isCheckClickTime(1000)) {
                return;
            }
        }

        @Override
        public void onShareClick(View view, int position, ShowTimeInfo item) {
            // Unlike the other row handlers, this one is not gated by isCheckClickTime.
            if (item != null) {
                clickItem = item;
                mActivity.valueAnimatorHelper.showChangeLayout( true );
            }
        }

        @Override
        public void onPreviewClick(View view, int position, ShowTimeInfo item) {
            if (!CommUtils.isCheckClickTime(1000)) {
                return;
            }
        }

        @Override
        public void onQrClick(View view, int position, ShowTimeInfo item) {
            if (!CommUtils.isCheckClickTime(1000)) {
                return;
            }
            if (item != null) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                } else {
                    // QR taps share with ShareType.QR_GONE through the same link builder as
                    // shareTo.
                    toClickShareLink( ShareLoadUrlUtils.ShareType.QR_GONE, item );
                }
            }
        }

        @Override
        public void onMoreClick(View view, int position, ShowTimeInfo item) {
            if (item != null) {
                // The entry's status decides which actions the popup offers.
                showPopuView(view, item.show_id, item.status);
            }
        }

    }

    private void showPopuView(View view, final String id, String active ) {
        window = new CommonPopupwindow(mActivity,R.layout.popupwindow_time_limit);
        View popupView = window.initPopupwindow();
        TextView tv_goods_pause = (TextView) popupView.findViewById(R.id.tv_goods_pause);
        TextView tv_goods_delete = (TextView) popupView.findViewById(R.id.tv_goods_delete);
        // Status "3" shows two options: the first view becomes a restart and the second a visible
        // delete.
        if ("3".equals(active)) {
            tv_goods_pause.setText(mActivity.getResources().getString(R.string.show_time_again));
            tv_goods_delete.setText( mActivity.getResources().getString( R.string.delete ) );
            tv_goods_delete.setVisibility( View.VISIBLE );
            tv_goods_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismissPopuView();
                    startActive( id );
                }
            });
        } else {
            // Any other status turns the first view into a delete. The second view's visibility is
            // left as the layout defines it.
            tv_goods_pause.setText(mActivity.getResources().getString(R.string.delete ));
            tv_goods_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismissPopuView();
                    deleteGoods( id );
                }
            });
        }
        window.showPopuView(view,2);

        // Attached in both branches, so the second view deletes whenever it is visible.
        tv_goods_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                deleteGoods( id );
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 23301:
                mActivity.swipeRefreshLayout.setRefreshing(false);
                // Only 23301 is handled here; the superclass handler sees every message first.
                Object[] objects = (Object[]) msg.obj;
                ShowTimeListInfo groupbuyListInfo = (ShowTimeListInfo) objects[0];
                if (groupbuyListInfo != null) {
                    // The mGoodsList check drops results that arrive after onDestroy has cleared
                    // the list.
                    if (groupbuyListInfo != null && mGoodsList != null) {
                        String type = (String) objects[1];
                        if (type.equals("load_all")) {//下拉刷新的时候
                            mGoodsList.clear();
                        }
                        // The counter moves on only after a successful page, e.g. a refresh of
                        // page 1 leaves it at 2 for the next load-more.
                        mActivity.pageCount++;
                        mActivity.nextPage = groupbuyListInfo.nextpage;
                        mGoodsList.addAll(groupbuyListInfo.items);
                        setNoDataTip(mGoodsList);
                        setFootViewIsShow(mActivity.nextPage, mGoodsList);
                        if (type.equals("load_all")) {//下拉刷新的时候
                            goodsListAdapter.setData(mGoodsList);
                        } else {
                            // A load-more passes the full list plus the size of the newly added
                            // batch.
                            goodsListAdapter.setDataSize( mGoodsList, groupbuyListInfo.items.size());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The list is cleared and dropped after the superclass teardown.
        super.onDestroy();
        if (mGoodsList != null) {
            mGoodsList.clear();
            mGoodsList = null;
        }
    }

    @Override
    public void shareTo( ShareLoadUrlUtils.ShareType shareType) {
        mActivity.valueAnimatorHelper.showChangeLayout( false );
        // Hides the share layout, then shares the entry stored by onShareClick.
        toClickShareLink( shareType, clickItem );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add_food://新建在秀场
                // A gated tap opens the add screen and breaks out to super.onClick. A tap rejected
                // by the gate returns without calling super.
                if (CommUtils.isCheckClickTime(1000)) {
                    Intent intent = new Intent(mActivity, GoodsAddShowTimeActivity.class);
                    mActivity.startActivity(intent);
                    break;
                }
                return;
        }
        // Every id other than fab_add_food, and an accepted fab_add_food tap, reaches the
        // superclass handler.
        super.onClick(v);
    }
}
