/*
 * Sends chosen coupons to a member card, or saves them as the register or payment gift list, then
 * reports back to the view. Each request shows a loading dialog, and its network callback posts a
 * message to the main handler. processMainHandleMessage closes the dialog and, on success, calls
 * the matching view method.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.ICouponSelectSendView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.AutocouponInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

import java.util.ArrayList;

/**
 * 把选中的卡券发给会员（usercard_id），或保存为注册送券 / 支付送券的卡券列表。
 */
public class CouponSelectSendPresenter extends BasePresenter {
    /**
     * Message codes for the two success cases; processMainHandleMessage switches on them.
     */
    private static final int SEND_SUCCESS = 2130;
    private static final int SAVE_SUCCESS = 2131;

    private ICouponSelectSendView iView;

    public CouponSelectSendPresenter(ICouponSelectSendView iView) {
        super(iView);
        this.iView = iView;
    }

    public void sendCoupons(String usercardId, ArrayList<AutocouponInfo> coupons) {
        // An empty selection stops before any dialog or request, so there is no dialog to dismiss
        // later.
        if (coupons.isEmpty()) {
            iView.showToastMsg("请选择要发送的卡券");
            return;
        }
        iView.showLoadDialog(R.string.wait_for_a_moment);
        MemberManager.widgetCouponSend(usercardId, coupons, callback(SEND_SUCCESS, "发送失败"));
    }

    /**
     * payCoupon 为 true 存为支付送券，否则存为注册送券；空列表即不再送券。
     */
    public void saveCoupons(boolean payCoupon, ArrayList<AutocouponInfo> coupons) {
        iView.showLoadDialog(R.string.saving);
        if (payCoupon) {
            MemberManager.payCouponSave(coupons, callback(SAVE_SUCCESS, "保存失败"));
        } else {
            MemberManager.autocouponSave(coupons, callback(SAVE_SUCCESS, "保存失败"));
        }
    }

    /**
     * Builds one callback per request. Success posts the given code with the response object; a
     * server error posts its message and a failure posts the fixed text, both under
     * msg_what_api_request_error.
     */
    private NetManager.IApiRequestCallback callback(final int success, final String failed) {
        return new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(success, o);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(msg_what_api_request_error, error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, failed);
            }
        };
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Runs for every message after the base handling, error messages included, so the loading
        // dialog closes whatever the outcome.
        iView.dismissLoadDialog();
        switch (msg.what) {
            case SEND_SUCCESS:
                // The send request's response object is passed to the view as the total string.
                iView.sendSuccess((String) msg.obj);
                break;
            case SAVE_SUCCESS:
                iView.saveSuccess();
                break;
        }
    }
}
