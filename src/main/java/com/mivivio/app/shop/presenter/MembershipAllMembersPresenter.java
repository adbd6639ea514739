/*
 * Loads all membership cards for the all-members screen. It then either hands the list to the view
 * to build fragments or shows a no-data tip. getMembershipCards opens a loading dialog and posts
 * one of three codes from the callback. processMainHandleMessage closes the dialog for any code
 * and chooses the view state.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipAllMembersView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.CardListInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class MembershipAllMembersPresenter extends BasePresenter {

    private IMembershipAllMembersView iView;

    public MembershipAllMembersPresenter(IMembershipAllMembersView iView) {
        this.iView = iView;
    }

    /**
     * Success posts 69 with the response, a server error posts 72 with its text, and a transport
     * failure posts -69.
     */
    public void getMembershipCards() {
        iView.showLoadDialog(R.string.wait_for_a_moment);
        MemberManager.cardList(new NetManager.IApiRequestCallback() {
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
        // Dismissing first means every branch, including the early return on an empty list, leaves
        // the dialog closed.
        iView.dismissLoadDialog();
        switch (msg.what) {
            case -69: {
                iView.setNoDataTips(true);
                break;
            }
            case 69: {
                CardListInfo cardListInfo = (CardListInfo) msg.obj;
                // A null result and empty items both show the tip, so initFragment is reached only
                // with at least one card.
                if (cardListInfo == null || cardListInfo.items.size() <= 0) {
                    iView.setNoDataTips(true);
                    return;
                }
                iView.setNoDataTips(false);
                iView.initFragment(cardListInfo.items);
                break;
            }
            // A server error shows its text as a toast and also switches to the no-data tip.
            case 72: {
                iView.showToastMsg((String) msg.obj);
                iView.setNoDataTips(true);
                break;
            }
        }
    }

    public void go2SearchMember() {
        iView.go2SearchMemberPage();
    }
}
