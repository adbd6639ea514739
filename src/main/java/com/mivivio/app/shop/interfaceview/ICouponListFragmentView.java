/*
 * View contract for a coupon list, with one success callback that takes an untyped result array.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface ICouponListFragmentView extends IBaseView {

    void getCashInfoSuccess(Object[] objects);

}
