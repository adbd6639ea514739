/*
 * An abstract controller that holds the logic for one host: an activity, a fragment activity, or a
 * fragment with or without its activity and root view. Each constructor stores the host and takes
 * the host's main handler. All but the fragment-only constructor also take the clipboard service.
 * Each then calls initView and initEventListener; none calls initData. The host forwards
 * lifecycle, results, clicks, keys and messages to the mostly empty hooks here. On focus gain, the
 * clipboard is checked for text that holds both a link and a keyword phrase, and matching text is
 * broadcast within the app's package.
 */
package com.mivivio.mark.common.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ValidatorUtils;

/**
 * 基类controller
 */
public abstract class BaseController implements View.OnClickListener {
    /**
     * mainHandler
     */
    protected Handler mainHandler;

    /**
     * init listener
     */
    protected abstract void initEventListener();

    /**
     * init view here,like findViewById、setContentView...
     */
    protected abstract void initView();

    /**
     * init data,like get the data from the params
     */
    protected abstract void initData();

    /**
     * Activity
     */
    protected BaseActivity currAct;

    /**
     * FragmentActivity
     */
    protected BaseFragmentActivity currFragAct;
    /**
     * BaseFragment
     */
    protected BaseFragment currFrag;
    /**
     * Root view of the fragment, set only by the three-argument constructor.
     */
    protected View currFragView;

    /**
     * construct,receive the activity we want to control
     *
     */
    public BaseController(BaseActivity currAct) {
        this.currAct = currAct;

        // The handler is taken from the host, so messages sent here are handled by the host's
        // processMainHandleMessage and fan back out to every controller, this one included.
        this.mainHandler = currAct.getMainHandler();

        mClipboardManager = (ClipboardManager) currAct.getSystemService(Context.CLIPBOARD_SERVICE);
        // These abstract calls run inside the superclass constructor, before the subclass's own
        // field initializers and constructor body, so they must not rely on subclass fields being
        // set.
        initView();
        initEventListener();
    }

    /**
     * construct,receive the activity we want to control
     *
     */
    public BaseController(BaseFragmentActivity currFragAct) {
        this.currFragAct = currFragAct;

        this.mainHandler = currFragAct.getMainHandler();

        mClipboardManager = (ClipboardManager) currFragAct.getSystemService(Context.CLIPBOARD_SERVICE);
        initView();
        initEventListener();
    }

    /**
     * construct,receive the fragment we want to control and the main layout view in the fragment
     *
     * @param currFrag  current BaseFragment
     * @param currFragView current BaseFragment root View
     */
    public BaseController(BaseFragmentActivity currFragAct, BaseFragment currFrag, View currFragView) {
        this.currFragAct = currFragAct;
        this.currFrag = currFrag;
        this.currFragView = currFragView;

        this.mainHandler = currFrag.getMainHandler();

        mClipboardManager = (ClipboardManager) currFragAct.getSystemService(Context.CLIPBOARD_SERVICE);
        initView();
        initEventListener();
    }

    /**
     * construct,receive a fragment
     */
    public BaseController(BaseFragment currFrag) {
        // This constructor gets no clipboard manager, so checkLink does nothing for fragment-only
        // controllers.
        this.currFrag = currFrag;

        this.mainHandler = currFrag.getMainHandler();

        initView();
        initEventListener();
    }

    @Override
    public abstract void onClick(View v);

    /**
     * control's operation ,call once any View who implement onClickListener was clicked
     *
     * @param v
     */
    public void onViewClick(View v) {

    }

    /**
     * Receives every message the host dispatches, not just this controller's own, so overrides
     * should filter by msg.what.
     */
    public void processMainHandleMessage(Message msg) {

    }

    /**
     * send message to mainHandler,can receive the message in processMainHandleMessage() callback.
     *
     * @param msgWhat
     * @param msgObj
     */
    public void sendMainHandlerMessage(int msgWhat, Object msgObj) {
        // After onDestroy the handler is null, and messages are silently dropped.
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage();
            msg.what = msgWhat;
            msg.obj = msgObj;
            mainHandler.sendMessage(msg);
        }
    }

    public void onRestart() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {
        // The host and handler references are cleared; currFragView and the clipboard manager are
        // kept.
        this.mainHandler = null;
        this.currAct = null;
        this.currFrag = null;
        this.currFragAct = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * onkeydown for activity
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True lets the host continue its key chain; false stops it (see BaseActivity.onKeyDown).
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private ClipboardManager mClipboardManager;

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            checkLink();
        }
    }

    private void checkLink() {
        // Only the first clip item's text is read; null or empty text ends the check.
        if (mClipboardManager != null && mClipboardManager.hasPrimaryClip()) {
            ClipData clipData = mClipboardManager.getPrimaryClip();
            ClipDescription clipDescription = clipData.getDescription();
            ClipData.Item itemAt = clipData.getItemAt(0);
            CharSequence copyMsg = itemAt.getText();
            if (copyMsg != null && !"".equals(copyMsg)) {
                String content = copyMsg.toString().trim();
                // If the MD5 of the trimmed text equals the hash saved under spGoodsImport, this
                // content was seen before and nothing is sent. The hash is only read here, never
                // saved.
                String copyLastMsg = CommUtils.getPreference("spGoodsImport");
                if (copyLastMsg != null && copyLastMsg.equals(CommUtils.md5(content))) {
                    return;
                }
                //剪贴板内容需同时包含链接和淘宝口令
                String regUrlResult = ValidatorUtils.charSeparator(content, "http(s)?://[\\w\\.]+/[\\w\\.]+");
                String regKeySecond = ValidatorUtils.charSeparator(content, "\u6253\u5f00\\S*(\u6dd8\u5b9d|\u624b\u6dd8)\\s*");
                // A non-null result from charSeparator counts as a match. The URL pattern needs
                // http or https, a host of word characters and dots, a slash, and one more such
                // segment.
                boolean containUrl = regUrlResult != null ? true : false;
                boolean containKeyWords = regKeySecond != null ? true : false;
                if (containUrl && containKeyWords) {
                    // The activity comes from currAct, with currFragAct as the fallback for
                    // fragment-activity controllers.
                    Activity currentActivity;
                    if (currAct != null) {
                        currentActivity = currAct;
                    } else {
                        currentActivity = currFragAct;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("content", content);
                    intent.putExtra("url", regUrlResult);
                    intent.setAction("coo.coo.sale.GOODS_MOVING");
                    // The broadcast carries the trimmed text and the link-pattern result, and it
                    // is limited to this app's package so that only the app's own receivers get
                    // it.
                    intent.setPackage(currentActivity.getPackageName());
                    currentActivity.sendBroadcast(intent);
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }
}
