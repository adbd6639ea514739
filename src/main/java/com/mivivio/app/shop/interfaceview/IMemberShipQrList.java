/*
 * View contract that reports a deleted QR entry and receives list results as an untyped array.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IMemberShipQrList extends IBaseView {

    void deleteQrSuccess();

    void getStockLogSuccess(Object[] objects);

}
