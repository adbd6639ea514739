/*
 * View contract that shows shop info and reports a successful QR binding.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.ShopInfo;

public interface IMemberShipQrBind extends IBaseView {
    void setShopInfo(ShopInfo shopInfo);

    void bindQrSuccess();
}
