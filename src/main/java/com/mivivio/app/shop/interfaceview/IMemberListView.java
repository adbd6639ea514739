/*
 * View contract for a member list. It takes data pages as an untyped array, starts loading, and
 * opens the transaction, add-amounts, coupon and member edit screens.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IMemberListView extends IBaseView {
    void go2TransactionDetails();

    void goToAddAmountsPage();

    void goToSendCouponActivity();

    void goToMemberModify();

    void getDataListInfo(Object[] objects);

    void loadData();
}
