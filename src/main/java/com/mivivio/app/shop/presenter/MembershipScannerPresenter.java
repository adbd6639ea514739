/*
 * Handles the results of a QR scan screen: scanned text is sent to one of two decode requests, and
 * the reply is posted back to the main thread to show the decoded code or an error. Both decode
 * methods share code 2110 for success and 2111 for error, so the message alone does not tell which
 * request answered. A separate helper hides the scanner throbber after a fixed two-second delay.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;
import android.os.SystemClock;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipScannerView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;

public class MembershipScannerPresenter extends BasePresenter {
    private static final int GET_QR_SUCCESS = 2110;
    /**
     * Derived from the success code, giving 2111.
     */
    private static final int GET_QR_ERROR = GET_QR_SUCCESS + 1;
    private IMembershipScannerView iView;
    public MembershipScannerPresenter(IMembershipScannerView iBaseView) {
        super(iBaseView);
        iView = iBaseView;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        iView.dismissLoadDialog();
        switch (msg.what){
            case GET_QR_SUCCESS:
                // The success payload is cast to String, so the decode request must return a
                // String here.
                String giftCard = (String) msg.obj;
                iView.showQrCode(giftCard);
                break;
            case GET_QR_ERROR:
                String error = (String) msg.obj;
                iView.showErrorCode(error);
                break;
            default:
                break;
        }
    }

    public void initDelayCloseThrobber() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Sleeping on the background task keeps the main thread free; the dismiss is then
                // posted to the main handler so the view is touched on that thread.
                SystemClock.sleep(2000);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        iView.dismissThrobber();
                    }
                });
            }
        });
    }

    /**
     * Only forwards the raw scan text to the view; no request is made here.
     */
    public void analyzeSuccess(String result) {
        iView.analyzeSuccessResult(result);
    }

    public void qrDecode(String result) {
        iView.showLoadDialog(R.string.loading);
        ShopManager.qrDecode(result, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(GET_QR_SUCCESS,o);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(GET_QR_ERROR,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_QR_ERROR,"解析二维码出错");
            }
        });
    }

    public void qrDecodeWeixin(String result) {
        iView.showLoadDialog(R.string.loading);
        // Same flow and message codes as qrDecode, but through the WeChat decode request.
        ShopManager.qrDecodeWeixin(result, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(GET_QR_SUCCESS,o);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(GET_QR_ERROR,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_QR_ERROR,"解析二维码出错");
            }
        });
    }
}
