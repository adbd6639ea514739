/*
 * View callbacks a transaction list presenter drives: refresh spinner, footer and empty-data
 * toggles, adapter data, and moves to order or other detail pages.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface ITransactionDetailsView extends IBaseView {
    void setSwipeLayoutStatus(boolean status);
    void setFootViewIsShow(int status, Object itemsLength);
    void setNoDataTips(boolean status);
    void setAdapterData(Object object);
    void go2OrderDetailsPage(Object orderInfo, String type);
    void goToDetail(Object[] intent);
}
