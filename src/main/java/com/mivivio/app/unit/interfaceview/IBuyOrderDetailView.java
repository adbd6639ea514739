/*
 * Defines the callbacks that receive order details, shop info and order action results for a
 * buyer's order screen.
 */
package com.mivivio.app.unit.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.GoodsOnceBuyInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.ShopInfo;

public interface IBuyOrderDetailView extends IBaseView {
    void setDataToView(OrderDetailInfo info);
    void setShopInfoToView(ShopInfo info);

    void toFailed();
    void closeSuccess();
    void saveSuccess();

    /**
     * Receives the data for adding an earlier order's goods to the cart again.
     */
    void addGoodsCarSuccess(GoodsOnceBuyInfo info);
}
