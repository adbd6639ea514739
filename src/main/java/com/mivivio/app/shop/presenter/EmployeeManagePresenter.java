/*
 * Drives a paged employee list: it requests pages from UserManager, merges them into one list, and
 * relays edit, permission and delete actions for the row the view last selected. Network callbacks
 * post numeric message codes, and processMainHandleMessage maps them to view updates on the main
 * thread. pageCount, nextPage and itemsList carry state between loads, and a successful delete
 * triggers a full reload from page one.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IEmployeeManageView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.UserListInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.UserManager;

import java.util.ArrayList;

public class EmployeeManagePresenter extends BasePresenter {
    private IEmployeeManageView iView;
    /**
     * Row chosen through setOperateItemIndex; it stays -1 until set, so the edit, permission and
     * delete actions need it set first or itemsList.get throws.
     */
    private int operateItemIndex = -1;
    /**
     * Page to request next; reset to 1 by load_all and incremented on every success except the
     * all-empty case.
     */
    public int pageCount = 1;
    /**
     * nextpage value from the latest response, passed on to setFootViewIsShow.
     */
    public int nextPage = 0;
    /**
     * All rows loaded so far in page order; operateItemIndex indexes into this list.
     */
    private ArrayList<UserListInfo.Item> itemsList = new ArrayList<>();

    public EmployeeManagePresenter(IEmployeeManageView ithis) {
        iView = ithis;
    }

    public void go2AddEmployee() {
        iView.go2AddEmployee();
    }

    public void setOperateItemIndex(int index) {
        operateItemIndex = index;
    }

    public void initLoadEmployeeList(final String loadType) {
        iView.setSwipeLayoutStatus(true);
        // load_more keeps pageCount so the following page is fetched; any other string also leaves
        // it unchanged.
        switch (loadType) {
            case "load_all":
                pageCount = 1;
                break;
            case "load_more":
                break;
        }
        UserManager.userList(pageCount + "", new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                UserListInfo userListInfo = (UserListInfo) o;
                Object[] objects = new Object[]{userListInfo, loadType};
                // Code 69 carries {UserListInfo, loadType} so processSuccess knows whether to
                // replace or append.
                sendMainHandlerMessage(69, objects);
            }

            @Override
            public void onResponseError(String errorMsg) {
                sendMainHandlerMessage(72, errorMsg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-69,"failed");
            }
        });
    }

    public void go2EmployeeEdit() {
        UserListInfo.Item item = itemsList.get(operateItemIndex);
        iView.go2EmployeeEdit(item);
    }

    public void go2EmployeePermission() {
        UserListInfo.Item item = itemsList.get(operateItemIndex);
        iView.go2EmployeePermission(item);
    }

    /**
     * Closes the custom dialog before showing the wait dialog, then deletes the selected row by
     * its uid.
     */
    public void employeeDelete() {
        iView.dismissCustomDialog();
        iView.showLoadDialog(R.string.wait_for_a_moment);
        UserListInfo.Item item = itemsList.get(operateItemIndex);
        UserManager.userDel(item.uid, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(70,o);
            }

            @Override
            public void onResponseError(String errorMsg) {
                sendMainHandlerMessage(73, errorMsg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(71,"failed");
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 69:
                iView.setSwipeLayoutStatus(false);
                processSuccess((Object[]) msg.obj);
                break;
            case -69:
            case 72:
                iView.setSwipeLayoutStatus(false);
                iView.showToastMsg((String) msg.obj);
                break;
            case 70:
                iView.dismissLoadDialog();
                // After a delete the whole list is reloaded from page one instead of removing the
                // row locally, which also resets paging.
                initLoadEmployeeList("load_all");
                break;
            case 71:
            case 73:
                iView.dismissLoadDialog();
                iView.showToastMsg((String) msg.obj);
                break;
        }
    }

    private void processSuccess(Object[] objects) {
        UserListInfo userListInfo = (UserListInfo) objects[0];
        // The empty-data tip shows only when this page and the held list are both empty; then
        // nothing is cleared and pageCount stays put, while a load_all returning zero rows with 10
        // rows held takes the else branch and clears them.
        if (userListInfo.items.size() < 1 && itemsList.size() < 1) {
            iView.setNoDataTips(true);
        } else {
            if (objects[1].equals("load_all")) {
                itemsList.clear();
            }
            // Example: load_all returns 20 rows, so pageCount goes from 1 to 2 and the list holds
            // 20; a load_more then requests page 2 and appends to them.
            pageCount++;
            nextPage = userListInfo.nextpage;
            iView.setNoDataTips(false);
            itemsList.addAll(userListInfo.items);
            iView.setFootViewIsShow(nextPage, itemsList.size());
            iView.setAdapterData(itemsList);
        }
    }
}
