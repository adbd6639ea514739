/*
 * Loads report rows for one shop and one date off the main thread and hands them to the data
 * analysis view. getDayData shows a loading dialog, then a background task first fetches the shop
 * detail to learn shop_id and then the report for that shop. Either outcome is posted back as a
 * message, and processMainHandleMessage closes the dialog before calling getDataSuccess or
 * getDataFailed.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IDataAnalyseView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.ShopReportInfo;
import com.mivivio.mark.model.manager.ShopManager;

import java.util.ArrayList;

public class DataAnalysePresenter extends BasePresenter {
    private static final int GET_DATA_SUCCESS = 21211;
    private static final int GET_DATA_FAILED = 21212;
    private IDataAnalyseView iDataAnalyseView;
    public DataAnalysePresenter(IDataAnalyseView iCouponDetailView) {
        iDataAnalyseView = iCouponDetailView;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        iDataAnalyseView.dismissLoadDialog();
        switch (msg.what) {
            case GET_DATA_SUCCESS:
                ArrayList<ShopReportInfo> shopInfos = (ArrayList<ShopReportInfo>) msg.obj;
                iDataAnalyseView.getDataSuccess(shopInfos);
                break;
            case GET_DATA_FAILED:
                iDataAnalyseView.getDataFailed();
                break;

        }
    }

    /**
     * 获取指定日期的报表数据
     */
    public void getDayData(final String objectInfo) {
        iDataAnalyseView.showLoadDialog(R.string.loading);
        // ShopManager returns results directly rather than by callback, so both calls run inside
        // AsyncTaskUtils to stay off the UI thread.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ShopInfo shopInfo = ShopManager.shopDetail();
                // Without shop details there is no shop_id to query, so the report step is skipped
                // and failure is reported.
                if (shopInfo == null) {
                    sendMainHandlerMessage(GET_DATA_FAILED,null);
                    return;
                }
                ArrayList<ShopReportInfo> shopInfos = ShopManager.shopReport(shopInfo.shop_id,objectInfo);
                // Only null counts as failure; an empty list is still passed to getDataSuccess.
                if (shopInfos != null){
                    sendMainHandlerMessage(GET_DATA_SUCCESS,shopInfos);
                }else {
                    sendMainHandlerMessage(GET_DATA_FAILED,null);
                }

            }
        });
    }
}
