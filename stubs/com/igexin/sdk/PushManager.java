package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Getui push's PushManager: the feedback receipts the app sends for received
 * messages are kept in a list ("taskid/messageid/actionid").
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    public final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return instance;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (taskid == null || messageid == null) {
            return false;
        }
        feedbacks.add(taskid + "/" + messageid + "/" + actionid);
        return true;
    }
}
