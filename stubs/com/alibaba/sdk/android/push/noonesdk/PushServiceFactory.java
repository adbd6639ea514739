package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Aliyun mobile push's PushServiceFactory: a local push service with no server.
 * register gives the device a lasting id (kept in the app's preferences); bindAccount (which
 * needs it) and unbindAccount answer their callback at once; clicked messages are kept in a list.
 * getCloudPushService is null until init.
 */
public class PushServiceFactory {

    private static LocalPushService service;

    public static void init(Context context) {
        if (service == null) {
            service = new LocalPushService(context.getApplicationContext());
        }
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    public static class LocalPushService implements CloudPushService {
        private final SharedPreferences prefs;
        private String deviceId;
        public final List<CPushMessage> clicked = new ArrayList<>();

        LocalPushService(Context context) {
            prefs = context.getSharedPreferences("cloudpush_standin", Context.MODE_PRIVATE);
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            deviceId = prefs.getString("deviceId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("deviceId", deviceId).apply();
            }
            callback.onSuccess(deviceId);
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        @Override
        public String getUTDeviceId() {
            return deviceId;
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (deviceId == null) {
                callback.onFailed("-1", "device not registered");
                return;
            }
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            callback.onSuccess("");
        }

        @Override
        public void clickMessage(CPushMessage message) {
            clicked.add(message);
        }

        @Override
        public void dismissMessage(CPushMessage message) {
        }
    }
}
