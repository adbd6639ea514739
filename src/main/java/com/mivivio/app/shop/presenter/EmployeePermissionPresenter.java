/*
 * Loads and saves the permission list of one employee, identified by uid, and keeps the view in
 * step with the last saved state. Loading fetches the granted permission names and passes them
 * through PermissionManager.matchData to build adapter data. Saving sends a new list; on success
 * it becomes the stored list, and on failure the view is rebuilt from the stored list. setUid must
 * run before either request.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.PermissionManager;
import com.mivivio.app.shop.interfaceview.IEmployeePermissionView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.UserAuthListInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.SettingManager;

import java.util.ArrayList;

public class EmployeePermissionPresenter extends BasePresenter {
    private IEmployeePermissionView iView;
    /**
     * Permission names last known to be saved; replaced by each load and each successful save.
     */
    private ArrayList<String> permissionList = new ArrayList<>();
    private PermissionManager permission = new PermissionManager();
    private String uid;

    public EmployeePermissionPresenter(IEmployeePermissionView ithis) {
        iView = ithis;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void initLoadPermissionList() {
        iView.setSwipeLayoutStatus(true);
        SettingManager.userauthList(uid, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(69, o);
            }

            @Override
            public void onResponseError(String errorMsg) {
                sendMainHandlerMessage(72, errorMsg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-69, "failed");
            }
        });
    }

    public void savePermissionList(final ArrayList<String> pSaveList) {
        iView.showLoadDialog(R.string.wait_for_a_moment);
        SettingManager.userauthSave(uid, pSaveList, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The submitted list travels in the message so it replaces permissionList only
                // once the server accepts it.
                sendMainHandlerMessage(70, pSaveList);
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

    private void processSuccess(Object object) {
        UserAuthListInfo userAuthListInfo = (UserAuthListInfo) object;
        permissionList = userAuthListInfo.items;
        iView.setAdapterData(permission.matchData(permissionList));
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Both the refresh spinner and the loading dialog are cleared for every code, since loads
        // use one and saves the other.
        iView.setSwipeLayoutStatus(false);
        iView.dismissLoadDialog();
        switch (msg.what) {
            case 69:
                processSuccess(msg.obj);
                break;
            case -69:
            case 72:
                iView.showToastMsg((String) msg.obj);
                break;
            case 70:
                // On success only the stored list is replaced; the adapter data is not rebuilt.
                permissionList = (ArrayList<String>) msg.obj;
                break;
            case 71:
            case 73:
                iView.showToastMsg((String) msg.obj);
                // On failure the adapter is rebuilt from the last saved list, so the view returns
                // to the saved permissions.
                iView.setAdapterData(permission.matchData(permissionList));
                break;
        }
    }


}
