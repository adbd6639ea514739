/*
 * View contract with one callback that shows the selected count for a given width index.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IGoodsTableTypeSelectView extends IBaseView {

    void showAllSelectNum(int widthIndex);

}
