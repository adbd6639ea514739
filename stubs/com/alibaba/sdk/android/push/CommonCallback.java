package com.alibaba.sdk.android.push;

/**
 * Stand-in for Aliyun mobile push's CommonCallback: the result of a push service call.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
