/*
 * Defines the view callbacks a store setup screen needs to edit and apply replenish thresholds.
 */
package com.mivivio.app.unit.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IStoreSetupView extends IBaseView {
    void changeShopInfoLevel();
    void dismissReplenishThresholdDialog();

    void initViewBoxConf();

    void showReplenishThresholdDialog();
    void setLevelVarietyPriceView(String variety, String price);
}
