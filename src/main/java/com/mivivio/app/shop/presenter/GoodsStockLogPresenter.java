/*
 * Presenter that loads paged lists through API callbacks: either goods stock log entries or card
 * cancellation records. Each list is delivered to an IGoodsStockLogView as {result, type} through
 * getStockLogSuccess. Both loaders share one success code, so the view tells them apart only by
 * the type string and the result it receives.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IGoodsStockLogView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.NetManager;

public class GoodsStockLogPresenter extends BasePresenter {

    private static final int GET_INFO_SUCCESS = 2121;
    private IGoodsStockLogView couponListFragmentView;

    public GoodsStockLogPresenter(IGoodsStockLogView view){
        super(view);
        couponListFragmentView = view;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Closes the loading dialog for every message after the base handler runs, whether the
        // message reports success or an error.
        couponListFragmentView.dismissLoadDialog();
        switch (msg.what) {
            case GET_INFO_SUCCESS:
                Object[] object = (Object[]) msg.obj;
                couponListFragmentView.getStockLogSuccess(object);
                break;
        }
    }

    public void getLogListInfo(String shopId, String goodsId, final int pageCount, final String type) {
        // The page number is sent as a string, so pageCount 3 becomes "3".
        GoodsManager.goodsStockLog(shopId, goodsId, pageCount+"", new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                Object[] object = new Object[2];
                object[0] = result;
                object[1] = type;
                sendMainHandlerMessage(GET_INFO_SUCCESS, object);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(msg_what_api_request_error, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "获取失败");
            }
        });
    }

    public void getCardCancellationListInfo( final int pageCount, final String type) {
        NetManager.cardCancellationList( pageCount+"", new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result sends no message at all, so from this call the view gets neither a
                // list nor a dialog dismissal.
                if (result != null) {
                    Object[] object = new Object[2];
                    object[0] = result;
                    object[1] = type;
                    sendMainHandlerMessage(GET_INFO_SUCCESS, object);
                }
            }

            @Override
            public void onResponseError(String msg) {
                // Errors go through the base error code, carrying either the server message or a
                // fixed fallback text.
                sendMainHandlerMessage(msg_what_api_request_error, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "获取失败");
            }
        });
    }
}
