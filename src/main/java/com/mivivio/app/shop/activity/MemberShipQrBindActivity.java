/*
 * Serves both binding a new QR code and renaming an existing binding; the isNew extra picks the
 * mode, the title and the button text. The code string from the intent is drawn as a QR image, and
 * the presenter supplies the shop name for the tip text. On confirm, the name goes to one of four
 * presenter methods chosen by isNew and isPaymentCode, and bindQrSuccess decides where to go next.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMemberShipQrBind;
import com.mivivio.app.shop.presenter.MemberShipQrBindPresenter;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShopInfo;

public class MemberShipQrBindActivity extends BaseActivity implements IMemberShipQrBind, View.OnClickListener {
	private ImageView iv_shop_qr;
	private TextView tv_bind_tip;
	private EditText et_qr_name;
	private TextView tv_bind_qr;
	// control
	private MemberShipQrBindPresenter presenter = new MemberShipQrBindPresenter(this);
	
	private boolean isNew;
	private boolean isPaymentCode;
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_membership_qr_bind);
		// isNew defaults to true, so a launch without the extra is a new binding; the list screen
		// passes false to open rename mode.
		isNew = getIntent().getBooleanExtra("isNew", true);
		isPaymentCode = getIntent().getBooleanExtra("isPaymentCode", false);
		code = getIntent().getStringExtra("code");
		String name = getIntent().getStringExtra("name");
		initToolbar(R.id.toolbar);
		initView();
		if (isNew) {
			tv_bind_qr.setText("确定绑定");
			setToolbarTitle(R.id.toolbar_title, "二维码绑定");
		} else {
			tv_bind_qr.setText("确定");
			setToolbarTitle(R.id.toolbar_title, "重命名");
			//将原名放进输入框中
			et_qr_name.setText(name);
			// Rename mode needs the "name" extra, since its length is used to put the cursor at
			// the end of the text.
			et_qr_name.setSelection(name.length());
		}
		//获取商铺信息
		presenter.initShop();
		//显示Code
		initQr(code);
	}
	
	private void initView() {
		iv_shop_qr = (ImageView) findViewById(R.id.iv_shop_qr);
		tv_bind_tip = (TextView) findViewById(R.id.tv_bind_tip);
		et_qr_name = (EditText) findViewById(R.id.et_qr_name);
		tv_bind_qr = (TextView) findViewById(R.id.tv_bind_qr);
		tv_bind_qr.setOnClickListener(this);
	}
	//展示二维码
	private void initQr(String code) {
		int colors[] = new int[]{ContextCompat.getColor(this, R.color.black),
				0, ContextCompat.getColor(this, R.color.black), 0};
		// The side is one third of the screen width; on a 1080 px wide screen the bitmap is 360 by
		// 360 px.
		float width = getResources().getDisplayMetrics().widthPixels*1f/3;
		Bitmap logo = CodeUtils.createCodeWithColors(code,
				(int) width, (int) width, null, colors);
		iv_shop_qr.setImageBitmap(logo);
	}
	
	@Override
	public void setShopInfo(ShopInfo shopInfo) {
		// If the shop name is missing or empty, the tip keeps its layout text.
		if (shopInfo != null && !TextUtils.isEmpty(shopInfo.name)) {
			if (isNew) {
				tv_bind_tip.setText(Html.fromHtml(getResources().getString(R.string.is_new_bind_shop_qr, shopInfo.name)));
			} else {
				tv_bind_tip.setText(Html.fromHtml(getResources().getString(R.string.is_old_bind_shop_qr, shopInfo.name)));
			}
		}
	}
	
	@Override
	public void bindQrSuccess() {
		// A new binding moves on to the result screen. A rename raises the flag that the list
		// screen's onResume reads to reload, then closes.
		if (isNew) {
			//跳转到后一页
			Intent intent = new Intent(this, MemberShipQrBindResultActivity.class);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.makeText(this, "保存成功");
			BaseApplication.should_refresh_qr_name_list = true;
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bind_qr:
				// The name is trimmed, so input made only of spaces is rejected like empty input.
				String name = et_qr_name.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastUtil.makeText(this, "请填写名称");
				} else {
					if (isNew) {
						//绑定二维码
						if (isPaymentCode) {
							presenter.bindQr(code, name);
						} else {
							presenter.bindQrWeixin(code, name);
						}
					} else {
						//重命名
						if (isPaymentCode) {
							presenter.renameQr(code, name);
						} else {
							presenter.renameQrWeixin(code, name);
						}
					}
				}
				break;
		}
	}
}
