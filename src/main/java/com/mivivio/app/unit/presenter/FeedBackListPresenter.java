/*
 * Fetches one page of feedback through FeedbackManager.feedbackList and passes the outcome to an
 * IFeedBackView. Each of the three callback outcomes is turned into a message code: success,
 * request error or failure. processMainHandleMessage then calls the matching view method.
 */
package com.mivivio.app.unit.presenter;

import android.os.Message;

import com.mivivio.app.unit.interfaceview.IFeedBackView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.manager.FeedbackManager;
import com.mivivio.mark.model.manager.NetManager;

public class FeedBackListPresenter extends BasePresenter {

    private IFeedBackView iFeedBackView;

    public FeedBackListPresenter(IFeedBackView iFeedBackView){
        // Unlike some presenters here, the view is also handed to the BasePresenter constructor.
        super(iFeedBackView);
        this.iFeedBackView = iFeedBackView;
    }

    private final static int GET_FEEDBACK_SUCCESS = 11220;
    private final static int GET_FEEDBACK_FAILED = 11221;
    @Override
    protected void processMainHandleMessage (Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_FEEDBACK_SUCCESS:
                // msg.obj here is the two-element Object[] built in onSuccess, holding the result
                // and then the type, passed to the adapter unchanged.
                iFeedBackView.setDataToAdapter(msg.obj);
                break;
            case GET_FEEDBACK_FAILED:
                iFeedBackView.getFeedbackFailed();
                break;
            // msg_what_api_request_error comes from BasePresenter; its payload is the server's
            // error message string.
            case msg_what_api_request_error:
                iFeedBackView.setFeedbackRequestError((String) msg.obj);
                break;
        }
    }

    /**
     * 点击后跳转到反馈Activity界面
     */
    public void toFeedBackActivity(){
        iFeedBackView.toFeedBackActivity();
    }

    /**
     * 获取反馈信息列表
     */
    public void getFeedbackData(int page, final String type) {
        FeedbackManager.feedbackList(page, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object t) {
                // The type is bundled with the result, so the view learns which list type a page
                // belongs to without other state.
                Object[] objects = new Object[]{t, type};
                sendMainHandlerMessage(GET_FEEDBACK_SUCCESS, objects);
            }

            @Override
            public void onResponseError(String errorMsg) {
                sendMainHandlerMessage(msg_what_api_request_error, errorMsg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(GET_FEEDBACK_FAILED, null);
            }
        });
    }
}
