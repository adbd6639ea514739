/*
 * Presenter for a goods list screen. It runs background work or API requests for goods lists,
 * single goods details, deletion, on-sale toggling and a share URL, and routes each outcome to the
 * view. Each result is passed to sendMainHandlerMessage with one of the codes below.
 * processMainHandleMessage then switches on that code to call the matching view method. List
 * results travel as an Object[] that pairs the fetched data with the caller's type string, so the
 * view can tell which request a reply answers.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IGoodsListFragmentView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

import java.io.IOException;

public class GoodsListFragmentPresenter extends BasePresenter {

    /**
     * Message codes for this presenter; each value is distinct, so the switch in
     * processMainHandleMessage maps every code to exactly one view callback.
     */
    private static final int MSG_CODE_GET_GOODS_SUCCESS = 22301;
    private static final int MSG_CODE_SET_GOODS_TO_SUCCESS = 22302;
    private static final int MSG_CODE_OPTION_GOODS_TO_SUCCESS = 22303;
    private static final int MSG_CODE_OPTION_GOODS_TO_FAIL = 22304;
    private static final int MSG_CODE_DELETE_GOODS_TO_SUCCESS = 22305;
    private static final int MSG_CODE_DELETE_GOODS_TO_FAIL = 22306;
    private static final int MSG_CODE_OPTION_GOODS_TO_ERROR = 22307;
    private static final int MSG_GET_SHARE_URL = 22308;
    /**
     * Same object as the view given to the base constructor, kept under its specific interface
     * type so the goods callbacks can be called on it.
     */
    private IGoodsListFragmentView goodsListFragmentView;

    public GoodsListFragmentPresenter(IGoodsListFragmentView view){
        super(view);
        goodsListFragmentView = view;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        // The base handler runs first, then the loading dialog is dismissed for every message,
        // including codes not listed in the switch such as the shared API error code.
        super.processMainHandleMessage(msg);
        goodsListFragmentView.dismissLoadDialog();
        switch (msg.what) {
            case MSG_CODE_GET_GOODS_SUCCESS:
                // Built by getGoodsListInfo as {GoodsListInfo, type}; the view receives both so it
                // can match the list to the request that asked for it.
                Object[] objects = (Object[]) msg.obj;
                goodsListFragmentView.getGoodsListSuccess(objects);
                break;
            case MSG_CODE_SET_GOODS_TO_SUCCESS:
                GoodsInfo goodsInfo = (GoodsInfo) msg.obj;
                goodsListFragmentView.getGoodsInfoSuccess(goodsInfo);
                break;
            case MSG_CODE_OPTION_GOODS_TO_SUCCESS:
                goodsListFragmentView.optionGoodsSuccess();
                break;
            case MSG_CODE_OPTION_GOODS_TO_FAIL:
                goodsListFragmentView.optionGoodsFail();
                break;
            case MSG_CODE_DELETE_GOODS_TO_SUCCESS:
                goodsListFragmentView.deleteGoodsSuccess();
                break;
            case MSG_CODE_DELETE_GOODS_TO_FAIL:
                goodsListFragmentView.deleteGoodsFail();
                break;
            case MSG_CODE_OPTION_GOODS_TO_ERROR:
                goodsListFragmentView.optionGoodsError((String) msg.obj);
                break;
            case MSG_GET_SHARE_URL:
                goodsListFragmentView.getQrShareUrl((String) msg.obj);
                break;
        }
    }

    /**
     * Shows the loading dialog, then fetches the full GoodsInfo for a list item on a worker thread
     * using the item's shop and goods ids, and posts it back; the dialog closes when that message
     * is handled.
     */
    public void getGoodsInfo(final GoodsListInfo.item item) {
        goodsListFragmentView.showLoadDialog(R.string.option);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                GoodsInfo mGoodsInfo = GoodsManager.getGoodsInfo(item.shop_id, item.goods_id);
                sendMainHandlerMessage(MSG_CODE_SET_GOODS_TO_SUCCESS, mGoodsInfo);
            }
        });
    }

    public void deleteGoodsInfo(final GoodsListInfo.item item) {
        goodsListFragmentView.showLoadDialog(R.string.option);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // delGoods returns a boolean, so success and failure become two separate codes,
                // each sent with no payload.
                if(GoodsManager.delGoods(item.goods_id)){
                    sendMainHandlerMessage(MSG_CODE_DELETE_GOODS_TO_SUCCESS,null);
                }else{
                    sendMainHandlerMessage(MSG_CODE_DELETE_GOODS_TO_FAIL,null);
                }
            }
        });
    }

    public void setGoodsOnSale(final GoodsInfo goodsInfo) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Flips the on-sale flag on the caller's own object before the edit is sent: 1
                // becomes 0, and 0 or any other value becomes 1.
                goodsInfo.isOnSale = goodsInfo.isOnSale==1?0:1;
                // The three callback outcomes map to three codes: success with no payload, a
                // server error carrying its message, and a failure with no payload.
                GoodsManager.editGoods(goodsInfo, new NetManager.IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        sendMainHandlerMessage(MSG_CODE_OPTION_GOODS_TO_SUCCESS,null);
                    }

                    @Override
                    public void onResponseError(String msg) {
                        sendMainHandlerMessage(MSG_CODE_OPTION_GOODS_TO_ERROR,msg);
                    }

                    @Override
                    public void onFail() {
                        sendMainHandlerMessage(MSG_CODE_OPTION_GOODS_TO_FAIL,null);
                    }
                });
            }
        });
    }

    /**
     * Lists goods in a group matching name for page pageCount, passing an empty status string;
     * type is echoed back alongside the result.
     */
    public void getGoodsListInfo(final String groupId, final String name, final int pageCount, final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                GoodsListInfo goodsListInfo = null;
                try {
                    goodsListInfo = GoodsManager.getGoodsListByCategory("",groupId, name, pageCount);
                    Object[] objects = new Object[2];
                    objects[0] = goodsListInfo;
                    objects[1] = type;
                    sendMainHandlerMessage(MSG_CODE_GET_GOODS_SUCCESS,objects);
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as the overload above, but passes the given status to getGoodsListByCategory instead of
     * an empty string.
     */
    public void getGoodsListInfo(final String status,final String groupId, final String name, final int pageCount, final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                GoodsListInfo goodsListInfo = null;
                try {
                    goodsListInfo = GoodsManager.getGoodsListByCategory(status,groupId, name, pageCount);
                    Object[] objects = new Object[2];
                    objects[0] = goodsListInfo;
                    objects[1] = type;
                    sendMainHandlerMessage(MSG_CODE_GET_GOODS_SUCCESS,objects);
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delegates straight to the view; no background work or message passing is involved.
     */
    public void goToStockLogActivity(final GoodsListInfo.item item) {
        goodsListFragmentView.goToStockLogActivity(item);
    }

    public void getQrUrl() {
        // Unlike the other requests here, no loading dialog is shown first. The URL goes to
        // getQrShareUrl, and both error paths use the base error code with either the server
        // message or a fixed fallback text.
        MemberManager.memberRegisterUrlWeixin(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                sendMainHandlerMessage(MSG_GET_SHARE_URL,result);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(msg_what_api_request_error, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(msg_what_api_request_error, "获取失败，请重试");
            }
        });
    }
}
