package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QQ's Tencent share API, a plain share service with no QQ client: each share's
 * parameters are kept in shares (with "share_target" = qq, qzone or qzone_publish) and the
 * listener is told it completed.
 */
public class Tencent {

    public final String appId;
    public final List<Bundle> shares = new ArrayList<>();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone_publish", params, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        Bundle kept = new Bundle(params);
        kept.putString("share_target", target);
        shares.add(kept);
        listener.onComplete("{\"ret\":0}");
    }
}
