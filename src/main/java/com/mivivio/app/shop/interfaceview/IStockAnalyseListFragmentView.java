/*
 * View callbacks for a stock analysis list: an untyped result array, a failure signal, and a typed
 * list of GoodsStockTimeSkuInfo details.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.GoodsStockTimeSkuInfo;

import java.util.ArrayList;

public interface IStockAnalyseListFragmentView extends IBaseView {
    void getCashInfoSuccess(Object[] goodsInfo);
    void getCashInfoFailed();
    void getDetailSuccess(ArrayList<GoodsStockTimeSkuInfo> goodsInfo);
}
