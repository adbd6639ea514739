/*
 * Creates, edits or deletes one membership card, with its name, discount, minimum amount and a
 * diamond level icon. onCreate hands the optional card from the intent to the presenter before
 * preloadView, because setEditView reads that card back through presenter.getEditCardInfo. Each
 * check method validates one field and shows a toast when it fails, and the get methods return the
 * field text for the presenter. setResultHaHaHa returns result 119 with refresh=true to the card
 * list and closes the screen. The diamond chooser and the delete confirmation share the single
 * mDialog field.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.DiamondsChooserAdapter;
import com.mivivio.app.shop.compoment.DiamondsMatcher;
import com.mivivio.app.shop.interfaceview.IMembershipCardSetupView;
import com.mivivio.app.shop.presenter.MembershipCardSetupPresenter;
import com.mivivio.app.unit.view.FullScreenDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.common.utils.ValidatorUtils;
import com.mivivio.mark.model.entity.CardInfo;

public class MembershipCardSetupActivity extends BaseActivity implements IMembershipCardSetupView, View.OnClickListener, DiamondsChooserAdapter.ItemListener {
	private MembershipCardSetupPresenter presenter =new MembershipCardSetupPresenter(this);
	private EditText et_name;
	private EditText et_discount;
	private EditText et_minimum_amount;
	private RelativeLayout part_new_add;
	private LinearLayout part_edit;
	/**
	 * Holds the chosen diamond level as a String in its view tag, which getCardDiamond reads back.
	 */
	private ImageView iv_diamonds;

	private DiamondsChooserAdapter mAdapter;
	/**
	 * Only one dialog is tracked at a time; opening another replaces the reference.
	 */
	private FullScreenDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_membership_card_setup);
		initToolbar(R.id.toolbar);
		setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_membership_level_setup));
		
		initView();
		initListener();
		
		// Null when the screen was opened for a new card, since no "cardInfo" extra is sent then.
		presenter.setEditCardInfo((CardInfo)getIntent().getSerializableExtra("cardInfo"));
		// Defaults to add mode when the extra is absent.
		presenter.preloadView(getIntent().getBooleanExtra("isNewAdd",true));
	}

	@Override
	public void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_discount = (EditText) findViewById(R.id.et_discount);
		et_minimum_amount = (EditText) findViewById(R.id.et_minimum_amount);
		part_new_add = (RelativeLayout) findViewById(R.id.part_new_add);
		part_edit = (LinearLayout) findViewById(R.id.part_edit);
		iv_diamonds=(ImageView) findViewById(R.id.iv_diamonds);
	}

	@Override
	public void initListener() {
		findViewById(R.id.tv_new_add_sv).setOnClickListener(this);
		findViewById(R.id.tv_del).setOnClickListener(this);
		findViewById(R.id.tv_edit_sv).setOnClickListener(this);
		findViewById(R.id.diamonds_setup).setOnClickListener(this);
	}

	@Override
	public void setMembershipCardName(String name) {
		et_name.setText(name);
	}

	@Override
	public String getMembershipCardName() {
		String name = et_name.getText().toString().trim();
		return name;
	}

	@Override
	public boolean checkCardName() {
		CharSequence name=et_name.getText();
		// Checks the untrimmed text, so only a field of length zero is rejected here.
		if (TextUtils.isEmpty(name)){
			ToastUtil.makeText(this,"请输入会员卡名称");
			return false;
		}
		return true;
	}

	@Override
	public void setMembershipCardDiscount(String discount) {
		et_discount.setText(discount);
	}

	@Override
	public String getMembershipCardDiscount() {
		String discount = et_discount.getText().toString();
		return discount;
	}

	@Override
	public boolean checkCardDiscount() {
		CharSequence discount=et_discount.getText();
		if (TextUtils.isEmpty(discount)){
			ToastUtil.makeText(this,"请输入折扣");
			return false;
		}
		// 一位整数，可带一到两位小数
		if (!ValidatorUtils.checkRegex(discount.toString().trim(),"[0-9]{1}(.[0-9]{1,2})?")){
			ToastUtil.makeText(this,"折扣请填写大于0小于10之间的数字");
			return false;
		}
		return true;
	}

	@Override
	public void setMembershipCardAmount(String amount) {
		et_minimum_amount.setText(ValidatorUtils.removeSurplus(amount));
	}

	@Override
	public String getMembershipCardAmount() {
		String amount = et_minimum_amount.getText().toString().trim();
		return amount;
	}

	@Override
	public boolean checkCardAmount() {
		CharSequence amount=et_minimum_amount.getText();
		if (TextUtils.isEmpty(amount)){
			ToastUtil.makeText(this,"请输入金额");
			return false;
		}
		// Allows up to ten integer digits with an optional one- or two-digit decimal part, e.g.
		// 1500 or 99.9; an eleven-digit amount fails.
		if (!ValidatorUtils.checkRegex(amount.toString().trim(),"[0-9]{1,10}(.[0-9]{1,2})?")){
			ToastUtil.makeText(this,"请输入正确的金额");
			return false;
		}
		return true;
	}

	@Override
	public void setNewAddView() {
		// New cards start at diamond level "1", so getCardDiamond has a value even if the chooser
		// is never opened.
		setCardDiamond("1");
		part_new_add.setVisibility(View.VISIBLE);
		part_edit.setVisibility(View.GONE);
	}

	@Override
	public void setEditView() {
		part_new_add.setVisibility(View.GONE);
		part_edit.setVisibility(View.VISIBLE);
		CardInfo editCardInfo=presenter.getEditCardInfo();
		if (editCardInfo!=null){
			et_name.setText(editCardInfo.getCard_name());
			et_discount.setText(ValidatorUtils.removeSurplus(editCardInfo.getDiscount()));
			et_minimum_amount.setText(ValidatorUtils.removeSurplus(editCardInfo.getPrice()));
			// With no stored level the tag keeps its previous value, which is null on a fresh
			// screen, so getCardDiamond can return null.
			if (editCardInfo.getCart_show()!=null)
            setCardDiamond(editCardInfo.getCart_show());
		}
	}

	@Override
	public void setResultHaHaHa(int requestTag) {
		Intent intent=new Intent();
		intent.putExtra("retType",1);
		intent.putExtra("refresh",true);
		// The list screen reloads only when it sees this exact code 119 together with
		// refresh=true.
		setResult(119,intent);
		finish();
	}

	@Override
	public void showToastMsg(int msgId) {
		ToastUtil.makeText(this,msgId);
	}

	@Override
	public void diamondsChooser() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_diamonds, null);
		// The grid is filled from the inflated view before that view becomes the dialog content.
		initDialogView(view);
        mDialog = new FullScreenDialog(this);
        mDialog.setContentView(view);
        mDialog.showMatchWidth(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	@Override
	public String getCardDiamond() {
		// Returns whatever setCardDiamond last stored; every tag it stores is a String.
		return (String) iv_diamonds.getTag();
	}

	@Override
	public void setCardDiamond(String tag) {
		iv_diamonds.setTag(tag);
		iv_diamonds.setImageResource(DiamondsMatcher.getDiamondsIcon(tag));
	}

	private void initDialogView(View view) {
		RecyclerView rv_container= (RecyclerView) view.findViewById(R.id.rv_container);
		// Four diamond icons per row; the current level is passed in so the adapter can mark it as
		// selected.
		rv_container.setLayoutManager(new GridLayoutManager(this,4));
		rv_container.setHasFixedSize(true);
		mAdapter=new DiamondsChooserAdapter(this);
		mAdapter.setSelection(getCardDiamond());
		mAdapter.setItemListener(this);
		rv_container.setAdapter(mAdapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.diamonds_setup:
                presenter.diamondsChooser();
                break;
			case R.id.tv_new_add_sv:
				presenter.cardNewAddSv();
				break;
			case R.id.tv_del:
				showDeleteDialog();
				break;
			case R.id.tv_edit_sv:
				presenter.cardEditSv();
				break;
			// tv_cancel and tv_confirm exist only in the delete dialog, whose buttons
			// showDeleteDialog wires to this listener.
			case R.id.tv_cancel:
				dismissDialog();
				break;
			case R.id.tv_confirm:
				// The dialog stays open on this path; the deletion itself is left to the
				// presenter.
				presenter.cardDel();
				break;
		}
	}

	private void showDeleteDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete, null);
		view.findViewById(R.id.tv_confirm).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		mDialog = new FullScreenDialog(this);
		mDialog.setContentView(view);
		mDialog.showMatchWidth(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	private void dismissDialog(){
		// Clearing the field after dismissal makes a second call do nothing, e.g. a cancel after
		// the chooser has already closed.
		if (mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog=null;
		}
	}

	@Override
	public void onItemClick(int diamonds) {
		dismissDialog();
		// The int level becomes the String tag, e.g. 3 becomes "3", which DiamondsMatcher maps to
		// the icon shown.
		setCardDiamond(diamonds + "");
	}
}
