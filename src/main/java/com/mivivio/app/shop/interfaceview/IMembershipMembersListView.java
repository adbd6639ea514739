/*
 * Member list view contract that adds the per-member options dialog, delete confirmation, and
 * navigation to the amount, edit, details and coupon pages.
 */
package com.mivivio.app.shop.interfaceview;

/**
 * 描述:会员-> 门店会员-> 会员列表接口
 */

public interface IMembershipMembersListView extends IMembershipListView {

    void showLongClickDialog();

    void dismissOperateDialog();

    void go2AddAmountsPage(Object object);

    void go2MemberModify(Object object);

    void go2TransactionDetails(Object object);

    void goToSendCouponActivity(Object object);

    void showDelDialog();
}
