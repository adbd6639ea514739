/*
 * View contract for adding or editing a member. It fills the form, shows a generated QR code,
 * reads and checks the inputs, and tells the list page to refresh, passing whether it was an add.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IMembershipOperateView extends IBaseView {

    void initView();

    void initListener();

    void setDataIntoView(Object... data);

    void setGenerateQrCodeToView(Object obj);

    String getMemberName();

    String getMemberPhone();

    String getMemberAmount();

    String getMemberAvatar();

    boolean checkMemberPhone();

    boolean checkAmount();

    void showButtonGetUrl();

    void go2PickAvatar();

    void notifyListPageRefresh(boolean isAddOperate);

}
