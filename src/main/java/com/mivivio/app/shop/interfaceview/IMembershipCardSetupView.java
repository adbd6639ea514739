/*
 * View contract for creating or editing a membership card. It has separate setups for edit and new
 * modes, getters and setters for name, discount, amount and diamond, and check methods that report
 * whether each input passes. showToastMsg is redeclared here with a resource id.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IMembershipCardSetupView extends IBaseView {

    void initView();

    void initListener();

    void setEditView();

    void setNewAddView();

    void diamondsChooser();

    void setCardDiamond(String cardDiamond);

    String getCardDiamond();

    String getMembershipCardName();

    String getMembershipCardDiscount();

    String getMembershipCardAmount();

    boolean checkCardName();

    boolean checkCardDiscount();

    boolean checkCardAmount();

    void setMembershipCardAmount(String cardAmount);

    void setMembershipCardDiscount(String cardDiscount);

    void setMembershipCardName(String cardName);

    void setResultHaHaHa(int haha);

    @Override
    void showToastMsg(int tipsResId);
}
