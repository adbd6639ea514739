/*
 * Shows a QR code for adding members, which the presenter builds from a colour array and a size.
 * The presenter's result arrives either as a bitmap through setGenerateQrCodeToView or as a
 * request to show the get-URL button through showButtonGetUrl. getQrUrl runs on create, and again
 * on resume whenever the app-wide flag should_refresh_qr_add_delete is set.
 */
package com.mivivio.app.shop.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.BaseApplication;

public class MembershipNewaddActivity extends MembershipOperateActivity {
    private float qrCodeSize;
    private ImageView iv_qr_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_membership_new_add));
        iv_qr_code=(ImageView) findViewById(R.id.iv_qr_code);
        iv_toolbar_search.setVisibility(View.VISIBLE);
        getQrUrl();
    }

    private void getQrUrl(){
        int[] addColors = {ContextCompat.getColor(this,R.color.black),Color.TRANSPARENT,
                ContextCompat.getColor(this,R.color.black),Color.TRANSPARENT};
        // One third of the screen width, e.g. a 1080-pixel screen gives a 360-pixel code; the
        // click handler reuses this value.
        qrCodeSize = getResources().getDisplayMetrics().widthPixels * 1.0F / 3.0F;
        // The load dialog is shown before the presenter starts building the code.
        showLoadDialog(R.string.wait_for_a_moment);
        presenter.initForNewadd(addColors, qrCodeSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseApplication.should_refresh_qr_add_delete){
            getQrUrl();
            // Cleared after regenerating, so later resumes do not rebuild the code until the flag
            // is set again.
            BaseApplication.should_refresh_qr_add_delete = false;
        }
    }

    @Override
    public void setGenerateQrCodeToView(Object bitmapObj) {
        // The two sections swap visibility, so exactly one of them is shown.
        ll_add_qr_part.setVisibility(View.GONE);
        rl_new_add_part.setVisibility(View.VISIBLE);
        iv_qr_code.setImageBitmap((Bitmap)bitmapObj);
    }

    @Override
    public void showButtonGetUrl() {
        ll_add_qr_part.setVisibility(View.VISIBLE);
        rl_new_add_part.setVisibility(View.GONE);
        // The click listener is attached only once the button is made visible.
        tv_get_url.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super runs first, so clicks handled by MembershipOperateActivity still work here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_get_url:
                int[] addColors = {ContextCompat.getColor(this,R.color.black),Color.TRANSPARENT,
                        ContextCompat.getColor(this,R.color.black),Color.TRANSPARENT};
                presenter.getWeixinUrl(addColors, qrCodeSize);
                break;
        }
    }
}
