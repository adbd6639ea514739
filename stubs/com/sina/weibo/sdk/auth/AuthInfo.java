package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for Weibo's AuthInfo: what the app signs in with (app key, redirect URL, scope); with
 * no Weibo client, only its being installed (WbSdk.install) matters.
 */
public class AuthInfo {

    /**
     * All arguments are dropped here; Weibo's AuthInfo keeps them.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
