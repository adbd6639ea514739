/*
 * Drives a WebView screen for WebViewActivity. initView stores the activity and, when online,
 * first writes the logged-in user's token and an app-identifying cookie into the shared
 * CookieManager, then loads the activity's dataUrl, so the first request already carries those
 * cookies. initEventListener wires the toolbar and share buttons to onClick and configures the
 * WebView. Its clients move page progress onto pb_loading and hand WeChat pay URLs to an external
 * app. The share buttons hide the share layout and delegate to the activity's share helper.
 */
package com.mivivio.app.unit.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

public class WebViewController extends BaseController {
    /**
     * Assigned in initView; every other method reads it, so they only work after initView has run.
     */
    private WebViewActivity mActivity;

    public WebViewController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (WebViewActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        // When offline, only a toast is shown: no cookies are written and nothing is loaded.
        if (CommUtils.hasInternet()) {
            // Must run before loadUrl so the cookies are already in the CookieManager when the
            // page request goes out.
            getMyToken();
            loadUrl(mActivity.dataUrl);
        } else {
            ToastUtil.makeText(mActivity, R.string.net_error);
        }
    }

    @Override
    protected void initEventListener() {
        mActivity.iv_toolbar_right.setOnClickListener(this);

        mActivity.tv_share_friend.setOnClickListener(this);
        mActivity.tv_share_weixin.setOnClickListener(this);
        mActivity.tv_share_qq.setOnClickListener(this);
        mActivity.tv_share_sina.setOnClickListener(this);
        mActivity.tv_share_zone.setOnClickListener(this);
        mActivity.tv_share_copy.setOnClickListener(this);
        mActivity.tv_share_cancel.setOnClickListener(this);

        initWebViewSetting(mActivity.webview_container);
    }

    private void initWebViewSetting(WebView webview_container) {
        WebSettings webSettings = webview_container.getSettings();
        webview_container.getSettings().setJavaScriptEnabled(true);
        webview_container.getSettings().setAppCacheEnabled(true);
        webview_container.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network and ignore cached copies, while DOM
        // storage and JavaScript stay available to the page.
        webview_container.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview_container.getSettings().setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview_container.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; false lets it
                // navigate normally.
                return getSchemeToIntent(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The request-based onReceivedError is only called from API 23. It hides the bar
                // and sets it to 100 so a failed load does not leave it showing.
                loadingProgressUIUpdate(false, 100);
            }
        });

        webview_container.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // For example, progress 50 calls loadingProgressUIUpdate(true, 50) and the bar
                // shows at 50; progress 95 calls (false, 95) and the bar is hidden.
                if (progress > 90) {
                    loadingProgressUIUpdate(false, progress);
                } else {
                    loadingProgressUIUpdate(true, progress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The JS alert text appears as a toast instead of a dialog. confirm() lets the
                // page's script continue, and returning true tells the WebView not to show its own
                // dialog.
                ToastUtil.makeText(CommUtils.getContext(), message);
                result.confirm();
                return true;
            }
        });
    }

    private boolean getSchemeToIntent(WebView view, String url) {
        CommLog.e("跳转到微信的url::" + url);
        boolean handled = false;
        if (url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CommLog.e("no activity for url::" + url);
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    private void loadUrl(String url) {
        mActivity.webview_container.loadUrl(url);
    }

    /**
     * The bar is visible only when isLoading is true and percent is below 90. For example, (true,
     * 90) hides it. The progress value is set in every case.
     */
    private void loadingProgressUIUpdate(boolean isLoading, int percent) {
        if (isLoading) {
            if (percent < 90) {
                mActivity.pb_loading.setVisibility(View.VISIBLE);
            } else {
                mActivity.pb_loading.setVisibility(View.INVISIBLE);
            }
        } else {
            mActivity.pb_loading.setVisibility(View.INVISIBLE);
        }

        mActivity.pb_loading.setProgress(percent);
    }

    private void getMyToken() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no user or an empty token, synCookies is skipped entirely and existing cookies are
        // left as they are.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
            String param_values = "store_token=" + userInfo.token;
            synCookies(mActivity, ".store.example", param_values);
        }
    }

    /**
     * The url argument is the cookie domain. removeAllCookie clears cookies for every site before
     * the two cookies are written. Before API 21 a CookieSyncManager must be created before use
     * and synced afterwards; from 21, flush persists the cookies.
     */
    public void synCookies(Context context, String url, String value) {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, value); // 给指定url添加cookie
        // Joins package name and version name with two underscores, e.g. package a.b and version
        // 1.2 give HEADEERKEY=a.b__1.2.
        String headerStr = "HEADEERKEY=" + mActivity.getPackageName() + "__" + CommUtils.getAppVersionName();
        cookieManager.setCookie(url, headerStr);// 给指定url添加HEADEERKEY cookie

        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @Override
    public void onClick(View v) {
        int type = v.getId();
        // The toolbar's right icon opens the share layout and cancel closes it; every other share
        // button goes through shareTo.
        if (type == R.id.iv_toolbar_right) {
            mActivity.valueAnimatorHelper.showChangeLayout(true);
        } else if (type == R.id.tv_share_friend) {
            shareTo(ShareLoadUrlUtils.ShareType.FRIEND);
        } else if (type == R.id.tv_share_weixin) {
            shareTo(ShareLoadUrlUtils.ShareType.WEIX);
        } else if (type == R.id.tv_share_qq) {
            shareTo(ShareLoadUrlUtils.ShareType.QQ);
        } else if (type == R.id.tv_share_sina) {
            shareTo(ShareLoadUrlUtils.ShareType.SINA);
        } else if (type == R.id.tv_share_zone) {
            shareTo(ShareLoadUrlUtils.ShareType.QZONE);
        } else if (type == R.id.tv_share_copy) {
            shareTo(ShareLoadUrlUtils.ShareType.COPY);
        } else if (type == R.id.tv_share_cancel) {
            mActivity.valueAnimatorHelper.showChangeLayout(false);
        }
    }

    private void shareTo(ShareLoadUrlUtils.ShareType type) {
        // The layout is hidden first, then the activity's current shareInfo is shared to the
        // chosen platform.
        mActivity.valueAnimatorHelper.showChangeLayout(false);
        mActivity.shareLoadUrlUtils.shareLinkPlatFrom(type, mActivity.shareInfo);
    }
}
