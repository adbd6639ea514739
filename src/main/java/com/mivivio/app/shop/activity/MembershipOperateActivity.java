/*
 * Runs the screen for adding or editing an electronic member. The constructor creates the
 * presenter, and onCreate then binds the views. The presenter reads input through the check and
 * get methods and writes stored values back through setDataIntoView. The avatar path comes back
 * from the image picker in onActivityResult under request code 0x77 and is kept in avatarUrl.
 * notifyListPageRefresh ends the page by returning result code 0x77 with a "refresh" flag. The
 * three share rows pass the ll_share_qr view to a lazily created ShareLoadPicUtils.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IMembershipOperateView;
import com.mivivio.app.shop.presenter.MembershipOperatePresenter;
import com.mivivio.app.unit.utils.ShareLoadPicUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.common.utils.ValidatorUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

/**
 * @description: 电子会员新增、编辑共用页面
 */
public class MembershipOperateActivity extends BaseActivity implements IMembershipOperateView, View.OnClickListener {

    //标题栏
    protected ImageView iv_toolbar_search;

    //会员信息录入
    protected LinearLayout rl_new_add_part;

    //编辑会员信息
    protected LinearLayout ll_edit_part;
    //录入会员名称
    protected EditText et_name;
    //录入会员手机号码
    protected EditText et_phone;
    //录入充值金额
    protected EditText et_amount;
    protected TextView tv_get_url;
    protected LinearLayout ll_add_qr_part;
    protected ScrollView scroll_view;

    protected MembershipOperatePresenter presenter;

    //会员头像地址
    private String avatarUrl;
    //会员头像
    private ImageView iv_avatar;
    /**
     * Container handed to ShareLoadPicUtils as the content to share or save.
     */
    private LinearLayout ll_share_qr;


    /**
     * Created on the first share or save click and reused after that.
     */
    private ShareLoadPicUtils shareLoadPicUtils;

    /**
     * The presenter is built before onCreate, so it must not touch any view until initView has
     * run.
     */
    public MembershipOperateActivity() {
        presenter = new MembershipOperatePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because every findViewById depends on it.
        setContentView(R.layout.act_membership_operate);
        initToolbar(R.id.toolbar);
        initView();
        initListener();
    }

    @Override
    public void initView() {
        scroll_view = findViewById(R.id.scroll_view);
        rl_new_add_part = findViewById(R.id.rl_new_add_part);
        ll_edit_part = findViewById(R.id.ll_edit_part);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_amount = findViewById(R.id.et_amount);
        iv_avatar = findViewById(R.id.iv_avatar);
        findViewById(R.id.tv_new_add_sv).setOnClickListener(this);
        findViewById(R.id.ll_member_avatar).setOnClickListener(this);
        ll_share_qr = findViewById(R.id.ll_share_qr);

        iv_toolbar_search = findViewById(R.id.iv_toolbar_search);
        iv_toolbar_search.setImageResource(R.mipmap.icon_qr_code);
        iv_toolbar_search.setOnClickListener(this);

        TextView tv_qr_bind_list = findViewById(R.id.tv_qr_bind_list);
        tv_qr_bind_list.setOnClickListener(this);
        tv_get_url = findViewById(R.id.tv_get_url);
        ll_add_qr_part = findViewById(R.id.ll_add_qr_part);

    }

    @Override
    public void initListener() {
        findViewById(R.id.ll_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_share_friend).setOnClickListener(this);
        findViewById(R.id.ll_share_save).setOnClickListener(this);
    }

    @Override
    public String getMemberName() {
        String result = et_name.getText().toString();
        if (TextUtils.isEmpty(result)) {
            // An empty name is replaced by "member" plus the current time in milliseconds, so the
            // presenter never receives a blank name.
            result = "member" + System.currentTimeMillis();
        }
        return result;
    }

    @Override
    public boolean checkMemberPhone() {
        boolean isChecked = false;
        CharSequence charSequence = et_phone.getText();
        if (TextUtils.isEmpty(charSequence)) {
            ToastUtil.makeText(this, "手机号不能为空！");
        } else if (!ValidatorUtils.checkRegex(et_phone.getText().toString(), "[1][3-9][0-9]{9}")) {
            ToastUtil.makeText(this, "手机号格式不正确！");
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    @Override
    public String getMemberPhone() {
        return et_phone.getText().toString();
    }

    @Override
    public boolean checkAmount() {
        boolean isChecked = false;
        CharSequence amount = et_amount.getText();
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.makeText(this, "金额不能为空");
        } else if (!ValidatorUtils.checkRegex(amount.toString().trim(), "[0-9]{1,10}(.[0-9]{1,2})?")) {
            ToastUtil.makeText(this, "格式不正确！当前只支持小数点后两位");
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    @Override
    public String getMemberAmount() {
        String amount = et_amount.getText().toString();
        // The value is returned after removeSurplus, while the check above was run on the trimmed
        // text.
        amount = ValidatorUtils.removeSurplus(amount);
        return amount;
    }

    @Override
    public void go2PickAvatar() {
        // Single selection with cropping: an 800×800 crop frame saved as a 1000×1000 image.
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setCrop(true);
        ImagePicker.getInstance().setFocusWidth(800);
        ImagePicker.getInstance().setFocusHeight(800);
        ImagePicker.getInstance().setOutPutX(1000);
        ImagePicker.getInstance().setOutPutY(1000);
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Request code 0x77 is the code onActivityResult matches to accept the picked avatar.
        startActivityForResult(intent, 0x77);
    }

    @Override
    public String getMemberAvatar() {
        // Stays null until an image has been picked on this screen.
        return avatarUrl;
    }

    @Override
    public void notifyListPageRefresh(boolean isModify) {
        //通知列表刷新
        Intent intent = new Intent();
        intent.putExtra("refresh", isModify);
        // Result code 0x77 and the "refresh" extra are what the member search page checks before
        // it reloads its list.
        this.setResult(0x77, intent);
        finish();
    }


    @Override
    public void setDataIntoView(Object... arg) {
        //回填会员名称、手机号、金额
        et_name.setText((String) arg[0]);
        et_phone.setText((String) arg[1]);
        et_amount.setText(ValidatorUtils.removeSurplus((String) arg[2]));
    }

    @Override
    public void setGenerateQrCodeToView(Object qrCode) {
    }

    @Override
    public void showButtonGetUrl() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_new_add_sv:
                presenter.newAddMember();
                break;
            case R.id.ll_member_avatar:
                go2PickAvatar();
                break;
            case R.id.ll_share_weixin:
                goToLoadPic(ShareLoadPicUtils.ShareType.WEIX);
                break;
            case R.id.ll_share_friend:
                goToLoadPic(ShareLoadPicUtils.ShareType.FRIEND);
                break;
            case R.id.ll_share_save:
                // A null share type is passed for the save row, in contrast to the two share rows.
                goToLoadPic(null);
                break;
            case R.id.tv_qr_bind_list:
                //前往会员绑定列表页
                Intent listIntent = new Intent(this, MemberShipBindQrListActivity.class);
                startActivity(listIntent);
                break;
            case R.id.iv_toolbar_search:
                //扫码绑定
                Intent intent = new Intent(this, MembershipScannerActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void goToLoadPic(ShareLoadPicUtils.ShareType shareType) {
        if (shareLoadPicUtils == null) {
            shareLoadPicUtils = new ShareLoadPicUtils(this);
        }
        shareLoadPicUtils.shareQrPic(shareType, ll_share_qr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the picker's RESULT_CODE_ITEMS for this screen's 0x77 request are
        // handled.
        if (requestCode == 0x77 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    //显示到界面上
                    ImageItem imageItem = images.get(0);
                    //通过imageItem获取参数显示
                    updateUIImage(iv_avatar, imageItem.path);
                    // The local file path is stored as the avatar, and getMemberAvatar hands this
                    // path to the presenter.
                    avatarUrl = imageItem.path;
                }
            }
        }
    }

    private void updateUIImage(ImageView iv, String url) {
        // Converts 50 dp to pixels for this screen. For example, at a density of 3 this gives
        // 150.0, which becomes 150 px on each side.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        //显示图片的设置
        int size = (int) dp;
        ImagePicker.getInstance().getImageLoader().displayImage(this, url, iv, size, size);
    }
}
