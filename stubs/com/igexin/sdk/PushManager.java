package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for Getui push's PushManager: a feedback receipt for a received message is taken when
 * it names its task and message (there is no Getui server to send it to).
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return taskid != null && messageid != null;
    }
}
