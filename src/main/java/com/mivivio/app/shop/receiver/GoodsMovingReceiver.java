/*
 * Shows a system-level popup when a broadcast carries copied goods text, offers to import that
 * text, and closes the popup by itself after a countdown. onReceive stores a hash of the text,
 * builds the dialog from an inflated layout and starts a background HandlerThread. That thread
 * ticks once a second and posts each tick to a main-thread Handler, which decrements the shared
 * times counter and relabels the cancel button. Tapping save or cancel, or the counter reaching
 * zero, all go through dismissDialog; save then opens GoodsImportActivity with the received text.
 */
package com.mivivio.app.shop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsImportActivity;
import com.mivivio.mark.common.utils.CommUtils;

/**
 * 接受从复制文本到剪贴板广播
 */
public class GoodsMovingReceiver extends BroadcastReceiver implements View.OnClickListener {

    private MaterialDialog mMaterialDialog;

    private String content = "";
    private String url;
    private Context context;
    private TextView cancel;

    private Handler mHandlerLooper;
    private HandlerThread mHandlerThread;
    private static int MSG = 0x110;
    private String mHTName = "time_count_down";
    private Handler mMainUIHandler;
    /**
     * Countdown start value. The first tick fires immediately and drops it to 10, so the dialog
     * closes on the tick that reaches 0, about ten seconds after it appears.
     */
    private int times = 11; // 对话框显示的时间


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Created on the thread running onReceive, so the runnables the countdown thread posts to
        // it run on that thread and can touch the dialog views.
        mMainUIHandler = new Handler();
        content = intent.getStringExtra("content");
        url = intent.getStringExtra("url");

        try {
            // Stores CommUtils.md5 of the received text under spGoodsImport before any UI work, so
            // it is saved even when showing the window fails below.
            CommUtils.savePreference("spGoodsImport", CommUtils.md5(content));

            View view = View.inflate(context, R.layout.layout_dialog_goods_moving, null);
            initView(view);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            mMaterialDialog = builder.build();
            mMaterialDialog.setCanceledOnTouchOutside(false);
            // A toast-type window lets the dialog open from the receiver's non-Activity context.
            // If the window is refused, show() throws BadTokenException, and because
            // initHandlerThread comes after it, no countdown thread is started.
            mMaterialDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            mMaterialDialog.show();
            // Set after show(), so the inflated layout replaces whatever content the built dialog
            // put into its window.
            mMaterialDialog.getWindow().setContentView(view);
            initHandlerThread();
            mHandlerLooper.sendEmptyMessage(MSG);
        } catch (WindowManager.BadTokenException e) {
            // 用户手动禁止app在后台弹出窗
        }
    }


    private void initView(View view) {
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // The dialog body shows the url extra, while content is what gets passed on when saving.
        tv_content.setText(url);
        cancel = (TextView) view.findViewById(R.id.goods_moving_cancel);
        cancel.setOnClickListener(this);
        // The root gets a listener whose case in onClick does nothing, so taps on the dialog body
        // are consumed there.
        view.findViewById(R.id.goods_moving_root).setOnClickListener(this);
        view.findViewById(R.id.goods_moving_save).setOnClickListener(this);
    }

    private void initHandlerThread() {
        mHandlerThread = new HandlerThread(mHTName, Process.THREAD_PRIORITY_DEFAULT);
        mHandlerThread.start();
        mHandlerLooper = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each tick only posts work to the main handler, where the counter is changed. The
                // next tick is queued one second later while the counter is still positive.
                dealWithMainUIHandler();

                if (times > 0) {
                    mHandlerLooper.sendEmptyMessageDelayed(MSG, 1000);
                }
            }
        };
    }

    private void dealWithMainUIHandler() {
        try {
            mMainUIHandler.post(new Runnable() {
                public void run() {
                    updateUI();
                }
            });
        } catch (Exception e) {

        }
    }

    private void updateUI() {
        // Decremented on the main thread. At 0 the dialog is dismissed; otherwise the remaining
        // seconds are formatted into cancel_time_count, e.g. 11 becomes 10 on the first tick.
        times--;
        if (times == 0) {
            // 倒计时结束 销毁dialog
            dismissDialog();
        } else {
            String text = context.getResources().getString(R.string.cancel_time_count, "" + times);
            cancel.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_moving_cancel:
                dismissDialog();
                break;
            case R.id.goods_moving_save: {
                dismissDialog();
                // Opens the import screen with the full text and clipBroad=true, limited to this
                // app's package. FLAG_ACTIVITY_NEW_TASK is required because the receiver's context
                // is not an Activity.
                Intent intentJump = new Intent(context, GoodsImportActivity.class);
                intentJump.putExtra("content", content);
                intentJump.putExtra("clipBroad", true);
                intentJump.setPackage(context.getPackageName());
                intentJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentJump);
                break;
            }
            case R.id.goods_moving_root:
                break;
        }
    }

    private void dismissDialog() {
        if (mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
            // Cleared after dismissing, so a later call, such as a countdown tick after a button
            // tap, finds null and does nothing.
            mMaterialDialog = null;
        }
    }

}
