/*
 * View contract with one callback that receives a payment code URL on success.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IPaymentCodeView extends IBaseView {
    void getPaymentCodeUrlSuccess(String codeUrl);
}
