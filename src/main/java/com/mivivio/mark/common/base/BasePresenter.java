/*
 * Sends a presenter's messages back through its own Handler and turns two reserved what codes into
 * view actions. An API error dismisses the loading dialog and shows the message text as a toast;
 * an exception has its stack trace printed. Other codes are ignored here, so subclasses can handle
 * them by overriding processMainHandleMessage.
 */
package com.mivivio.mark.common.base;

import android.os.Handler;
import android.os.Message;

import java.net.SocketTimeoutException;

public class BasePresenter {

    protected static final int msg_what_api_request_error = -101;
    protected static final int msg_what_exception = -100;
    private IBaseView iView;

    protected BasePresenter() {
    }

    public BasePresenter(IBaseView baseView) {
        iView = baseView;

    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the presenter.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BasePresenter.this.processMainHandleMessage(msg);
        }
    };

    public Handler getMainHandler() {
        return mHandler;
    }

    protected void sendMainHandlerMessage(int whatCode, Object msgObj) {
        Message msg = getMainHandler().obtainMessage();
        msg.what = whatCode;
        msg.obj = msgObj;
        getMainHandler().sendMessage(msg);
    }

    protected void processMainHandleMessage(Message msg) {
        switch (msg.what) {

            // msg.obj must be a String, and iView must be non-null, which only the IBaseView
            // constructor ensures.
            case msg_what_api_request_error:
                iView.dismissLoadDialog();
                iView.showToastMsg((String) msg.obj);
                break;
            case msg_what_exception:
                processException((Exception) msg.obj);
                break;
            default:
                break;
        }
    }


    protected void processException(Exception e) {
        if (e instanceof SocketTimeoutException) {
        }
        e.printStackTrace();
    }
}
