/*
 * Submits one ShowTimeInfo through WidgetManager.showTimeAdd and reports the outcome to the
 * add-show-time view. The network callback posts a message; processMainHandleMessage closes the
 * loading dialog and, on success, passes the raw response to saveShowTimeSuccess. Errors go out
 * under the base class's shared error code, with the server message or a fixed text when onFail
 * gives none.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IGoodsAddShowTimeView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.ShowTimeInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.WidgetManager;

public class GoodsAddShowTimePresenter extends BasePresenter {
    private static final int GET_INFO_SUCCESS = 2121;

    private IGoodsAddShowTimeView couponListFragmentView;

    public GoodsAddShowTimePresenter(IGoodsAddShowTimeView couponCouponFragmentView) {
        super(couponCouponFragmentView);
        couponListFragmentView = couponCouponFragmentView;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The dialog is closed for every message, errors included, before the code is checked.
        couponListFragmentView.dismissLoadDialog();
        switch (msg.what) {
            case GET_INFO_SUCCESS:
                couponListFragmentView.saveShowTimeSuccess(msg.obj);
                break;
        }
    }

    public void saveShowTime(ShowTimeInfo showTimeInfo){
        WidgetManager.showTimeAdd(showTimeInfo, new NetManager.IApiRequestCallback(){
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(GET_INFO_SUCCESS, o);
            }

            @Override
            public void onResponseError(String errorMsg) {
                sendMainHandlerMessage(msg_what_api_request_error,errorMsg);
            }

            @Override
            public void onFail() {
                // onFail carries no message, so a fixed save-failure text is sent instead.
                sendMainHandlerMessage(msg_what_api_request_error,"保存失败");
            }
        });
    }
}
