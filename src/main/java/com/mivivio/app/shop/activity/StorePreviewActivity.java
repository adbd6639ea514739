/*
 * Preview screen for a store, with a WebView, a bottom action bar and a share panel. The activity
 * binds the views into public fields, sets the toolbar title and passes itself to
 * StorePreviewController. Back navigation, by toolbar home or back key, steps through the WebView
 * history before leaving the screen.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.StorePreviewController;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.mark.common.base.BaseActivity;

public class StorePreviewActivity extends BaseActivity {


    /**
     * Public fields so the controller, which gets this activity, can reach them.
     */
    public ProgressBar pb_loading;
    public WebView wv_container;
    public ImageView tv_store_share;
    public ImageView tv_store_copy_link;
    public ImageView tv_store_qr_code;
    public LinearLayout bottom_bar;

    public View view_bg;

    public TextView tv_cancel;
    public LinearLayout share_friend;
    public LinearLayout share_we_chat;
    public LinearLayout share_sina;
    public LinearLayout share_qq;
    public LinearLayout share_qzone;
    public LinearLayout share_other_way;

    public LinearLayout layout_share;
    /**
     * Built in initView from the share panel and the background view.
     */
    public ValueAnimatorHelper valueAnimatorHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_preview);

        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_store_preview));

        initView();

        // Built last, so every public field is bound before the controller gets the activity.
        baseController = new StorePreviewController(this);
    }

    private void initView() {
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        wv_container = (WebView) findViewById(R.id.wv_container);
        tv_store_share = (ImageView) findViewById(R.id.tv_store_share);
        tv_store_qr_code = (ImageView) findViewById(R.id.tv_store_qr_code);
        tv_store_copy_link = (ImageView) findViewById(R.id.tv_store_copy_link);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);

        view_bg = (View) findViewById(R.id.view_bg);

        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        // Share options are looked up inside layout_share, the panel that holds them.
        share_friend = (LinearLayout) layout_share.findViewById(R.id.share_friend);
        share_we_chat = (LinearLayout) layout_share.findViewById(R.id.share_we_chat);
        share_sina = (LinearLayout) layout_share.findViewById(R.id.share_sina);
        share_qq = (LinearLayout) layout_share.findViewById(R.id.share_qq);
        share_qzone = (LinearLayout) layout_share.findViewById(R.id.share_qzone);
        share_other_way = (LinearLayout) layout_share.findViewById(R.id.share_other_way);
        tv_cancel = (TextView) layout_share.findViewById(R.id.tv_cancel);

        // Takes the share panel and the dim background view that appears behind it.
        valueAnimatorHelper = new ValueAnimatorHelper(this, layout_share, view_bg);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                // Home steps back in the WebView when it has history, but the event is still
                // passed to super afterwards.
                if (wv_container.canGoBack()) {
                    wv_container.goBack();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;
        // Back is consumed only while the WebView can go back; on its first page, the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_container.canGoBack()) { //表示按返回键 时的操作
            wv_container.goBack();   //后退

            return flag;    //已处理
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
