/*
 * Backs the screen for adding an amount to a member's card. setIntentData picks the member in one
 * of two ways: from a serialized item in the Intent, or, when launched from a scanner, by
 * searching for the scanned card id. saveAmounts then submits the typed amount for that member.
 * The chosen member is held in vipMemberInfo, so a save only proceeds once a member is known.
 * Every network outcome comes back through processMainHandleMessage as a message code.
 */
package com.mivivio.app.shop.presenter;

import android.content.Intent;
import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembersAddAmountsView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.CardInfo;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class MembersAddAmountsPresenter extends BasePresenter {

    /**
     * Search result codes. SEARCH_RESPONSE_ERROR is also reused for save failures, so one handler
     * case shows the toast for both.
     */
    private static final int SEARCH_SUCCESS = 315;

    private static final int SEARCH_FAILED = 316;

    private static final int SEARCH_RESPONSE_ERROR = 317;

    private IMembersAddAmountsView iView;

    /**
     * The member whose card gets updated. It stays null until the Intent supplies it or a scan
     * search finds a match.
     */
    private VipMemberListInfo.MemberItem vipMemberInfo;


    public MembersAddAmountsPresenter(IMembersAddAmountsView iView) {
        this.iView = iView;
    }

    public void setIntentData(Intent intent) {
        // Defaults to false, so an Intent without the flag takes the serialized-member branch.
        boolean scanSearch = intent.getBooleanExtra("isFromScanner", false);
        if (scanSearch) {
            String cardId = intent.getStringExtra("cardId");
            membershipSearch(cardId);
        } else {
            // If the extra is absent, getSerializableExtra yields null and saveAmounts will refuse
            // to proceed.
            vipMemberInfo = (VipMemberListInfo.MemberItem) intent.getSerializableExtra("info");
            iView.setVipMemberInfoToView(vipMemberInfo);
        }
    }

    public void saveAmounts() {
        // Blocks saving while a scan search is still pending or has found no match.
        if(vipMemberInfo==null) {
            iView.showToastMsg("请稍后....");
            return;
        }
        // If checkInputAmounts fails, no dialog opens and nothing is sent.
        if (iView.checkInputAmounts()) {
            iView.showLoadDialog(R.string.wait_for_a_moment);
            String cardId = vipMemberInfo.usercard_id;
            String input_sales = iView.getInputAmounts();
            // Sends the member's usercard_id, an empty second argument and the typed amount.
            // Success posts 70, which closes the dialog and returns to the members list so it
            // refreshes.
            MemberManager.memberUpdate(cardId, "", input_sales, new NetManager.IApiRequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    sendMainHandlerMessage(70, response);
                }

                @Override
                public void onResponseError(String response) {
                    sendMainHandlerMessage(SEARCH_RESPONSE_ERROR, response);
                }

                @Override
                public void onFail() {
                    sendMainHandlerMessage(SEARCH_RESPONSE_ERROR, "保存失败，请重试");
                }
            });
        }
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 70: {//保存成功
                iView.dismissLoadDialog();
                iView.goBackNotifyMembersListRefresh();
                break;
            }
            case 69: {//会员卡信息
                CardInfo cardInfo = (CardInfo) msg.obj;
                iView.setCardInfoToView(cardInfo.getCard_name(), cardInfo.getDiscount());
                break;
            }
            case SEARCH_SUCCESS: {
                iView.dismissLoadDialog();
                processSuccess(msg.obj);
                break;
            }
            case SEARCH_RESPONSE_ERROR: {
                iView.dismissLoadDialog();
                iView.showToastMsg((String) msg.obj);
                break;
            }
            case SEARCH_FAILED: {
                iView.dismissLoadDialog();
                iView.showToastMsg("会员卡查询失败，请重试");
                break;
            }
        }
    }

    /**
     * Searches by card id, with an empty first argument and 1 as the third. A non-null list goes
     * to processSuccess through SEARCH_SUCCESS. A null response or a transport failure becomes
     * SEARCH_FAILED, which shows a fixed toast.
     */
    public void membershipSearch(String cardId) {
        iView.showLoadDialog(R.string.wait_for_a_moment);
        MemberManager.memberSearch("", cardId, 1, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                VipMemberListInfo listInfo = (VipMemberListInfo) response;
                if (listInfo != null) {
                    sendMainHandlerMessage(SEARCH_SUCCESS, listInfo);
                } else {
                    sendMainHandlerMessage(SEARCH_FAILED, null);
                }

            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(SEARCH_RESPONSE_ERROR, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(SEARCH_FAILED, null);
            }
        });
    }

    /**
     * Reached only from the SEARCH_SUCCESS case, which is posted only for a non-null list.
     */
    private void processSuccess(Object obj) {
        VipMemberListInfo listInfo = (VipMemberListInfo) obj;
        // An empty result leaves the member unset; otherwise the first match becomes the member to
        // update.
        if (listInfo.items.isEmpty()) {
            iView.showToastMsg("未找到该会员卡");
            return;
        }
        VipMemberListInfo.MemberItem item = listInfo.items.get(0);
        vipMemberInfo = item;
        iView.setVipMemberInfoToView(item);
    }
}
