/*
 * View contract for membership settings that sets the toggle states, shows shop info, and fills
 * the coupon and pay coupon lists.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.ShopInfo;

public interface IMembershipSetupView extends IBaseView {

    void initView();

    void setToggleStatus(boolean isOn);

    void setTogglePayCoupon(boolean isOn);

    void setToggleAutoCoupon(boolean isOn);

    void showShopInfo(ShopInfo mInfo);

    void setCouponList(Object obj);

    void setPayCouponList(Object obj);

}
