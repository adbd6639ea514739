/*
 * Callbacks a coupon screen receives after sending to a member or saving succeeds.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

/**
 * 选择卡券页：发给会员成功，或保存为注册送券 / 支付送券成功。
 */
public interface ICouponSelectSendView extends IBaseView {

    void sendSuccess(String total);

    void saveSuccess();
}
