/*
 * Hosts a CaptureFragment in fl_my_container and passes each decoded string to
 * presenter.analyzeSuccess. analyzeSuccessResult is the view callback that picks the next step.
 * showQrCode and showErrorCode are the callbacks for a code that decoded or failed. isPaymentCode
 * is read from the intent once and decides both the toolbar title and how every result is routed.
 * Both forward paths, to the bind page or to the add-amount page, finish this screen.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipScannerView;
import com.mivivio.app.shop.presenter.MembershipScannerPresenter;
import com.mivivio.app.unit.zxing.activity.CaptureFragment;
import com.mivivio.mark.common.base.BaseActivity;

/**
 * 扫一扫：会员卡码（只有数字，即会员卡号 usercard_id）去添加消费金额；其它码是二维码贴纸，
 * 交给服务器解析（isPaymentCode 为收款码，否则为微信会员码），解析出的 code 去绑定页。
 */
public class MembershipScannerActivity extends BaseActivity implements IMembershipScannerView, CaptureFragment.AnalyzeCallback {
    private MembershipScannerPresenter presenter = new MembershipScannerPresenter(this);
    private CaptureFragment captureFragment;
    private View ll_throbber;
    private boolean isPaymentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_membership_scanner);
        // Defaults to false, so a launch without the extra is the plain member scanner.
        isPaymentCode = getIntent().getBooleanExtra("isPaymentCode", false);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, isPaymentCode ? "扫描收款二维码" : "扫一扫");
        ll_throbber = findViewById(R.id.ll_throbber);
        captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(this);
        // The fragment is given this activity as its callback before it is attached, so it can
        // report results as soon as it starts.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        presenter.initDelayCloseThrobber();
    }

    @Override
    public void onAnalyzeSuccess(String result) {
        presenter.analyzeSuccess(result);
    }

    @Override
    public void onAnalyzeFailed() {
        showToastMsg("无法打开相机，请检查相机权限");
    }

    @Override
    public void analyzeSuccessResult(String data) {
        // Payment mode is tested first, so a digits-only payment code such as "123456" still goes
        // to qrDecode and never reaches the add-amount page.
        if (isPaymentCode) {
            presenter.qrDecode(data);
        } else if (TextUtils.isDigitsOnly(data)) {
            go2AddAmountsPage(data);
        } else {
            presenter.qrDecodeWeixin(data);
        }
    }

    @Override
    public void showQrCode(String code) {
        Intent intent = new Intent(this, MemberShipQrBindActivity.class);
        intent.putExtra("isNew", true);
        intent.putExtra("code", code);
        // The mode is passed on so the bind page knows which kind of code it is binding.
        intent.putExtra("isPaymentCode", isPaymentCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void showErrorCode(String errorType) {
        showToastMsg(errorType);
        // After the error toast, the capture fragment is asked to analyze again so another code
        // can be scanned without leaving the page.
        captureFragment.restartAnalyze();
    }

    @Override
    public void go2AddAmountsPage(Object cardId) {
        Intent intent = new Intent(this, MembersAddAmountsActivity.class);
        intent.putExtra("isFromScanner", true);
        // The cast needs a String; both the digits-only branch above and any presenter caller must
        // pass the card number as text.
        intent.putExtra("cardId", (String) cardId);
        startActivity(intent);
        // Finishing here means Back on the add-amount page skips the scanner.
        finish();
    }

    @Override
    public void dismissThrobber() {
        // The loading cover is only ever hidden here.
        ll_throbber.setVisibility(View.GONE);
    }
}
