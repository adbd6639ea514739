/*
 * Receives callbacks from the push SDK's intent service. For each pass-through message it sends a
 * feedback receipt to the SDK and logs the message ids. If the message has a payload, the payload
 * is decoded as text and handed to a background task. That task parses the JSON fields into a
 * PushInfo, stores it through the app's own PushManager and, on success, broadcasts a refresh
 * intent limited to this package. A new client id is bound to the account as a "seller" device,
 * also through AsyncTaskUtils. Command results are logged, and feedback receipts are unpacked into
 * a single log line.
 */
package com.mivivio.app.shop.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.model.entity.PushInfo;
import com.mivivio.mark.model.manager.UserManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";
    private static int cnt = 0;

    /**
     * The SDK reports its service process id here, and the value is only logged.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * 此方法用于接收服务器端的信息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The result only records whether the SDK accepted the receipt. A failed receipt is logged
        // and does not stop the payload handling below.
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        // With a null payload, nothing is stored and no refresh broadcast is sent.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            final String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            CommLog.e("当前线程：" + Thread.currentThread());
            // The parse and save are passed to AsyncTaskUtils.execute instead of running inline.
            // data is final so the anonymous Runnable can capture it.
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    addPushInfo(data);
                }
            });
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * 保存消息数据
     *
     * @param data
     */
    private void addPushInfo(String data) {
        // Every key is optional, and a missing key leaves that PushInfo field at its default. For
        // example, {"push_title":"Hi"} sets only push_title.
        PushInfo pushInfo = new PushInfo();
        try {
            // Malformed JSON throws a JSONException, which the catch below handles, so nothing is
            // saved or broadcast.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("push_logo")) {
                pushInfo.push_logo = jsonObject.getString("push_logo");
            }
            if (jsonObject.has("push_title")) {
                pushInfo.push_title = jsonObject.getString("push_title");
            }
            if (jsonObject.has("push_content")) {
                pushInfo.push_content = jsonObject.getString("push_content");
            }
            if (jsonObject.has("push_time")) {
                pushInfo.push_time = jsonObject.getString("push_time");
            }
            if (jsonObject.has("push_uid")) {
                pushInfo.push_uid = jsonObject.getString("push_uid");
            }
            if (jsonObject.has("push_order_num")) {
                pushInfo.push_order_num = jsonObject.getString("push_order_num");
            }

            // The app's PushManager is fully qualified because the SDK's PushManager is imported
            // under the same simple name.
            if (com.mivivio.mark.model.manager.PushManager.addPushInfo(pushInfo)) {
                CommLog.e("保存透传消息成功");
                // setPackage limits delivery of the refresh broadcast to receivers inside this
                // app.
                sendBroadcast(new Intent("com.mivivio.app.refresh_notice").setPackage(getPackageName()));
            } else {
                CommLog.e("保存透传消息失败");
            }
        } catch (JSONException e) {
            // A parse failure is only printed to the stack trace and never reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * 接收 cid
     */
    @Override
    public void onReceiveClientId(Context context, final String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // The client id is uploaded through AsyncTaskUtils under the fixed role "seller". clientid
        // is final so the Runnable can capture it.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                //上传cid到应用服务器
                UserManager.getInstance().bindDevice(clientid, "seller");
            }
        });
    }

    /**
     * cid 离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * 各种事件处理回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // Only action 10006 leads to further work. The 10009, 10010 and 10011 branches do nothing,
        // and any other action stops after the log line above.
        if (action == 10009) {

        } else if (action == 10010) {

        } else if (action == 10011) {

        } else if (action == 10006) {
            // This cast requires every message with action 10006 to be a FeedbackCmdMessage; any
            // other type throws ClassCastException.
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Copies each receipt field into one debug log entry and changes no state.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();
        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = "
                + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

}
