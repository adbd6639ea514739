/*
 * Handles a broadcast by logging the user out, unbinding push and restarting at the boot page. The
 * launch intent is limited to this app's package, and NEW_TASK with CLEAR_TASK is needed because a
 * receiver has no task and old activities must go.
 */
package com.mivivio.app.unit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.mark.model.manager.UserManager;

public class PowerDownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UserManager.getInstance().logout();
        BaseApplication.initUnbindPush();
        Intent jump = new Intent();
        jump.setAction("com.mivivio.action.bootpage");
        jump.addCategory(Intent.CATEGORY_DEFAULT);
        jump.setPackage(context.getPackageName());
        jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(jump);
    }
}
