package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Weibo's WbShareHandler, a plain share service with no Weibo client: registerApp
 * needs WbSdk.install first; each shared message is kept in shared.
 */
public class WbShareHandler {

    public static final List<WeiboMultiMessage> shared = new ArrayList<>();

    private boolean registered;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    /** False when registerApp has not succeeded. */
    public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            return false;
        }
        shared.add(message);
        return true;
    }
}
