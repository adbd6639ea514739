/*
 * View contract for a goods table that reacts to a price cell tap and opens the title color and
 * size selection dialogs.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IGoodsTableFragmentView extends IBaseView {
    void clickPriceCell(String widthIndex, int index, int size);

    void showTitleColorDialog(boolean selectGoods, int color, String title);

    void showSelectSizeDialog(int index);
}
