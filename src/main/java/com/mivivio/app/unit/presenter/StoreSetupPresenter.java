/*
 * Holds the two replenish-threshold values, variety and price, as integer strings that start at
 * "0". It lets callers set them directly or step them while keeping them at zero or above.
 * setShopBoxLevelSetting sends them to ShopManager in a background Runnable, and the result comes
 * back as code 70 or 71. Subclasses supply initViewBoxConf and showReplenishThresholdDialog.
 */
package com.mivivio.app.unit.presenter;

import android.os.Message;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.interfaceview.IStoreSetupView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.manager.ShopManager;

public abstract class StoreSetupPresenter extends BasePresenter {

    private IStoreSetupView iStoreSetupView;
    private ShopManager shopManager;
    private String levelVariety;
    private String levelPrice;

    public StoreSetupPresenter(IStoreSetupView iStoreSetupView) {
        this.iStoreSetupView = iStoreSetupView;
        shopManager = new ShopManager();
        // Both values start as "0", so the step methods can parse them before any setter has run.
        levelVariety = "0";
        levelPrice = "0";
    }

    /**
     * 初始化数据
     */
    public abstract void initViewBoxConf();

    public String getLevelVariety(){
        return levelVariety;
    }

    public void setLevelVariety(String levelVariety){
        this.levelVariety = levelVariety;
    }

    public void setLevelVarietyAddReduce(int type){
        // Integer.parseInt throws NumberFormatException if the field holds a non-integer, e.g.
        // after setLevelVariety(""). Example: "1" with type -2 gives -1, clamped to "0".
        int result = Integer.parseInt(levelVariety) + type;
        result = result <= 0 ? 0 : result;
        levelVariety = "" + result;
    }

    public String getLevelPrice(){
        return levelPrice;
    }

    public void setLevelPrice(String levelPrice){
        this.levelPrice = levelPrice;
    }

    public void setLevelPriceAddReduce(int type){
        // Same as the variety step: "5" with type 3 gives "8", and "0" with type -1 stays "0".
        int result = Integer.parseInt(levelPrice) + type;
        result = result <= 0 ? 0 : result;
        levelPrice = "" + result;
    }

    /**
     * 显示补货阈值对话框
     */
    public abstract void showReplenishThresholdDialog();

    /**
     * 修改补货阈值
     */
    public void setShopBoxLevelSetting(){
        // The threshold dialog is closed first so only the waiting dialog shows while the request
        // runs.
        iStoreSetupView.dismissReplenishThresholdDialog();
        iStoreSetupView.showLoadDialog(R.string.shop_please_wait_a_moment);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The fields are read when the Runnable runs, not when this method is called.
                boolean boo = ShopManager.shopBoxLevelSetting(levelVariety, levelPrice);
                if(boo){
                    // The literals 70 and 71 equal SHOP_BOX_LEVEL_SETTING_SUCCESS and
                    // SHOP_BOX_LEVEL_SETTING_ERROR below.
                    sendMainHandlerMessage(70, null);
                }else{
                    sendMainHandlerMessage(71, null);
                }
            }
        });
    }



    private final static int SHOP_BOX_LEVEL_SETTING_SUCCESS = 70; // 成功回调码
    private final static int SHOP_BOX_LEVEL_SETTING_ERROR = 71; // 错误回调码

    @Override
    protected void processMainHandleMessage (Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what){
            case SHOP_BOX_LEVEL_SETTING_SUCCESS: //修改补货阈值成功返回
                // On success the view updates its level display before the waiting dialog is
                // dismissed; on error only the dialog is dismissed.
                iStoreSetupView.changeShopInfoLevel();
                iStoreSetupView.dismissLoadDialog();
                break;
            case SHOP_BOX_LEVEL_SETTING_ERROR:
                iStoreSetupView.dismissLoadDialog();
                break;
        }
    }

    /**
     * Sets both values at once without parsing, so later step calls need integer strings here.
     */
    public void setVarietyPrice(String variety, String price){
        levelVariety = variety;
        levelPrice = price;
    }
}
