/*
 * Drives the QR-binding screen: initShop loads shop details on a background task, and four save
 * methods send a code and name to the server to bind or rename a QR entry, in a plain or Weixin
 * variant. Every outcome is posted through sendMainHandlerMessage as a code and payload, and
 * processMainHandleMessage turns those codes back into view calls. The save methods open a loading
 * dialog first, and the handler dismisses it for every message it receives, whether success or
 * error.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMemberShipQrBind;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;

public class MemberShipQrBindPresenter extends BasePresenter {

    private static final int GET_SHOP_INFO_SUCCESS = 12110;

    /**
     * Message code for a successful save. All four save methods reuse it, so the view's
     * bindQrSuccess cannot tell a bind from a rename.
     */
    private static final int BIND_QR_CODE_SUCCESS = 12111;

    private IMemberShipQrBind iMemberShipQrBind;

    public MemberShipQrBindPresenter(IMemberShipQrBind iMemberShipQrBind) {
        super(iMemberShipQrBind);
        this.iMemberShipQrBind = iMemberShipQrBind;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Runs before the switch, so error codes, which match no case below, still close the
        // dialog that the save methods opened.
        iMemberShipQrBind.dismissLoadDialog();
        switch (msg.what) {
            case GET_SHOP_INFO_SUCCESS: {
                iMemberShipQrBind.setShopInfo((ShopInfo) msg.obj);
                break;
            }
            case BIND_QR_CODE_SUCCESS: {
                iMemberShipQrBind.bindQrSuccess();
                break;
            }
        }
    }

    public void initShop() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background task with no null check, so whatever shopDetail returns
                // reaches setShopInfo through the handler.
                ShopInfo shopInfo = ShopManager.shopDetail();
                sendMainHandlerMessage(GET_SHOP_INFO_SUCCESS, shopInfo);
            }
        });
    }

    /**
     * Sends code and qrName to qrBind. Success posts BIND_QR_CODE_SUCCESS. A server error posts
     * its message text, and a transport failure posts a fixed failure text, both under
     * msg_what_api_request_error.
     */
    public void bindQr(String code, String qrName) {
        iMemberShipQrBind.showLoadDialog(R.string.saving);
        ShopManager.qrBind(code, qrName, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(BIND_QR_CODE_SUCCESS, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(msg_what_api_request_error, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "绑定失败");
            }
        });
    }

    /**
     * Same flow as bindQr, but through qrBindWeixin, with the same result codes.
     */
    public void bindQrWeixin(String code, String qrName) {
        iMemberShipQrBind.showLoadDialog(R.string.saving);
        ShopManager.qrBindWeixin(code, qrName, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(BIND_QR_CODE_SUCCESS, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(msg_what_api_request_error, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "绑定失败");
            }
        });
    }

    /**
     * Renames through qrUpdate, yet reports with BIND_QR_CODE_SUCCESS and the same failure text as
     * binding. The view therefore reacts to a rename exactly as it does to a bind.
     */
    public void renameQr(String code, String qrName) {
        iMemberShipQrBind.showLoadDialog(R.string.saving);
        ShopManager.qrUpdate(code, qrName, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(BIND_QR_CODE_SUCCESS, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(msg_what_api_request_error, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "绑定失败");
            }
        });
    }

    /**
     * Weixin counterpart of renameQr, through qrUpdateWeixin, with identical result handling.
     */
    public void renameQrWeixin(String code, String qrName) {
        iMemberShipQrBind.showLoadDialog(R.string.saving);
        ShopManager.qrUpdateWeixin(code, qrName, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(BIND_QR_CODE_SUCCESS, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(msg_what_api_request_error, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "绑定失败");
            }
        });
    }
}
