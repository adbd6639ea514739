/*
 * Drives the membership home screen: it loads summary figures through memberIndex and forwards
 * navigation requests to the view. loadData first fills the view with placeholder values, then
 * replaces them when the success code arrives. The loaded VipShopIndexInfo is kept so that
 * go2OverlayUsePage can pass its cart_use on.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IMembershipView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.VipShopIndexInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class MembershipFragmentPresenter extends BasePresenter {

    private IMembershipView iView;

    private VipShopIndexInfo vipShopIndexInfo;

    public MembershipFragmentPresenter(IMembershipView iView) {
        this.iView = iView;
    }

    public void go2MembershipCardList() {
        iView.go2MembershipCardList();
    }

    public void go2NewAddMembersList() {
        iView.go2NewAddMembersList();
    }

    public void go2RepurchaseMembersList() {
        iView.go2RepurchaseMembersList();
    }

    public void go2UnderlineMembersList() {
        iView.go2UnderlineMembersList();
    }

    public void go2MembershipAllMembersPage() {
        iView.go2MembershipAllMembersPage();
    }

    public void loadData() {
        // Placeholders shown until a response arrives. Error codes have no case in the handler, so
        // on failure these values stay on screen.
        iView.setDataIntoView("0", "-1", "-1", "-1", "-1");
        // Success posts 69, a server error posts 72 and a transport failure posts -69. Only 69
        // changes what the view shows.
        MemberManager.memberIndex(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(69, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(72, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-69, "failed");
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Ends the pull-to-refresh for every code, including errors.
        iView.setSwipeLayoutStatus(false);
        switch (msg.what) {
            case 69: {
                vipShopIndexInfo = (VipShopIndexInfo) msg.obj;
                // The view receives the fields in this order: all, news, again, down, cart_use.
                iView.setDataIntoView(vipShopIndexInfo.all, vipShopIndexInfo.news, vipShopIndexInfo.again, vipShopIndexInfo.down, vipShopIndexInfo.cart_use);
                break;
            }
        }
    }

    public void go2ScanSearchPage() {
        iView.go2ScanSearchPage();
    }

    public void go2OverlayUsePage() {
        // Does nothing until a successful load has stored data with a non-null cart_use.
        if (vipShopIndexInfo == null || vipShopIndexInfo.cart_use == null)
            return;
        iView.go2OverlayUsePage(vipShopIndexInfo.cart_use);
    }
}
