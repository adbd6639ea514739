package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for Weibo's AuthInfo: the app key, redirect URL and scope the app signs in with.
 */
public class AuthInfo {

    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
