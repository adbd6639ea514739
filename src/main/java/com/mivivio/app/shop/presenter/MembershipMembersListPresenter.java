/*
 * Presents the members holding one card. loadListData requests page pageCount of that card's
 * member list, and a non-null reply is sent with code 69 and the load type to
 * processMainHandleMessage, which merges it into itemsList. setCardInfo must be called before
 * loading, and setOperateItemIndex before any per-member action, since those actions read
 * itemsList at that index. A successful delete sends code 70, which reloads the list from page
 * one.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IMembershipMembersListView;
import com.mivivio.mark.model.entity.CardInfo;
import com.mivivio.mark.model.entity.VipMemberInfo;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class MembershipMembersListPresenter extends MembershipListPresenter {
    private IMembershipMembersListView iView;
    private CardInfo cardInfo;
    /**
     * Position in itemsList of the member being acted on. It is not range-checked here, so an
     * index past the end makes the go2 methods and memberDelete throw IndexOutOfBoundsException.
     */
    private int operateItemIndex;

    public MembershipMembersListPresenter(IMembershipMembersListView iView) {
        super(iView);
        this.iView = iView;
    }

    @Override
    public void loadListData(final String loadType) {
        super.loadListData(loadType);
        // Turns the refresh indicator on; processMainHandleMessage turns it off again for every
        // message that arrives.
        iView.setSwipeLayoutStatus(true);
        // Reads cardInfo, so setCardInfo must have run first or this throws NullPointerException.
        MemberManager.cardMemberList(cardInfo.getCard_id(), pageCount
                , new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        VipMemberListInfo vipMemberListInfo = (VipMemberListInfo) o;
                        if (vipMemberListInfo != null) {
                            // The load type travels with the data so processSuccess can tell a
                            // full reload from an appended page.
                            sendMainHandlerMessage(69,
                                    new Object[]{vipMemberListInfo, loadType});
                        } else {
                            // A null body is reported with code -69, the same code as onFail; only
                            // codes 69 and 70 are acted on in this class.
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

    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Runs before the switch, so on code 70 the indicator is turned off and then straight back
        // on by the reload.
        iView.setSwipeLayoutStatus(false);
        switch (msg.what) {
            case 69:
                processSuccess((Object[]) msg.obj);
                break;
            case 70:
                // a member was deleted, reload the whole list
                loadListData("load_all");
                break;
        }
    }

    private void processSuccess(Object[] obj) {
        VipMemberListInfo listInfo = (VipMemberListInfo) obj[0];
        // Shows the empty tip only when both this page and the current list are empty. An empty
        // page on top of existing rows still goes through the else branch, and on a full reload
        // that clears the rows.
        if (listInfo.items.size() < 1 && itemsList.size() < 1) {
            iView.setNoDataTips(true);
        } else {
            if (obj[1].equals("load_all")) {
                itemsList.clear();
            }
            // Example: a full reload asks for page 1 and leaves pageCount at 2, so the next
            // load_more asks for page 2 and leaves it at 3.
            pageCount++;
            nextPage = listInfo.nextpage;
            iView.setNoDataTips(false);
            itemsList.addAll(listInfo.items);
            iView.setFootViewIsShow(nextPage, itemsList.size());
            iView.setAdapterData(itemsList);
        }
    }

    public void go2AddAmountsPage() {
        VipMemberListInfo.MemberItem memberItem = itemsList.get(getOperateItemIndex());
        VipMemberInfo vipMemberInfo = new VipMemberInfo();
        vipMemberInfo.usercard_id = memberItem.usercard_id;
        vipMemberInfo.shop_id = memberItem.shop_id;
        vipMemberInfo.uid = memberItem.uid;
        vipMemberInfo.name = memberItem.name;
        vipMemberInfo.down = memberItem.down;
        vipMemberInfo.mobile = memberItem.mobile;
        vipMemberInfo.buynum = memberItem.buynum;
        vipMemberInfo.total = memberItem.total;
        vipMemberInfo.nickname = memberItem.nickname;
        vipMemberInfo.userpic = memberItem.userpic;
        // The card name and discount come from the card being shown, not from the list item.
        vipMemberInfo.card_name = cardInfo.getCard_name();
        vipMemberInfo.discount = cardInfo.getDiscount();
        iView.go2AddAmountsPage(vipMemberInfo);
    }

    public void memberDelete() {
        iView.dismissOperateDialog();
        final VipMemberListInfo.MemberItem memberItem = itemsList.
                get(getOperateItemIndex());
        // Only items whose down field equals "2" are sent for deletion. The constant is on the
        // left, so a null down goes to the toast branch instead of throwing.
        if (!"2".equals(memberItem.down)) {
            iView.showToastMsg("只有线下会员可以删除");
        } else {
            MemberManager.memberDel(memberItem.usercard_id, new NetManager.IApiRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    // Code 70 triggers a full reload in processMainHandleMessage; the error
                    // callbacks send nothing, so a failed delete leaves the list unchanged.
                    sendMainHandlerMessage(70, o);
                }

                @Override
                public void onResponseError(String msg) {
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    public void go2MemberModify() {
        final VipMemberListInfo.MemberItem memberItem =
                itemsList.get(getOperateItemIndex());
        iView.go2MemberModify(memberItem);
    }

    public void setOperateItemIndex(int item) {
        this.operateItemIndex = item;
    }

    public int getOperateItemIndex() {
        return operateItemIndex;
    }

    public void go2TransactionDetails() {
        final VipMemberListInfo.MemberItem memberItem =
                itemsList.get(getOperateItemIndex());
        iView.go2TransactionDetails(memberItem);
    }

    public void goToSendCouponActivity() {
        final VipMemberListInfo.MemberItem memberItem =
                itemsList.get(getOperateItemIndex());
        iView.goToSendCouponActivity(memberItem);
    }
}
