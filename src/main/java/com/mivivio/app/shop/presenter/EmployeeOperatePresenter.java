/*
 * Backs the add-employee and edit-employee form: it validates the view's fields, calls UserManager
 * to add, update, or send a verification SMS, and turns each outcome into a view update.
 * setIntentData decides the mode; in edit mode it keeps the passed item as modifyItem, which
 * operateEditSave later changes in place and submits. Each network callback posts a numeric code
 * that processMainHandleMessage handles on the main thread after closing any loading dialog.
 * imgPath is held for the view through setImgPath and getImaPath.
 */
package com.mivivio.app.shop.presenter;

import android.content.Intent;
import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IEmployeeOperateView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UserListInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.UserManager;

public class EmployeeOperatePresenter extends BasePresenter {
    private IEmployeeOperateView iView;
    private String imgPath = null;
    private boolean isProfileModify = false;
    /**
     * Item being edited, read from the intent's info extra; it stays null in add mode, so
     * operateEditSave needs setIntentData to have run with isNew false.
     */
    private UserListInfo.Item modifyItem;

    public EmployeeOperatePresenter(IEmployeeOperateView ithis) {
        iView = ithis;
    }

    public void setIntentData(Intent intent) {
        boolean isNew = intent.getBooleanExtra("isNew", false);
        // A missing isNew extra defaults to false, so such an intent must carry a
        // UserListInfo.Item under info.
        if (!isNew) {
            modifyItem = (UserListInfo.Item) intent.getSerializableExtra("info");
            iView.setDataToView(modifyItem.nickname, modifyItem.telephone, modifyItem.userpic);
        }
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImaPath() {
        return imgPath;
    }

    public void operateNewAddSave() {
        // Connectivity is checked before validation so no dialog or request starts while offline.
        if (!CommUtils.hasInternet()){
            iView.showToastMsg(R.string.net_error);
            return;
        }
        // All three checks must pass, and && stops at the first failing one, so the later checks
        // are not run.
        if (iView.checkName("")&&iView.checkPhone("")&&iView.checkCaptcha("")){
            iView.showLoadDialog(R.string.wait_for_a_moment);
            String name = iView.getEmployeeName();
            String mobile = iView.getPhone();
            String userPic = iView.getAvatar();
            String checkNum = iView.getCaptcha();
            // Adding sends the captcha with the form fields; success posts 70, a server error 73
            // with its message, a network failure 71.
            UserManager.userAdd(mobile,checkNum, name, userPic, new NetManager.IApiRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    sendMainHandlerMessage(70,null);
                }

                @Override
                public void onResponseError(String errorMsg) {
                    sendMainHandlerMessage(73,errorMsg);
                }

                @Override
                public void onFail() {
                    sendMainHandlerMessage(71,"failed");
                }
            });
        }
    }

    public void operateEditSave() {
        if (!CommUtils.hasInternet()){
            iView.showToastMsg(R.string.net_error);
            return;
        }
        // Editing skips the captcha check, since the update call takes no captcha.
        if (iView.checkName("")&&iView.checkPhone("")) {
            iView.showLoadDialog(R.string.wait_for_a_moment);
            // modifyItem is changed before the request, so its fields hold the new values even if
            // the save fails.
            modifyItem.nickname = iView.getEmployeeName();
            modifyItem.telephone = iView.getPhone();
            modifyItem.userpic = iView.getAvatar();
            UserManager.userUpdate(modifyItem.uid, modifyItem.nickname, modifyItem.userpic, new NetManager.IApiRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    sendMainHandlerMessage(70, null);
                }

                @Override
                public void onResponseError(String errorMsg) {
                    sendMainHandlerMessage(73, errorMsg);
                }

                @Override
                public void onFail() {
                    sendMainHandlerMessage(71, "failed");
                }
            });
        }
    }

    public void sendCaptcha(){
        if (!CommUtils.hasInternet()){
            iView.showToastMsg(R.string.net_error);
            return;
        }
        if (iView.checkPhone("")){
            String phone = iView.getPhone();
            // Captcha view status goes to 3 before the request and to 4 when code 67 arrives;
            // codes 68 and 74 only show a toast.
            iView.setCaptchaViewStatus(3);
            UserManager.userAddSms(phone, new NetManager.IApiRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    sendMainHandlerMessage(67, o);
                }

                @Override
                public void onResponseError(String errorMsg) {
                    sendMainHandlerMessage(74, errorMsg);
                }

                @Override
                public void onFail() {
                    sendMainHandlerMessage(68, "failed");
                }
            });
        }
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The dialog is closed for every code, including captcha results where none was shown.
        iView.dismissLoadDialog();
        switch (msg.what) {
            case 70:
                // Add and edit both end with code 70, so either one returns to the previous page
                // and asks it to refresh.
                iView.goBackPageAndNotifyRefresh();
                break;
            case 73:
            case 71:
                iView.showToastMsg((String) msg.obj);
                break;
            case 67:
                iView.setCaptchaViewStatus(4);
                break;
            case 68:
                iView.showToastMsg(R.string.captcha_send_error);
                break;
            case 74:
                iView.showToastMsg(R.string.captcha_send_response_error);
                break;
        }
    }

    public void go2SelectAvatar() {
        iView.go2SelectAvatar();
    }
}
