/*
 * Shows a QR code for the url string from the launching intent. Tapping the bind button first
 * hands the QR container to ShareLoadPicUtils.shareQrPic, then tries to launch WeChat. The QR
 * bitmap is built once in onCreate, after initView, so iv_weixin_qr exists when the image is set.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.utils.ShareLoadPicUtils;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BaseActivity;

/**微信与小铺绑定
 */
public class WeiXinQrBindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_weixin_qr;
    private TextView tv_bind_weixin_qr;
    private FrameLayout ll_qr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_weixin_qr_bind);
        Intent intent = getIntent();
        // A missing extra yields null, which is passed unchanged to the QR encoder.
        String url = intent.getStringExtra("url");
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.bind_weixin_qr));
        initView();
        initQr(url);
    }

    private void initView() {
        ll_qr = (FrameLayout) findViewById(R.id.ll_qr);
        iv_weixin_qr = (ImageView) findViewById(R.id.iv_weixin_qr);
        tv_bind_weixin_qr = (TextView) findViewById(R.id.tv_bind_weixin_qr);
        tv_bind_weixin_qr.setOnClickListener(this);
    }

    private void initQr(String url) {
        int[] colors = new int[]{
                ContextCompat.getColor(this, R.color.black),
                Color.TRANSPARENT,
                ContextCompat.getColor(this, R.color.black),
                Color.TRANSPARENT};
        // The side length is one third of the screen width, truncated to int, e.g. a 1080 px wide
        // screen gives a 360 x 360 code.
        float r = getResources().getDisplayMetrics().widthPixels * 1.0f/3;
        Bitmap code = CodeUtils.createCodeWithColors(url, (int) r, (int) r, null, colors);
        iv_weixin_qr.setImageBitmap(code);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_weixin_qr:
                ShareLoadPicUtils shareLoadPicUtils = new ShareLoadPicUtils(this);
                shareLoadPicUtils.shareQrPic(null,ll_qr);
                // Sharing runs before the launch, so the share call starts even when WeChat then
                // fails to open.
                openWeixinToQE_Code();
                break;
        }
    }
    public void openWeixinToQE_Code() {
        // 启动微信app
        try {
            // Returns null when the package is not installed or has no launcher activity. The next
            // line then throws NullPointerException, which the catch below swallows.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");

            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);

            startActivity(intent);
        } catch (Exception e) {
            // 未安装微信或无法启动时忽略
        }

    }
}
