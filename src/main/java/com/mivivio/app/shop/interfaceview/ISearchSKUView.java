/*
 * Callbacks through which goods list and SKU list results, or a list failure, reach the view.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface ISearchSKUView extends IBaseView {
    void getGoodsListInfo(Object[] goodsInfo);
    void getGoodsListInfoFailed();
    void getGoodsSKUListInfo(Object[] goodsInfo);
}
