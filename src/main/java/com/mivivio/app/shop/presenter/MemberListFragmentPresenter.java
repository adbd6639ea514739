/*
 * Fetches paged member lists through four MemberManager queries, deletes members, and passes
 * navigation requests on to the view. Every network callback posts to the main handler. Result
 * pages go out as GET_INFO_SUCCESS with the array {data, type}, API errors as
 * msg_what_api_request_error with the server text, and a successful delete as code 70, which makes
 * the view reload. The handler hides the loading dialog for every message it receives.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IMemberListView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

public class MemberListFragmentPresenter extends BasePresenter {

    private IMemberListView iMemberListView;

    //获取列表数据成功
    private static final int GET_INFO_SUCCESS = 2122;

    public MemberListFragmentPresenter(IMemberListView iMemberListView) {
        super(iMemberListView);
        this.iMemberListView = iMemberListView;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Dismissed for every message, including the error code -101, before the switch. Messages
        // other than the success codes are left to the base handling.
        iMemberListView.dismissLoadDialog();
        switch (msg.what) {
            case GET_INFO_SUCCESS:
                // obj[0] is the response, or null after a failed request, and obj[1] is the type
                // string passed to the request.
                Object[] objList = (Object[])msg.obj;
                iMemberListView.getDataListInfo(objList);
                break;
            case 70:
                // a member was deleted, reload the whole list
                iMemberListView.loadData();
                break;
        }
    }

    /**
     * 按会员卡获取会员列表
     *
     * @param type 随结果一并返回给界面
     */
    public void getDataListInfo(final String cardId, int pageCount, final String type) {
        // pageCount goes to MemberManager unchanged; type is only carried back to the view with
        // the result.
        MemberManager.cardMemberList(cardId, pageCount, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                Object[] objList = {obj, type};
                sendMainHandlerMessage(GET_INFO_SUCCESS, objList);
            }

            @Override
            public void onResponseError(String result) {
                // The server's error text goes out under the base class code, so the base handling
                // deals with it.
                sendMainHandlerMessage(msg_what_api_request_error, result);
            }

            // A failed request is reported through the success code with null data, so the view
            // receives {null, type} and has to handle a null first element.
            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_INFO_SUCCESS, new Object[]{null, type});
            }
        });
    }

    /**
     * 获取最新加入的会员列表
     *
     * @param pageCount
     * @param type 随结果一并返回给界面
     */
    public void getNewDataListInfo(int pageCount, final String type) {
        // Same result, error and failure handling as getDataListInfo, for the memberListLatest
        // query.
        MemberManager.memberListLatest(pageCount, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                Object[] objList = {obj, type};
                sendMainHandlerMessage(GET_INFO_SUCCESS, objList);
            }

            @Override
            public void onResponseError(String result) {
                sendMainHandlerMessage(msg_what_api_request_error, result);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_INFO_SUCCESS, new Object[]{null, type});
            }
        });
    }

    public void getOldDataListInfo(int pageCount, final String type) {
        // Same result, error and failure handling as getDataListInfo, for the memberListAgain
        // query.
        MemberManager.memberListAgain(pageCount, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                Object[] objList = {obj, type};
                sendMainHandlerMessage(GET_INFO_SUCCESS, objList);
            }

            @Override
            public void onResponseError(String result) {
                sendMainHandlerMessage(msg_what_api_request_error, result);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_INFO_SUCCESS, new Object[]{null, type});
            }
        });
    }

    public void getUnderDataListInfo(int pageCount, final String type) {
        // Same result, error and failure handling as getDataListInfo, for the memberListDown
        // query.
        MemberManager.memberListDown(pageCount, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                Object[] objList = {obj, type};
                sendMainHandlerMessage(GET_INFO_SUCCESS, objList);
            }

            @Override
            public void onResponseError(String result) {
                sendMainHandlerMessage(msg_what_api_request_error, result);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_INFO_SUCCESS, new Object[]{null, type});
            }
        });
    }


    /**
     * This and the navigation methods below only pass the request on to the view.
     */
    public void goToSendCouponActivity() {
        iMemberListView.goToSendCouponActivity();
    }

    public void goToAddAmountsPage() {
        iMemberListView.goToAddAmountsPage();
    }

    public void goToMemberModify() {
        iMemberListView.goToMemberModify();
    }

    /**
     * On success, code 70 carries the result, and the view reloads its list.
     */
    public void memberDelete(final String cardId) {
        MemberManager.memberDel(cardId, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                sendMainHandlerMessage(70, obj);
            }

            @Override
            public void onResponseError(String result) {
                sendMainHandlerMessage(msg_what_api_request_error, result);
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void go2TransactionDetails() {
        iMemberListView.go2TransactionDetails();
    }
}
