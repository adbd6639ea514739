/*
 * Backs the membership settings screen with three switches: the main card switch, automatic
 * coupons and pay coupons. statusSearch loads the index info, and the handler maps its string
 * fields to the three boolean flags and pushes them to the view. Each update method sends the new
 * value and stores it in the flag only when the server accepts it, then posts a code; the handler
 * redraws the switch from the flag, so on failure the view returns to the last accepted state.
 * Coupon lists and shop info are fetched separately and passed to the view without change.
 * isModify records that the main switch was changed, for the caller to read.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipSetupView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.VipShopIndexInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;

public class MembershipSetupPresenter extends BasePresenter {
    /**
     * Private codes in the 21211 to 21216 range, kept apart from codes 69 to 73, which the same
     * handler also uses.
     */
    private static final int SAVE_STATE_SUCCESS = 21211;
    private static final int SAVE_LIST_SUCCESS = 21212;
    private static final int GET_SHOP_INFO_SUCCESS = 21213;
    private static final int SAVE_PAY_STATE_SUCCESS = 21214;
    private static final int SAVE_PAY_LIST_SUCCESS = 21215;
    private static final int SAVE_STATE_FAIL = 21216;
    private IMembershipSetupView iView;
    private boolean ischecked = false;//总开关状态
    private boolean isCouponToggle = false;//自动送券状态
    private boolean isPayCouponToggle = false;
    /**
     * Set once a main switch update succeeds and never reset in this presenter.
     */
    private boolean isModify = false;

    public MembershipSetupPresenter(IMembershipSetupView iMembershipSetupView) {
        iView = iMembershipSetupView;
    }

    /**
     * Only "2" turns the main switch on; any other string, including null, turns it off.
     */
    public void setStatus(String status){
        if("2".equals(status)){
            ischecked = true;
        }else {
            ischecked = false;
        }
    }

    /**
     * Coupon switches use "1" for on, unlike the main switch; null or any other value means off.
     */
    public void setCouponStatus(String status){
        if("1".equals(status)){
            isCouponToggle = true;
        }else {
            isCouponToggle = false;
        }
    }

    public void setPayCouponStatus(String status) {
        if("1".equals(status)){
            isPayCouponToggle = true;
        }else {
            isPayCouponToggle = false;
        }

    }

    public void getIntentData(){
        statusSearch();
    }

    public void updateOverlayToggle(final String status) {
        iView.showLoadDialog(R.string.wait_for_a_moment);
        MemberManager.cardStatusSwitch(status, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The flag is updated here before posting, so case 70 draws the new state; failure
                // paths leave the flag at its old value.
                setStatus(status);
                sendMainHandlerMessage(70,o);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(73,error);

            }

            @Override
            public void onFail() {
                // The empty text means the failure toast on this path is blank.
                sendMainHandlerMessage(71,"");
            }
        });
    }

    public void statusSearch() {
        iView.showLoadDialog(R.string.wait_for_a_moment);
        MemberManager.memberIndex(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(69,o);
            }

            @Override
            public void onResponseError(String error) {
                // Codes 72 and -69 have no case below, so a failed index load only closes the load
                // dialog.
                sendMainHandlerMessage(72,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-69,"failed");
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Runs for every code, including those from requests that never showed a dialog, such as
        // getCouponList.
        iView.dismissLoadDialog();
        switch (msg.what){
            // card status update succeeded
            case 70:
                isModify = true;
                iView.setToggleStatus(ischecked);
                iView.showToastMsg("修改成功");
                break;
            // card status update failed
            case 71:
                // Redrawing from the unchanged flag returns the switch to its last accepted
                // position after the user flipped it.
                iView.setToggleStatus(ischecked);
                iView.showToastMsg((String)msg.obj);
                break;
            // server error on card status update
            case 73:
                iView.setToggleStatus(ischecked);
                iView.showToastMsg((String)msg.obj);
                break;
            // index info loaded
            case 69:
                VipShopIndexInfo info = (VipShopIndexInfo) msg.obj;
                // The index response carries the main switch in cart_use, auto-coupon in
                // autocoupon and pay-coupon in paycoupon.
                setStatus(info.cart_use);
                iView.setToggleStatus(ischecked);
                //自动送券
                setCouponStatus(info.autocoupon);
                iView.setToggleAutoCoupon(isCouponToggle);
                setPayCouponStatus(info.paycoupon);
                iView.setTogglePayCoupon(isPayCouponToggle);
                break;
            case SAVE_STATE_SUCCESS:
                iView.setToggleAutoCoupon(isCouponToggle);
                iView.showToastMsg("修改成功");
                break;
            case SAVE_PAY_STATE_SUCCESS:
                iView.setTogglePayCoupon(isPayCouponToggle);
                iView.showToastMsg("修改成功");
                break;
            case SAVE_LIST_SUCCESS:
                iView.setCouponList(msg.obj);
                break;
            case SAVE_PAY_LIST_SUCCESS:
                iView.setPayCouponList(msg.obj);
                break;
            case SAVE_STATE_FAIL:
                iView.setToggleAutoCoupon(isCouponToggle);
                // This code is shared by both coupon updates, so a failure on either one redraws
                // both switches from their stored flags.
                iView.setTogglePayCoupon(isPayCouponToggle);
                iView.showToastMsg((String)msg.obj);
                break;
            case GET_SHOP_INFO_SUCCESS:
                iView.showShopInfo((ShopInfo)msg.obj);
                break;
            default:
                break;
        }
    }

    public boolean getIsModify() {
        return isModify;
    }

    public void updateCouponToggle(final int isSendState) {
        iView.showLoadDialog(R.string.loading);
        MemberManager.autocouponSwitch(isSendState, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The int is turned into a string so setCouponStatus can compare it: 1 becomes "1"
                // and sets the flag on, while 0 becomes "0" and sets it off.
                setCouponStatus(""+isSendState);
                sendMainHandlerMessage(SAVE_STATE_SUCCESS, o);
            }

            @Override
            public void onResponseError(String error) {
                // These failures restore the saved switch state and show the message.
                sendMainHandlerMessage(SAVE_STATE_FAIL,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(SAVE_STATE_FAIL,"修改失败");
            }
        });
    }

    public void updatePayCouponToggle(final int isSendState){
        iView.showLoadDialog(R.string.loading);
        MemberManager.payCouponSwitch(isSendState, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                setPayCouponStatus(""+isSendState);
                sendMainHandlerMessage(SAVE_PAY_STATE_SUCCESS, o);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(SAVE_STATE_FAIL,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(SAVE_STATE_FAIL,"修改失败");
            }
        });

    }

    /**
     * No load dialog is shown; failures post 72, which the handler does not match.
     */
    public void getCouponList(){
        MemberManager.autocouponList(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(SAVE_LIST_SUCCESS, o);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(72,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(72,"获取失败");
            }
        });
    }

    public void getPayCouponList() {
        MemberManager.payCouponList(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(SAVE_PAY_LIST_SUCCESS, o);
            }

            @Override
            public void onResponseError(String error) {
                sendMainHandlerMessage(72,error);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(72,"获取失败");
            }
        });
    }

    public void getShopInfo() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The shop detail call runs synchronously on the background task, and its result
                // is posted as it is, even when it is null.
                ShopInfo shopInfo = ShopManager.shopDetail(false);
                sendMainHandlerMessage(GET_SHOP_INFO_SUCCESS, shopInfo);
            }
        });
    }
}
