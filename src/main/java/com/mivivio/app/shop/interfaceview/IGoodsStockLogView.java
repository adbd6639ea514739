/*
 * View contract with one callback that receives a stock log result as an untyped array.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IGoodsStockLogView extends IBaseView {
    void getStockLogSuccess(Object[] objects);
}
