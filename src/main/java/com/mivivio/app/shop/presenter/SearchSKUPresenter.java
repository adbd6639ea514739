/*
 * Runs two goods search requests through GoodsManager and hands each result back to an
 * ISearchSKUView. Each request callback turns its outcome into a message code passed to
 * sendMainHandlerMessage. processMainHandleMessage then maps that code to a single view call after
 * closing the loading dialog. Both searches share GET_INFO_FAILED, so a failure does not tell the
 * view which search produced it.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.ISearchSKUView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.NetManager;

public class SearchSKUPresenter extends BasePresenter {
    private static final int GET_INFO_SUCCESS = 2222;
    private static final int GET_INFO_FAILED = 2223;
    private static final int GET_GOODS_INFO_SUCCESS = 2224;
    private ISearchSKUView couponListFragmentView;

    public SearchSKUPresenter(ISearchSKUView  couponListFragmentView) {
        super(couponListFragmentView);
        this.couponListFragmentView = couponListFragmentView;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        couponListFragmentView.dismissLoadDialog();
        // msg_what_api_request_error has no case here, so for it only the superclass handling and
        // the dialog dismissal run.
        switch (msg.what) {
            case GET_INFO_SUCCESS:
                couponListFragmentView.getGoodsSKUListInfo((Object[]) msg.obj);
                break;
            case GET_INFO_FAILED:
                couponListFragmentView.getGoodsListInfoFailed();
                break;
            case GET_GOODS_INFO_SUCCESS:
                couponListFragmentView.getGoodsListInfo((Object[]) msg.obj);
                break;
        }
    }


    /**
     * 搜索商品SKU
     */
    public void getGoodsListInfo(final int pageCount, final String type,String judge, String keywords ) {
        // The request is made from the calling thread, not through AsyncTaskUtils. The page number
        // is sent as a decimal string, so 3 becomes "3".
        GoodsManager.goodsSearchSku(judge, keywords, pageCount + "", new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // type is not sent to the server. It comes back to the view as element 1, next to
                // the response at element 0.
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
    /**
     * 获取商品返回值
     */
    public void getGoodsInfo(final int pageCount, final String type, String judge, String keywords ) {

        // Same flow as getGoodsListInfo, but through goodsSearchNum. Success goes to the view's
        // getGoodsListInfo under GET_GOODS_INFO_SUCCESS.
        GoodsManager.goodsSearchNum(judge, keywords, pageCount + "", new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                Object[] objects = new Object[]{object, type};
                sendMainHandlerMessage(GET_GOODS_INFO_SUCCESS, objects);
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

}
