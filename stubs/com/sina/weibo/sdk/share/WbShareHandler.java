package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for Weibo's WbShareHandler, a plain share service with no Weibo client: registerApp
 * needs WbSdk.install first, and a share is done once the app is registered.
 */
public class WbShareHandler {

    private boolean registered;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /** False when registerApp has not succeeded. */
    public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // Nothing is posted here, only the registration flag returned, unlike Weibo's handler.
        return registered;
    }
}
