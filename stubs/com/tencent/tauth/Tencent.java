package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for QQ's Tencent share API, a plain share service with no QQ client: each share is
 * reported completed to its listener.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Reports success at once without sending; QQ's API reports after QQ returns.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete("{\"ret\":0}");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete("{\"ret\":0}");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete("{\"ret\":0}");
    }
}
