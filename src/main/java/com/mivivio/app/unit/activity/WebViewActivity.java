/*
 * Hosts a WebView screen configured from the "dataUrl", "dataTitle", "shareInfo" and
 * "data_is_need_back" extras, with a slide-in share panel run by ValueAnimatorHelper. Views,
 * ShareLoadUrlUtils and WebViewController are set up only when dataUrl is present; otherwise every
 * view field stays null. For four specific titles the toolbar is hidden and the page gets a
 * JavaScript object that can set BaseApplication refresh flags and close the screen. In onKeyDown,
 * back walks the web history first and can then call the page's own back handler. Any key closes
 * an open share panel before default handling.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.app.unit.controller.WebViewController;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.ShareInfo;

public class WebViewActivity extends BaseActivity {

    public WebView webview_container;
    public ProgressBar pb_loading;
    public LinearLayout tv_share_friend, tv_share_weixin, tv_share_sina, tv_share_qq, tv_share_zone, tv_share_cancel, tv_share_copy;
    public ImageView iv_toolbar_right;
    public ShareLoadUrlUtils shareLoadUrlUtils;
    public ValueAnimatorHelper valueAnimatorHelper;
    public String dataUrl, dataTitle;
    public ShareInfo shareInfo;

    private boolean isNeedBack = false;//点击返回按键是否需要回退

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web_view);

        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        dataUrl = getIntent().getStringExtra("dataUrl");
        dataTitle = getIntent().getStringExtra("dataTitle");
        isNeedBack = getIntent().getBooleanExtra("data_is_need_back", false);
        // Without a URL only the layout is shown: no toolbar setup, no bound views and no
        // controller.
        if (dataUrl != null) {
            initToolbar(R.id.toolbar);
            setToolbarTitle(R.id.toolbar_title, dataTitle);
            initView();
            shareLoadUrlUtils = new ShareLoadUrlUtils(this);
            baseController = new WebViewController(this);
        }
    }

    private void initView() {
        iv_toolbar_right = (ImageView) findViewById(R.id.iv_toolbar_right);
        // The share icon appears only when a ShareInfo was passed.
        if (shareInfo != null) {
            iv_toolbar_right.setVisibility(View.VISIBLE);
            iv_toolbar_right.setImageResource(R.mipmap.icon_share_buy);
        }

        View view_bg = findViewById(R.id.view_bg);

        LinearLayout layout_goods_share = (LinearLayout) findViewById(R.id.layout_goods_share);
        tv_share_friend = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_friend);
        tv_share_weixin = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_weixin);
        tv_share_sina = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_sina);
        tv_share_qq = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_qq);
        tv_share_zone = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_zone);
        tv_share_cancel = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_cancel);
        tv_share_copy = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_copy);
        // The helper gets the share panel and the backdrop view behind it; onKeyDown asks it
        // whether the panel is open.
        valueAnimatorHelper = new ValueAnimatorHelper(WebViewActivity.this, layout_goods_share, view_bg);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        webview_container = (WebView) findViewById(R.id.webview_container);

        // Titles are compared by exact text against localized string resources, so matching
        // follows the device language. These four titles hide the toolbar and register the bridge
        // under the name "saveBargainGoods"; any other title keeps the toolbar and exposes no
        // bridge.
        if (!TextUtils.isEmpty(dataTitle) && dataTitle.equals(getResources().getString(R.string.shop_add_new_limit_goods))) {
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            webview_container.addJavascriptInterface(new SaveBargainGoods(), "saveBargainGoods");
        } else if (!TextUtils.isEmpty(dataTitle) && dataTitle.equals(getResources().getString(R.string.weixin_bind))) {
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            webview_container.addJavascriptInterface(new SaveBargainGoods(), "saveBargainGoods");
        } else if (!TextUtils.isEmpty(dataTitle) && dataTitle.equals(getResources().getString(R.string.buy_to_pay))) {
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            webview_container.addJavascriptInterface(new SaveBargainGoods(), "saveBargainGoods");
        } else if (!TextUtils.isEmpty(dataTitle) && dataTitle.equals(getResources().getString(R.string.title_help))) {
            webview_container.addJavascriptInterface(new SaveBargainGoods(), "saveBargainGoods");
            findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // There are no views when dataUrl was missing, so default key handling applies.
        if (webview_container == null) {
            isConsume = super.onKeyDown(keyCode, event);
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_container.canGoBack()) {
            webview_container.goBack();//返回上一页面
            isConsume = true;
        } else if (isNeedBack && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else if (valueAnimatorHelper.getIsOpenChangeLayout()) {
            valueAnimatorHelper.showChangeLayout(false);
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    private void goBack() {
        // Runs back_page() in the currently loaded page through a javascript: URL.
        webview_container.loadUrl("javascript:back_page()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the view is only set up when a url was passed in
        if (webview_container != null) {
            webview_container.clearCache(true);
        }
    }

    class SaveBargainGoods {

        @JavascriptInterface
        public void saveBargainGoods(String isFlush) {
            // Only "1" sets the three refresh flags in BaseApplication for other screens to read;
            // any other value just closes this screen. A null argument throws NullPointerException
            // here.
            if (isFlush.equals("1")) {
                BaseApplication.should_refresh_bargain_goods_list = true;
                BaseApplication.should_refresh_weixin_pay_bind = true;
                BaseApplication.should_refresh_buy_pay_order_list = true;
            }
            finish();
        }
    }
}
