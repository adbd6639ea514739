package com.mivivio.mark.common.net;

import okhttp3.Response;

/**
 * Result of OkHttpUtils.post, called once on the main thread: the response and its body as a
 * String, or a null response and "" when the request failed.
 */
public interface IOkHttpCallback {
    void onSuccess(Response response, Object result);
}
