/*
 * Fetches one page of voucher or coupon widgets, chosen by matching contentKey against one of two
 * literal labels, and delivers the result to the coupon list view. Network callbacks from
 * WidgetManager are forwarded with sendMainHandlerMessage, so the view is touched only inside
 * processMainHandleMessage. A success carries the raw response paired with the caller's type
 * string, and errors use the base class's shared error code.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.ICouponListFragmentView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.WidgetManager;

public class CouponListFragmentPresenter extends BasePresenter {
    private static final int GET_INFO_SUCCESS = 2122;

    private ICouponListFragmentView couponListFragmentView;

    public CouponListFragmentPresenter(ICouponListFragmentView couponCouponFragmentView) {
        super(couponCouponFragmentView);
        couponListFragmentView = couponCouponFragmentView;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Every message that arrives here closes the loading dialog first, whether it reports
        // success or not.
        couponListFragmentView.dismissLoadDialog();
        switch (msg.what) {
            case GET_INFO_SUCCESS:
                couponListFragmentView.getCashInfoSuccess((Object[]) msg.obj);
                break;
        }
    }

    public void getCouponListInfo(final int pageCount, final String type, String contentKey){
        // contentKey must be non-null; a value matching neither label sends no request, so no
        // callback ever reaches the view.
        if (contentKey.equals("代金券")){
            WidgetManager.widgetCashList(pageCount+"", new NetManager.IApiRequestCallback(){
                @Override
                public void onSuccess(Object o) {
                    // Pairs the response with type as {response, type}, which is the Object[] that
                    // getCashInfoSuccess receives.
                    Object[] objects = {o, type};
                    sendMainHandlerMessage(GET_INFO_SUCCESS, objects);
                }

                @Override
                public void onResponseError(String errorMsg) {
                    sendMainHandlerMessage(msg_what_api_request_error,errorMsg);
                }

                @Override
                public void onFail() {
                    // onFail has no server message, so a fixed failure text is sent under the same
                    // error code as response errors.
                    sendMainHandlerMessage(msg_what_api_request_error,"获取失败");
                }
            });
        }else if (contentKey.equals("优惠券")){
            WidgetManager.widgetCouponList(pageCount+"", new NetManager.IApiRequestCallback(){
                @Override
                public void onSuccess(Object o) {
                    Object[] objects = {o, type};
                    sendMainHandlerMessage(GET_INFO_SUCCESS, objects);
                }

                @Override
                public void onResponseError(String errorMsg) {
                    sendMainHandlerMessage(msg_what_api_request_error,errorMsg);
                }

                @Override
                public void onFail() {
                    sendMainHandlerMessage(msg_what_api_request_error,"获取失败");
                }
            });
        }
    }
}
