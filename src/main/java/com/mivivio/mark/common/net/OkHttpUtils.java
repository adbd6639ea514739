package com.mivivio.mark.common.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the backend. Every parameter goes into an application/x-www-form-urlencoded body;
 * a null value is sent as "".
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    private Request buildPost(String url, HashMap<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * Blocks until the reply is in and returns its body; call it off the main thread.
     */
    public String _postAsString(String url, HashMap<String, String> params) throws IOException {
        try (Response response = client.newCall(buildPost(url, params)).execute()) {
            return response.body() == null ? "" : response.body().string();
        }
    }

    /**
     * Sends the request on OkHttp's own thread. The body is read there and the callback is posted
     * to the main looper before the call ends, so once the call is done only the main looper has
     * to run for onSuccess to arrive.
     */
    public void post(String url, HashMap<String, String> params, final IOkHttpCallback callback) {
        client.newCall(buildPost(url, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliver(callback, null, "");
                    return;
                } finally {
                    response.close();
                }
                deliver(callback, response, body);
            }
        });
    }

    private void deliver(final IOkHttpCallback callback, final Response response, final String body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, body);
            }
        });
    }
}
