package com.mivivio.app.shop.interfaceview;

/**
 * 描述:会员-> 门店会员-> 复购列表页接口
 */

public interface IMembershipRepurchaseListView extends IMembershipListView {
}
