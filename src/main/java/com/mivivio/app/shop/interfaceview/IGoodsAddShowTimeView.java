/*
 * View contract with a single callback that reports a saved show time as an untyped object.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IGoodsAddShowTimeView extends IBaseView {

    void saveShowTimeSuccess(Object obj);

}
