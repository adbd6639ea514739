package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for Getui push's GTIntentService: the app's service that gets the push events. There
 * is no Getui server; an event reaches the service as a start Intent (see the EXTRA_ keys), and
 * the service hands it to the callback it belongs to. onReceiveServicePid comes on create; with
 * no server the client never goes on or off line.
 */
public abstract class GTIntentService extends Service {

    /** A GTTransmitMessage (pass-through message) or a GTCmdMessage (command result). */
    public static final String EXTRA_MESSAGE = "gt_message";
    public static final String EXTRA_CLIENT_ID = "gt_client_id";

    public abstract void onReceiveServicePid(android.content.Context context, int pid);

    public abstract void onReceiveMessageData(android.content.Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(android.content.Context context, String clientid);

    public abstract void onReceiveOnlineState(android.content.Context context, boolean online);

    public abstract void onReceiveCommandResult(android.content.Context context, GTCmdMessage cmdMessage);

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
            if (message instanceof GTTransmitMessage) {
                onReceiveMessageData(this, (GTTransmitMessage) message);
            } else if (message instanceof GTCmdMessage) {
                onReceiveCommandResult(this, (GTCmdMessage) message);
            }
            if (intent.hasExtra(EXTRA_CLIENT_ID)) {
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
