/*
 * Fetches one page of stock analysis data for the current shop and hands it to an
 * IStockAnalyseListFragmentView. getStockListInfo resolves the shop on a background task through
 * AsyncTaskUtils, then calls goodsStockData. Its callbacks post message codes that
 * processMainHandleMessage maps to the view's success or failure method after closing the loading
 * dialog.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IStockAnalyseListFragmentView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;

public class StockAnalyseListFragmentPresenter extends BasePresenter {
    private static final int GET_INFO_SUCCESS = 2112;
    private static final int GET_INFO_FAILED = 2113;
    private IStockAnalyseListFragmentView couponListFragmentView;

    public StockAnalyseListFragmentPresenter(IStockAnalyseListFragmentView couponListFragmentView) {
        super(couponListFragmentView);
        this.couponListFragmentView = couponListFragmentView;
    }


    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The dialog is dismissed for every message, including msg_what_api_request_error, which
        // has no case in the switch.
        couponListFragmentView.dismissLoadDialog();
        switch (msg.what) {
            case GET_INFO_SUCCESS:
                couponListFragmentView.getCashInfoSuccess((Object[]) msg.obj);
                break;
            case GET_INFO_FAILED:
                couponListFragmentView.getCashInfoFailed();
                break;
        }
    }

    public void getStockListInfo(final int pageCount, final String type, final String contentKey) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ShopInfo shopInfo=ShopManager.shopDetail();
                // The request needs the shop id, so a missing shop is reported through the same
                // failure code as a failed request.
                if(shopInfo==null){
                    sendMainHandlerMessage(GET_INFO_FAILED,null);
                    return;
                }
                GoodsManager.goodsStockData(shopInfo.shop_id,contentKey, pageCount + "", new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The response is paired with the caller's type in a two-element array,
                        // which getCashInfoSuccess receives as is.
                        Object[] objects = new Object[]{object, type};
                        sendMainHandlerMessage(GET_INFO_SUCCESS, objects);
                    }

                    @Override
                    public void onResponseError(String msg) {
                        sendMainHandlerMessage(msg_what_api_request_error, msg);
                    }

                    @Override
                    public void onFail() {
                        sendMainHandlerMessage(GET_INFO_FAILED,null);
                    }
                });
            }
        });

    }
}
