/*
 * Feeds the QR list screen: it fetches the plain or Weixin list and deletes entries by bind id.
 * Each server outcome goes through sendMainHandlerMessage to processMainHandleMessage. A list
 * result reaches the view as a two-element array holding the response and the caller's type
 * string, so the view can tell which list came back. Only deletes open a loading dialog, which the
 * handler dismisses on every incoming message.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMemberShipQrList;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;

public class MemberShipQrListPresenter extends BasePresenter {

    /**
     * Message code for a loaded list. msg.obj is then an Object[] of {response, type}.
     */
    private static final int GET_LIST_INFO_SUCCESS = 12110;

    private static final int DELETE_QR_CODE_SUCCESS = 12111;

    private IMemberShipQrList iMemberShipQrList;


    public MemberShipQrListPresenter(IMemberShipQrList iMemberShipQrList) {
        super(iMemberShipQrList);
        this.iMemberShipQrList = iMemberShipQrList;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The list fetches open no dialog, so this dismissal pairs with the one opened by the
        // delete methods. It also runs for error codes, which have no case below.
        iMemberShipQrList.dismissLoadDialog();
        switch (msg.what) {
            case GET_LIST_INFO_SUCCESS: {
                // The {response, type} array is passed on unchanged.
                iMemberShipQrList.getStockLogSuccess((Object[]) msg.obj);
                break;
            }
            case DELETE_QR_CODE_SUCCESS: {
                iMemberShipQrList.deleteQrSuccess();
                break;
            }
        }
    }

    /**
     * type is captured, which is why it is final, and echoed back with the response so the view
     * knows which list this is. A server error forwards its text, and a transport failure sends a
     * fixed text, both under msg_what_api_request_error.
     */
    public void getListInfo(int pageCount, final String type) {
        ShopManager.qrList(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                Object[] objects = {response, type};
                sendMainHandlerMessage(GET_LIST_INFO_SUCCESS, objects);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(msg_what_api_request_error, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "获取失败");
            }
        });
    }

    /**
     * Weixin variant of getListInfo through qrListWeixin, delivering the same {response, type}
     * pair.
     */
    public void getListInfoWeixin(int pageCount, final String type) {
        ShopManager.qrListWeixin(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                Object[] objects = {response, type};
                sendMainHandlerMessage(GET_LIST_INFO_SUCCESS, objects);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(msg_what_api_request_error, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "获取失败");
            }
        });
    }

    /**
     * Deletes the binding named by bind_id through qrDelete. Success posts DELETE_QR_CODE_SUCCESS,
     * and failures post error text in the same way as the list calls.
     */
    public void deleteQrBind(String bind_id) {
        iMemberShipQrList.showLoadDialog(R.string.deleting);
        ShopManager.qrDelete(bind_id, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(DELETE_QR_CODE_SUCCESS, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(msg_what_api_request_error, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "删除失败");
            }
        });
    }

    /**
     * Weixin variant of deleteQrBind through qrDeleteWeixin, with the same outcome codes.
     */
    public void deleteQrBindWeixin(String bind_id) {
        iMemberShipQrList.showLoadDialog(R.string.deleting);
        ShopManager.qrDeleteWeixin(bind_id, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(DELETE_QR_CODE_SUCCESS, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(msg_what_api_request_error, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "删除失败");
            }
        });
    }
}
