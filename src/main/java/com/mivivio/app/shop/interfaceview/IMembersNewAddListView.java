/*
 * Recently added members list view; it only redeclares the swipe-refresh status method.
 */
package com.mivivio.app.shop.interfaceview;

/**
 * 描述:会员-> 门店会员-> 最近添加页接口
 */

public interface IMembersNewAddListView extends IMembershipListView {
    @Override
    void setSwipeLayoutStatus(boolean isLoad);
}
