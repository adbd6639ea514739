package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * Stand-in for Aliyun mobile push's CloudPushService: registering the device, binding an account
 * to it and reporting notification clicks and dismissals.
 */
public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    String getUTDeviceId();

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void clickMessage(CPushMessage message);

    void dismissMessage(CPushMessage message);
}
