/*
 * Loads a buyer's order detail and its shop info, and closes, completes or re-buys an order. Each
 * public method shows a loading dialog where needed, then hands the manager call to
 * AsyncTaskUtils.execute inside a Runnable. The Runnable reports its result through
 * sendMainHandlerMessage with one of the codes below. processMainHandleMessage switches on that
 * code, always dismisses the loading dialog, and forwards any payload to the matching
 * IBuyOrderDetailView callback.
 */
package com.mivivio.app.unit.presenter;

import android.os.Message;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.interfaceview.IBuyOrderDetailView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.GoodsOnceBuyInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.CustomerManager;

public class BuyOrderDetailPresenter extends BasePresenter {

    private IBuyOrderDetailView buyOrderDetailView;

    /**
     * Message codes 12101 to 12106 are distinct, so each result reaches exactly one case in
     * processMainHandleMessage.
     */
    private final static int GET_ORDER_DETAIL_SUCCESS = 12101;
    private final static int CLOSE_ORDER_SUCCESS = 12102;
    private final static int CLOSE_ORDER_FAIL = 12103;
    private final static int OK_ORDERS_SUCCESS = 12104;
    private final static int GET_SHOPINFO_SUCCESS = 12105;

    private final static int GET_GOODS_ONECE_BUY_SUCCESS = 12106;

    public BuyOrderDetailPresenter(IBuyOrderDetailView iView){
        this.buyOrderDetailView = iView;
    }

    @Override
    protected void processMainHandleMessage (Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what){
            case GET_ORDER_DETAIL_SUCCESS:
                // Every case dismisses the dialog before notifying the view, so the view callbacks
                // run with no loading dialog shown.
                buyOrderDetailView.dismissLoadDialog();
                // The payload is whatever cOrderDetail returned, passed unchanged, so the view
                // must cope with null.
                OrderDetailInfo info = (OrderDetailInfo) msg.obj;
                buyOrderDetailView.setDataToView(info);
                break;
            case CLOSE_ORDER_SUCCESS:
                buyOrderDetailView.dismissLoadDialog();
                buyOrderDetailView.closeSuccess();
                break;
            case CLOSE_ORDER_FAIL:
                buyOrderDetailView.dismissLoadDialog();
                buyOrderDetailView.toFailed();
                break;
            case OK_ORDERS_SUCCESS:
                buyOrderDetailView.dismissLoadDialog();
                buyOrderDetailView.saveSuccess();
                break;
            case GET_SHOPINFO_SUCCESS:
                // getShopInfo shows no loading dialog, so this dismissal is for any dialog another
                // request left open.
                buyOrderDetailView.dismissLoadDialog();
                ShopInfo shopInfo = (ShopInfo) msg.obj;
                buyOrderDetailView.setShopInfoToView(shopInfo);
                break;
            case GET_GOODS_ONECE_BUY_SUCCESS:
                buyOrderDetailView.dismissLoadDialog();
                GoodsOnceBuyInfo info2 = (GoodsOnceBuyInfo) msg.obj;
                // When goodsOnceBuy returns null, the dialog is still closed but
                // addGoodsCarSuccess is not called, so the view gets no callback.
                if (info2 != null) {
                    buyOrderDetailView.addGoodsCarSuccess(info2);
                }
                break;
        }
    }

    /**
     * 获取订单详情数据
     * @param orderNum 订单号
     * @param buyId 买家id
     */
    public void getOrderDetail(final String orderNum, final String buyId){
        // The dialog stays up until the GET_ORDER_DETAIL_SUCCESS message arrives; this code is
        // sent whether or not details were found.
        buyOrderDetailView.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                OrderDetailInfo orderDetailInfo = CustomerManager.cOrderDetail(orderNum, buyId);
                sendMainHandlerMessage(GET_ORDER_DETAIL_SUCCESS, orderDetailInfo);
            }
        });
    }

    /**
     * 获取卖家信息
     * @param shopId 店铺id
     */
    public void getShopInfo(final String shopId) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ShopInfo shopInfo = CustomerManager.shopInfo(shopId);
                sendMainHandlerMessage(GET_SHOPINFO_SUCCESS, shopInfo);
            }
        });
    }

    /**
     * 关闭订单
     * @param orderDetailInfo
     */
    public void closeOrder(final OrderDetailInfo orderDetailInfo) {
        buyOrderDetailView.showLoadDialog(R.string.closing);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Both identifiers come from the order passed in, so orderDetailInfo and its order
                // field must be non-null. Note that orderCancel takes the alias first and the uid
                // second.
                String uid = orderDetailInfo.order.uid;
                String id = orderDetailInfo.order.order_num_alias;
                boolean boo = CustomerManager.orderCancel(id, uid);
                if(boo){
                    sendMainHandlerMessage(CLOSE_ORDER_SUCCESS, null);
                }else{
                    sendMainHandlerMessage(CLOSE_ORDER_FAIL, null);
                }
            }
        });

    }

    /**
     * 保存完成订单
     * @param orderDetailInfo
     */
    public void saveOkOrder(final OrderDetailInfo orderDetailInfo) {
        // Completing an order follows the same pattern as closeOrder but calls orderOk.
        buyOrderDetailView.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                String uid = orderDetailInfo.order.uid;
                String id = orderDetailInfo.order.order_num_alias;
                boolean boo = CustomerManager.orderOk(id, uid);
                if(boo){
                    sendMainHandlerMessage(OK_ORDERS_SUCCESS, null);
                }else{
                    // A failed completion reuses CLOSE_ORDER_FAIL, so the view gets toFailed for
                    // both close and completion failures.
                    sendMainHandlerMessage(CLOSE_ORDER_FAIL, null);
                }
            }
        });
    }

    /**
     * Fetches the goods of the order with this number so they can be bought again; the result is
     * routed to addGoodsCarSuccess.
     */
    public void toBuyAgain(final String order_num) {
        buyOrderDetailView.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                GoodsOnceBuyInfo info = CustomerManager.goodsOnceBuy(order_num);
                sendMainHandlerMessage(GET_GOODS_ONECE_BUY_SUCCESS, info);
            }
        });
    }
}
