/*
 * noticeRefresh stores the listener before registering the receiver, so any broadcast that arrives
 * already finds it set. Each matching broadcast becomes a delayed handler message, and the handler
 * calls the listener. unRegisterReceiver stops delivery, and isReceiverRegisted keeps a repeated
 * call from unregistering twice.
 */
package com.mivivio.app.unit.compoment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.mivivio.mark.common.utils.CommLog;

/**
 * Listens for the com.mivivio.app.refresh_notice broadcast and calls the listener on the main
 * thread.
 */
public class PushInfoNoticeRefresh {
    private Context context;
    private Handler handler;
    private static final int NOTICE_OK = 2211;
    private boolean isReceiverRegisted;

    public PushInfoNoticeRefresh(Context context) {
        this.context = context;
        // The no-argument Handler binds to the constructing thread's looper, so onNoticeComplete
        // runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case NOTICE_OK:
                        // The listener is set by noticeRefresh, which is also the only path that
                        // registers the receiver, so this message only arrives after noticeRefresh
                        // has run.
                        noticeCompleteListener.onNoticeComplete();
                        break;
                }
            }
        };
    }

    private ProgressReceiver receiver;
    private OnNoticeCompleteListener noticeCompleteListener;

    public interface OnNoticeCompleteListener {
        void onNoticeComplete();
    }


    public class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (handler != null) {
                CommLog.e("接收push广播");
                // The broadcast is relayed with a 5 ms delay rather than calling the listener
                // directly from onReceive.
                handler.sendEmptyMessageDelayed(NOTICE_OK, 5);
            } else {
                context.unregisterReceiver(receiver);
            }
        }
    }

    public void noticeRefresh(OnNoticeCompleteListener noticeCompleteListener_) {
        noticeCompleteListener = noticeCompleteListener_;
        registerReceiver();
    }

    private void registerReceiver() {
        CommLog.e("注册push广播");
        // Each call creates and registers a new receiver and keeps only the latest one in
        // receiver.
        receiver = new ProgressReceiver();
        IntentFilter filter = new IntentFilter("com.mivivio.app.refresh_notice");
        context.registerReceiver(receiver, filter);
        isReceiverRegisted = true;
    }

    public void unRegisterReceiver() {
        CommLog.e("注销push广播");
        // Skips unregistering when noticeRefresh never ran or the receiver is already removed, so
        // repeated calls do nothing.
        if (receiver != null && isReceiverRegisted) {
            context.unregisterReceiver(receiver);
            isReceiverRegisted = false;
        }
    }
}
