/*
 * Loads the payment code URL in two chained requests: first a bind id, then the URL for that bind
 * id. Each request starts on an AsyncTaskUtils task, and the second starts only from the first
 * one's success callback, with a non-empty id. Only the final URL reaches the view, through code
 * 20; every failure at either step posts msg_what_api_request_error with a message. The handler
 * closes the load dialog for any code, so the dialog opened by loadPaymentCode closes once either
 * step posts a result.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IPaymentCodeView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class PaymentCodePresenter extends BasePresenter {

    private IPaymentCodeView iPaymentCodeView;
    /**
     * The only code matched in the switch below; other codes reach only the base handler and the
     * dialog close.
     */
    private static final int GET_PAYMENT_CODE_URL_SUCCESS = 20;
    public PaymentCodePresenter(IPaymentCodeView iPaymentCodeView) {
        super(iPaymentCodeView);
        this.iPaymentCodeView = iPaymentCodeView;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        iPaymentCodeView.dismissLoadDialog();
        switch (msg.what){
            case GET_PAYMENT_CODE_URL_SUCCESS:
                // Despite the local name, the payload is the payment code URL string posted by
                // loadPaymentCodeUrl, not the bind id.
                String bindId = (String) msg.obj;
                iPaymentCodeView.getPaymentCodeUrlSuccess(bindId);
                break;
            default:
                break;
        }
    }

    public void loadPaymentCode(){
        iPaymentCodeView.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                MemberManager.erweimaBindId(new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String bindId = (String) o;
                        // An empty bind id stops the chain and posts an error, so the loading
                        // dialog closes.
                        if(!TextUtils.isEmpty(bindId)){
                            loadPaymentCodeUrl(bindId);
                        } else {
                            sendMainHandlerMessage(msg_what_api_request_error,"获取失败，请重试");
                        }
                    }

                    @Override
                    public void onResponseError(String error) {
                        sendMainHandlerMessage(msg_what_api_request_error, error);
                    }

                    @Override
                    public void onFail() {
                        sendMainHandlerMessage(msg_what_api_request_error,"获取失败，请重试");
                    }
                });
            }
        });
    }



    /**
     * Called only with a non-empty bind id; no dialog is shown here because the one from
     * loadPaymentCode is still open.
     */
    private void loadPaymentCodeUrl(final String bindId) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                MemberManager.erweimaUrl(bindId,new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String data = (String) o;
                        // An empty URL also posts an error, so the dialog closes in this case
                        // too.
                        if(!TextUtils.isEmpty(data)){
                            sendMainHandlerMessage(GET_PAYMENT_CODE_URL_SUCCESS, data);
                        } else {
                            sendMainHandlerMessage(msg_what_api_request_error,"获取失败，请重试");
                        }
                    }

                    @Override
                    public void onResponseError(String error) {
                        sendMainHandlerMessage(msg_what_api_request_error, error);
                    }

                    @Override
                    public void onFail() {
                        sendMainHandlerMessage(msg_what_api_request_error,"获取失败，请重试");
                    }
                });
            }
        });

    }
}
