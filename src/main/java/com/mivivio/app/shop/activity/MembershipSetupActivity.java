/*
 * Loads the shop name, the overlay switch state and both coupon lists through the presenter, which
 * answers through the setToggle/show/set callbacks. Each switch tap sends the new state straight
 * to the presenter. Each coupon row opens CouponSelectSendActivity for its own request code, and a
 * RESULT_OK reply reloads only that list. On leaving, the presenter's modify flag decides whether
 * the caller receives the 119 result.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipSetupView;
import com.mivivio.app.shop.presenter.MembershipSetupPresenter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.AutocouponListInfo;
import com.mivivio.mark.model.entity.ShopInfo;

/**
 * 会员综合设置：会员卡优惠叠加开关（cart_use 为 "2" 即开）、注册送券和支付送券的开关及其卡券
 * （在 CouponSelectSendActivity 里挑选）。总开关改过时以结果码 119 返回，会员首页据此刷新。
 */
public class MembershipSetupActivity extends BaseActivity implements IMembershipSetupView, View.OnClickListener {
    /**
     * Separate request codes let onActivityResult tell which coupon list to reload.
     */
    private static final int REQUEST_AUTO_COUPON = 0x31;
    private static final int REQUEST_PAY_COUPON = 0x32;

    private MembershipSetupPresenter presenter = new MembershipSetupPresenter(this);
    private TextView tv_shop_name;
    private Switch sw_overlay;
    private Switch sw_auto_coupon;
    private Switch sw_pay_coupon;
    private TextView tv_auto_coupon;
    private TextView tv_pay_coupon;
    /**
     * The last lists the presenter delivered; they are passed to the selection page so it opens
     * with the current choice.
     */
    private AutocouponListInfo autoCoupons;
    private AutocouponListInfo payCoupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_membership_setup);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, "综合设置");
        initView();
        // The status extra reaches the presenter before it reads the rest of the intent and starts
        // the three loads.
        presenter.setStatus(getIntent().getStringExtra("status"));
        presenter.getIntentData();
        presenter.getShopInfo();
        presenter.getCouponList();
        presenter.getPayCouponList();
    }

    @Override
    public void initView() {
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        sw_overlay = (Switch) findViewById(R.id.sw_overlay);
        sw_auto_coupon = (Switch) findViewById(R.id.sw_auto_coupon);
        sw_pay_coupon = (Switch) findViewById(R.id.sw_pay_coupon);
        tv_auto_coupon = (TextView) findViewById(R.id.tv_auto_coupon);
        tv_pay_coupon = (TextView) findViewById(R.id.tv_pay_coupon);
        sw_overlay.setOnClickListener(this);
        sw_auto_coupon.setOnClickListener(this);
        sw_pay_coupon.setOnClickListener(this);
        findViewById(R.id.ll_auto_coupon).setOnClickListener(this);
        findViewById(R.id.ll_pay_coupon).setOnClickListener(this);
    }

    @Override
    public void setToggleStatus(boolean isOn) {
        sw_overlay.setChecked(isOn);
    }

    @Override
    public void setTogglePayCoupon(boolean isOn) {
        sw_pay_coupon.setChecked(isOn);
    }

    @Override
    public void setToggleAutoCoupon(boolean isOn) {
        sw_auto_coupon.setChecked(isOn);
    }

    @Override
    public void showShopInfo(ShopInfo mInfo) {
        if (mInfo != null && mInfo.name != null) {
            tv_shop_name.setText(mInfo.name);
        }
    }

    @Override
    public void setCouponList(Object obj) {
        autoCoupons = (AutocouponListInfo) obj;
        tv_auto_coupon.setText(countText(autoCoupons));
    }

    @Override
    public void setPayCouponList(Object obj) {
        payCoupons = (AutocouponListInfo) obj;
        tv_pay_coupon.setText(countText(payCoupons));
    }

    private String countText(AutocouponListInfo info) {
        // A null info, null items or an empty list all count as 0; for example, 3 items gives
        // "已选3张" and 0 gives "未选择".
        int count = info == null || info.items == null ? 0 : info.items.size();
        return count > 0 ? "已选" + count + "张" : "未选择";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sw_overlay:
                // A Switch has already toggled when its click listener runs, so isChecked() is the
                // new state: on sends "2" and off sends "1".
                presenter.updateOverlayToggle(sw_overlay.isChecked() ? "2" : "1");
                break;
            case R.id.sw_auto_coupon:
                // Both coupon switches send 1 for on and 0 for off, unlike the string codes of the
                // overlay switch.
                presenter.updateCouponToggle(sw_auto_coupon.isChecked() ? 1 : 0);
                break;
            case R.id.sw_pay_coupon:
                presenter.updatePayCouponToggle(sw_pay_coupon.isChecked() ? 1 : 0);
                break;
            case R.id.ll_auto_coupon:
                go2CouponSelect(CouponSelectSendActivity.TYPE_AUTO_COUPON, autoCoupons, REQUEST_AUTO_COUPON);
                break;
            case R.id.ll_pay_coupon:
                go2CouponSelect(CouponSelectSendActivity.TYPE_PAY_COUPON, payCoupons, REQUEST_PAY_COUPON);
                break;
        }
    }

    private void go2CouponSelect(String type, AutocouponListInfo selected, int requestCode) {
        Intent intent = new Intent(this, CouponSelectSendActivity.class);
        intent.putExtra("type", type);
        // The "info" extra is left out when nothing has been loaded, so the selection page starts
        // with no preselection.
        if (selected != null && selected.items != null) {
            intent.putExtra("info", selected);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the shown counts untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_AUTO_COUPON) {
            presenter.getCouponList();
        } else if (requestCode == REQUEST_PAY_COUPON) {
            presenter.getPayCouponList();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a change, the default result is kept; with one, 119 tells the caller to refresh.
        if (presenter.getIsModify()) {
            setResult(119, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button goes through onBackPressed so it delivers the same 119 result as
        // the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
