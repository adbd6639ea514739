/*
 * Presenter that requests a music list through WidgetManager and hands it to an IGoodsStockLogView
 * through getStockLogSuccess, paired with the caller's type string.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IGoodsStockLogView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.WidgetManager;

public class GoodsSelectMusicPresenter extends BasePresenter {

    private static final int GET_INFO_SUCCESS = 2121;
    private IGoodsStockLogView couponListFragmentView;

    public GoodsSelectMusicPresenter(IGoodsStockLogView view){
        super(view);
        couponListFragmentView = view;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The base handler runs first, then the loading dialog is dismissed for every message,
        // including the shared API error code.
        couponListFragmentView.dismissLoadDialog();
        switch (msg.what) {
            case GET_INFO_SUCCESS:
                Object[] object = (Object[]) msg.obj;
                couponListFragmentView.getStockLogSuccess(object);
                break;
        }
    }

    /**
     * No loading dialog is shown here. The result and type travel as a two-element array, and both
     * error paths use the base error code with either the server message or a fixed fallback text.
     */
    public void getLogListInfo(final String type) {
        WidgetManager.showTimeMusicList(new NetManager.IApiRequestCallback() {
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
}
