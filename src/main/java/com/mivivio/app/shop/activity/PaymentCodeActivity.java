/*
 * Displays the shop's payment QR code and lets the user scan, open a list screen, or save the code
 * image. The presenter is created in the constructor with this activity as its view. onCreate asks
 * the presenter to load the code, and the answer arrives through getPaymentCodeUrlSuccess, which
 * renders the returned URL as a QR bitmap. The toolbar's search icon is turned into a QR icon that
 * opens the scanner.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IPaymentCodeView;
import com.mivivio.app.shop.presenter.PaymentCodePresenter;
import com.mivivio.app.unit.utils.ShareLoadPicUtils;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BaseActivity;

public class PaymentCodeActivity extends BaseActivity implements View.OnClickListener, IPaymentCodeView {

    private LinearLayout ll_qr;
    private ImageView iv_pay_code_qr;
    private PaymentCodePresenter paymentCodePresenter;
    private ShareLoadPicUtils shareLoadPicUtils;

    /**
     * Creating the presenter here makes it ready before onCreate calls loadPaymentCode.
     */
    public PaymentCodeActivity() {
        paymentCodePresenter = new PaymentCodePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment_code);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_payment_code));
        initView();
        // Loading starts after initView so that iv_pay_code_qr exists when the callback draws into
        // it.
        paymentCodePresenter.loadPaymentCode();
    }

    private void initView() {
        ImageView iv_toolbar_search = findViewById(R.id.iv_toolbar_search);
        iv_toolbar_search.setImageResource(R.mipmap.icon_qr_code);
        iv_toolbar_search.setVisibility(View.VISIBLE);
        iv_toolbar_search.setOnClickListener(this);
        ll_qr = findViewById(R.id.ll_qr);
        iv_pay_code_qr = findViewById(R.id.iv_pay_code_qr);

        TextView tv_payment_code_list = findViewById(R.id.tv_payment_code_list);
        tv_payment_code_list.setOnClickListener(this);
        TextView tv_payment_code_download = findViewById(R.id.tv_payment_code_download);
        tv_payment_code_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_search:
                Intent intentScanner = new Intent(this, MembershipScannerActivity.class);
                intentScanner.putExtra("isPaymentCode",true);
                startActivity(intentScanner);
                break;
            case R.id.tv_payment_code_list:
                Intent intentList = new Intent(this, MemberShipBindQrListActivity.class);
                intentList.putExtra("isPaymentCode",true);
                startActivity(intentList);
                break;
            case R.id.tv_payment_code_download:
                goToLoadPic(null);
                break;
        }
    }

    /**
     * ShareLoadPicUtils is created on first use and then reused. It receives the ll_qr container
     * rather than the QR bitmap alone.
     */
    private void goToLoadPic(ShareLoadPicUtils.ShareType shareType) {
        if (shareLoadPicUtils == null) {
            shareLoadPicUtils = new ShareLoadPicUtils(this);
        }
        shareLoadPicUtils.shareQrPic(shareType, ll_qr);
    }

    @Override
    public void getPaymentCodeUrlSuccess(String url) {
        int startColor = ContextCompat.getColor(this, R.color.black);
        int endColor = ContextCompat.getColor(this, R.color.black);
        int[] surroundingColors = {startColor, 0,endColor,0};
        // Despite its name, density holds a pixel size of one third of the screen width; a 1080 px
        // wide screen gives a 360 x 360 bitmap.
        float density = getResources().getDisplayMetrics().widthPixels * 1 / 3f;
        Bitmap mBitmap = CodeUtils.createCodeWithColors(url, (int) density, (int) density, null, surroundingColors);
        iv_pay_code_qr.setImageBitmap(mBitmap);
    }
}
