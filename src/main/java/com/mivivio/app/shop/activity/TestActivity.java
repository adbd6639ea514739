/*
 * Test screen that loads a fixed product detail page in a WebView and records each resource URL
 * the page requests that begins with preUrlDetail. When that page finishes, it loads the first
 * recorded URL instead. For that second load it swaps in MyWebViewClient and registers a
 * JavaScript bridge named local_obj. When the second page finishes, its HTML is passed to
 * InJavaScriptLocalObj.showSource and logged. loadFileList is the state shared between
 * onLoadResource, which fills it, and onPageFinished, which reads it.
 */
package com.mivivio.app.shop.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommLog;

import java.util.ArrayList;

public class TestActivity extends BaseActivity{
    private WebView webview_container;
    /**
     * Filled in request order, so index 0 is the earliest matching resource; nothing here clears
     * it.
     */
    private ArrayList<String> loadFileList = new ArrayList<String>();
    /**
     * Prefix a resource URL must start with to be recorded in loadFileList.
     */
    private String preUrlDetail = "https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdetail/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title,"测试");

        initView();
        initWebview();
        loadUrl("https://h5.m.taobao.com/awp/core/detail.htm?id=538836039771");
    }
    /**
     * 加载
     */
    private void loadUrl(String shareUrl) {
        webview_container.loadUrl(shareUrl);
    }

    private void initView() {
        View subView = LayoutInflater.from(this).inflate(R.layout.layout_test, null);
        webview_container = (WebView) subView.findViewById(R.id.webview);
    }

    private void initWebview() {
        // JavaScript must be on for the javascript: URL injected by MyWebViewClient to run at all.
        webview_container.getSettings().setJavaScriptEnabled(true);
        webview_container.getSettings().setAppCacheEnabled(true);
        webview_container.getSettings().setDomStorageEnabled(true);
        webview_container.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview_container.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTP sub-resources may load inside
            // an HTTPS page; the setting only exists from Lollipop on.
            webview_container.getSettings().setMixedContentMode(0);
        }
        webview_container.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                CommLog.e("加载完成1：" );
                // Loads the first matching resource captured while the page loaded, if one was
                // captured.
                if (!loadFileList.isEmpty()) {
                    loadOther(loadFileList.get(0));
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links and redirects itself instead of
                // handing them to another app.
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (url!=null && !url.isEmpty() && url.startsWith(preUrlDetail)){
                    CommLog.e("加载的资源："+url);
                    loadFileList.add(url);
                }
            }
        });
    }

    private void loadOther(String url) {
        // The bridge is registered and the client replaced before the next load starts, so the new
        // page can reach local_obj. Once this client is swapped out, its onPageFinished no longer
        // fires, so loadOther is not entered again.
        webview_container.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webview_container.setWebViewClient(new MyWebViewClient());
        loadUrl(url);
    }

    class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String html) {
            // Methods marked @JavascriptInterface are called on a WebView background thread, not
            // the UI thread; this one only logs.
            CommLog.e("HTML", html);
        }

    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CommLog.e("加载完成2：" );
            // Wraps the html element's innerHTML in head tags and hands it as one string to
            // local_obj.showSource; this works because JavaScript and the bridge were both enabled
            // before this client was set.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
        }

    }
}
