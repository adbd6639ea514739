/*
 * Extends the shared list view contract with one extra method, go2AddMembershipMember.
 */
package com.mivivio.app.shop.interfaceview;

/**
 * 描述:会员-> 门店会员-> 线下充值页接口
 */

public interface IMembershipUnderlineListView extends IMembershipListView {
    void go2AddMembershipMember();
}
