/*
 * Presents the list of the latest added members. loadListData requests page pageCount, and a
 * non-null result is sent with code 69 together with the load type; processSuccess then merges it
 * into itemsList and refreshes the view. This is the only list presenter here whose
 * go2SearchActivity forwards to the view.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IMembersNewAddListView;
import com.mivivio.app.shop.interfaceview.IMembershipListView;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class MembershipNewAddListPresenter extends MembershipListPresenter {

    private IMembersNewAddListView iView;

    public MembershipNewAddListPresenter(IMembershipListView iView) {
        super(iView);
        // The view is cast to the narrower interface, so passing an IMembershipListView that is
        // not an IMembersNewAddListView throws ClassCastException at construction.
        this.iView = (IMembersNewAddListView) iView;
    }

    @Override
    public void loadListData(final String loadType) {
        super.loadListData(loadType);
        iView.setSwipeLayoutStatus(true);
        MemberManager.memberListLatest(pageCount, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                VipMemberListInfo vipMemberListInfo = (VipMemberListInfo) o;
                if (vipMemberListInfo != null) {
                    sendMainHandlerMessage(69,
                            new Object[]{vipMemberListInfo, loadType});
                } else {
                    // A null body is reported with code -69, the same code as onFail; only code 69
                    // is acted on in this class, and every message first goes to
                    // super.processMainHandleMessage.
                    sendMainHandlerMessage(-69, vipMemberListInfo);
                }
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(72, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-69, null);
            }
        });
    }

    @Override
    public void go2SearchActivity() {
        iView.go2SearchActivity();
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Turned off before the switch, so replies with any code end the refresh state.
        iView.setSwipeLayoutStatus(false);
        switch (msg.what) {
            case 69:
                processSuccess((Object[]) msg.obj);
                break;
        }
    }

    private void processSuccess(Object[] obj) {
        VipMemberListInfo listInfo = (VipMemberListInfo) obj[0];
        if (listInfo.items.size() < 1 && itemsList.size() < 1) {
            iView.setNoDataTips(true);
        } else {
            // loadType arrives as obj[1]; any value other than "load_all" keeps the existing rows
            // and appends the new page.
            if (obj[1].equals("load_all")) {
                itemsList.clear();
            }
            pageCount++;
            nextPage = listInfo.nextpage;
            iView.setNoDataTips(false);
            itemsList.addAll(listInfo.items);
            iView.setFootViewIsShow(nextPage, itemsList.size());
            iView.setAdapterData(itemsList);
        }
    }
}
