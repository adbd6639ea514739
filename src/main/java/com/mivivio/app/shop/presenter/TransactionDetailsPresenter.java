/*
 * Pages through the order list of one member taken from an Intent and feeds the accumulated orders
 * to an ITransactionDetailsView. Background tasks post results with sendMainHandlerMessage.
 * processMainHandleMessage closes the loading dialog, stops the swipe refresh and routes the what
 * code to processSuccess or goToDetail. setIntentData has to run before loadTransactionList, since
 * the request reads item.uid.
 */
package com.mivivio.app.shop.presenter;

import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.ITransactionDetailsView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.mivivio.mark.model.manager.OrderManager;

import java.util.ArrayList;

public class TransactionDetailsPresenter extends BasePresenter {
    private static final int GET_ORDERS_TAB_SUCCESS = 11011;
    private ArrayList<OrderListInfo.item> itemsList = new ArrayList<>();
    private ITransactionDetailsView iView;
    private VipMemberListInfo.MemberItem item;
    /**
     * Next page to request. It is reset to 1 on load_all and advanced each time processSuccess
     * accepts a result.
     */
    public int pageCount = 1;
    public int nextPage = 0;
    private int operateItemIndex = 0;

    public TransactionDetailsPresenter(ITransactionDetailsView view) {
        super(view);
        iView = view;
    }

    public void setIntentData(Intent data) {
        item = (VipMemberListInfo.MemberItem) data.getSerializableExtra("info");
        loadTransactionList("load_all");
    }

    public void loadTransactionList(final String type) {
        iView.showLoadDialog(R.string.wait_for_a_moment);
        AsyncTaskUtils.execute(new Runnable() {
            public void run() {
                // load_all restarts from page 1. Any other type pauses 500 ms, then fetches
                // pageCount as it stands.
                if (type.equals("load_all")) {
                    pageCount = 1;
                } else {
                    SystemClock.sleep(500L);
                }
                OrderListInfo info = OrderManager.orderList("4", item.uid, pageCount + "");
                // The type travels with the result so processSuccess knows whether to replace the
                // list or append to it.
                Object[] objects = new Object[]{info, type};
                sendMainHandlerMessage(69, objects);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        iView.dismissLoadDialog();
        iView.setSwipeLayoutStatus(false);
        switch (msg.what) {
            case 69:
                processSuccess((Object[]) msg.obj);
                break;
            case GET_ORDERS_TAB_SUCCESS:
                Object[] o = (Object[]) msg.obj;
                iView.goToDetail(o);
                break;
        }
    }

    private void processSuccess(Object[] obj) {
        OrderListInfo info = (OrderListInfo) obj[0];
        // The no-data tip shows only when this page is empty and nothing was loaded before. An
        // empty later page keeps the current list and still advances pageCount.
        if (info.items.size() < 1 && itemsList.size() < 1) {
            iView.setNoDataTips(true);
        } else {
            // load_all clears the list first, so a refresh replaces it while other types append to
            // it.
            if (obj[1].equals("load_all")) {
                itemsList.clear();
            }
            pageCount++;
            nextPage = info.nextpage;
            iView.setNoDataTips(false);
            itemsList.addAll(info.items);
            iView.setFootViewIsShow(nextPage, itemsList.size());
            iView.setAdapterData(itemsList);
        }
    }

    public void setOperateItemIndex(int operateItemIndex) {
        this.operateItemIndex = operateItemIndex;
    }

    public void go2OrderDetails(int pos, ArrayList<OrderStatusInfo> list) {
        OrderListInfo.item itemsList = this.itemsList.get(pos);
        // The status name passed to the details page is the one whose order_status_id matches the
        // order. If none matches, nothing happens.
        for (OrderStatusInfo info : list) {
            if (info.order_status_id.equals(itemsList.order_status_id)) {
                iView.go2OrderDetailsPage(itemsList, info.name);
                break;
            }
        }
    }

    public void initTabData(final int index) {
        iView.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            public void run() {
                ArrayList<OrderStatusInfo> list = OrderManager.orderConfig();
                // The caller's index is returned with the status list, so goToDetail receives both
                // in one array.
                Object[] o = new Object[]{index, list};
                sendMainHandlerMessage(GET_ORDERS_TAB_SUCCESS, o);
            }
        });
    }
}
