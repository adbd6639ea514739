/*
 * Lets the user enter an amount to add for one member. The presenter reads the launching intent
 * and fills in the member details and card info through the view callbacks. The save button hands
 * control to presenter.saveAmounts, and this class supplies input checking and the cleaned amount
 * as IMembersAddAmountsView methods. On success, goBackNotifyMembersListRefresh returns a result
 * to the caller; the close button and goBackAndFinish simply go back.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembersAddAmountsView;
import com.mivivio.app.shop.presenter.MembersAddAmountsPresenter;
import com.mivivio.app.unit.view.imageview.CircleImageView;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.common.utils.ValidatorUtils;
import com.mivivio.mark.model.entity.VipMemberListInfo;
import com.lzy.imagepicker.ImagePicker;

public class MembersAddAmountsActivity extends BaseActivity implements IMembersAddAmountsView, View.OnClickListener {
	private CircleImageView member_avatar;
	private TextView member_name;
	private TextView member_phone;
	private TextView card_name;
	private TextView card_discount;
	private TextView member_amounts;
	private EditText et_amounts;
	private TextView tv_close;
	private TextView tv_save;
	
	private MembersAddAmountsPresenter presenter = new MembersAddAmountsPresenter(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_members_add_amounts);
		initView();
		//获取传递过来的数据
		presenter.setIntentData(getIntent());
	}
	
	private void initView() {
		member_avatar = (CircleImageView) findViewById(R.id.member_avatar);
		member_name = (TextView) findViewById(R.id.member_name);
		member_phone = (TextView) findViewById(R.id.member_phone);
		card_name = (TextView) findViewById(R.id.card_name);
		card_discount = (TextView) findViewById(R.id.card_discount);
		member_amounts = (TextView) findViewById(R.id.member_amounts);
		// The save button is wired directly, so the tv_save field is never assigned.
		findViewById(R.id.tv_save).setOnClickListener(this);
		et_amounts = (EditText) findViewById(R.id.et_amounts);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
	}
	// 设置值
	@Override
	public void setVipMemberInfoToView(Object memberInfo) {
		// memberInfo must be a VipMemberListInfo.MemberItem or the cast throws. Any null field
		// leaves its view showing the layout's default.
		VipMemberListInfo.MemberItem item = (VipMemberListInfo.MemberItem) memberInfo;
		if (item.userpic != null) {
			// 50 dp is converted to pixels for the avatar size; at a display density of 3 this
			// gives 150 px.
			float imageSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
					.getDisplayMetrics());
			ImagePicker.getInstance().getImageLoader()
					.displayImage(
							this,
							item.userpic,
							member_avatar,
							(int) imageSize,
							(int) imageSize);
		}
		if (item.name != null) {
			member_name.setText(item.name);
		}
		if (item.mobile != null) {
			member_phone.setText(item.mobile);
		}
		if (item.total != null) {
			member_amounts.setText(ValidatorUtils.removeSurplus(item.total));
		}
	}
	// getInputMsg
	@Override
	public String getInputAmounts() {
		// Unlike checkInputAmounts, the raw text is not trimmed here before being passed to
		// ValidatorUtils.removeSurplus.
		String oldAmounts = et_amounts.getText().toString();
		return ValidatorUtils.removeSurplus(oldAmounts);
	}
	@Override
	public boolean checkInputAmounts() {
		boolean flag = false;
		CharSequence amounts = et_amounts.getText();
		if (TextUtils.isEmpty(amounts)) {
			ToastUtil.makeText(this, "金额不能为空");
		} else {
			// The pattern allows one to ten digits, optionally followed by one more character and
			// then one or two digits; any other input shows the two-decimal-places toast and
			// returns false.
			String regex = "[0-9]{1,10}(.[0-9]{1,2})?";
			if (ValidatorUtils.checkRegex(amounts.toString().trim(), regex)) {
				flag = true;
			} else {
				ToastUtil.makeText(this, "格式不正确！当前只支持小数点后两位");
			}
		}
		return flag;
	}
	
	@Override
	public void setCardInfoToView(String... data) {
		// data must hold at least two entries, the card name first and then the discount.
		card_name.setText(data[0]);
		card_discount.setText(data[1]);
	}
	@Override
	public void goBackAndFinish() {
		onBackPressed();
	}
	@Override
	public void goBackNotifyMembersListRefresh() {
		Intent intent = new Intent();
		intent.putExtra("addAmounts", true);
		// Result code 119 with addAmounts=true tells the launching screen that an amount was
		// added, so it can refresh its member list.
		setResult(119,intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_close:
				onBackPressed();
				break;
			case R.id.tv_save:
				//mPresenter postData
				presenter.saveAmounts();
				break;
			default:
				break;
		}
	}
}
