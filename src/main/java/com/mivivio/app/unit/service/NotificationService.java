package com.mivivio.app.unit.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.mark.common.utils.CommLog;

public class NotificationService extends Service {


    public final static String TAG = "NotificationService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Expects an intent carrying an action. START_STICKY lets the system restart the
        // service with a null intent, which is ignored here.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if (action.equals("com.mivivio.action.push_click")) {

            CPushMessage message = intent.getParcelableExtra("message");
            PushServiceFactory.getCloudPushService().clickMessage(message);
            CommLog.e("通知点击了");
            // The look page is only started when should_open_page_again is false. Otherwise the
            // click is only reported to the push service.
            if (!BaseApplication.should_open_page_again) {
                intent.setAction("com.mivivio.action.push_look");
                // A service has no activity task, so startActivity needs NEW_TASK. The same intent
                // is reused, so the "message" extra travels with it; its component (this service)
                // is cleared so that the action picks the activity.
                intent.setComponent(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        } else if (action.equals("com.mivivio.action.push_delete")) {
            CommLog.e("通知删除了");
            // This reads the extra "message key", while the click branch reads "message". Both
            // must match the key the sender used.
            CPushMessage message = intent.getParcelableExtra("message key");
            PushServiceFactory.getCloudPushService().dismissMessage(message);
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
