/*
 * View contract for adding an amount to a member. It shows card and member info, checks and
 * returns the input amount, and goes back either after notifying the list to refresh or by just
 * finishing.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IMembersAddAmountsView extends IBaseView {

    void setCardInfoToView(String... cardInfo);

    void setVipMemberInfoToView(Object memberInfo);

    boolean checkInputAmounts();

    String getInputAmounts();

    void goBackNotifyMembersListRefresh();

    void goBackAndFinish();
}
