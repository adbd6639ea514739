/*
 * Adds a new employee (name, phone, SMS code and avatar) or edits an existing one (name and
 * avatar), chosen by the boolean "isNew" extra. The activity only holds widgets, and
 * EmployeeOperatePresenter holds the logic. setIntentData passes the launching intent to the
 * presenter. The IEmployeeOperateView methods let the presenter fill the form, read it back,
 * validate it and close the screen. The avatar can come from two places: a locally picked file
 * path kept by the presenter, or the saved value in the avatar field. getAvatar prefers the picked
 * path. Clicks on save, the avatar row and the code view are forwarded to the presenter.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IEmployeeOperateView;
import com.mivivio.app.shop.presenter.EmployeeOperatePresenter;
import com.mivivio.app.unit.view.VerifyCodeView;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ValidatorUtils;

import java.util.ArrayList;

/**
 * 添加员工（isNew：姓名、手机号、短信验证码、头像）或编辑员工（info：姓名、头像）。
 */
public class EmployeeOperateActivity extends BaseActivity implements IEmployeeOperateView, View.OnClickListener {

    /**
     * Matches the image picker's reply in onActivityResult against the request that started it.
     */
    private static final int REQUEST_AVATAR = 0x52;

    private EmployeeOperatePresenter presenter;
    private boolean isNew;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_captcha;
    private ImageView iv_avatar;
    private VerifyCodeView verify_code_view;
    /**
     * The avatar already saved for the employee (an OSS URL); a newly picked file replaces it
     * through the presenter's image path.
     */
    private String avatar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_employee_operate);
        initToolbar(R.id.toolbar);
        // Read before initView, because initView hides the captcha row and locks the phone field
        // when this is false. A missing extra means edit mode.
        isNew = getIntent().getBooleanExtra("isNew", false);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(isNew ? R.string.title_employee_add : R.string.title_employee_edit));
        presenter = new EmployeeOperatePresenter(this);
        initView();
        // Runs after initView so the widgets already exist if the presenter writes to them
        // straight away.
        presenter.setIntentData(getIntent());
    }

    @Override
    public void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        verify_code_view = (VerifyCodeView) findViewById(R.id.verify_code_view);
        findViewById(R.id.toolbar_save).setOnClickListener(this);
        findViewById(R.id.ll_avatar).setOnClickListener(this);
        verify_code_view.setOnClickListener(this);
        if (!isNew) {
            // An employee keeps the mobile he signs in with; only name and avatar change.
            findViewById(R.id.ll_captcha).setVisibility(View.GONE);
            et_phone.setEnabled(false);
        }
    }

    /**
     * name, phone, avatar.
     */
    @Override
    public void setDataToView(String... data) {
        // Expects at least three values in the order name, phone, avatar. Passing fewer throws
        // ArrayIndexOutOfBoundsException.
        setName(data[0]);
        setPhone(data[1]);
        setAvatar(data[2]);
    }

    @Override
    public String getEmployeeName() {
        return et_name.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return et_phone.getText().toString().trim();
    }

    @Override
    public String getCaptcha() {
        return et_captcha.getText().toString().trim();
    }

    @Override
    public String getAvatar() {
        // If the user picked "/sdcard/a.jpg", this returns that path. Otherwise it returns the
        // saved avatar, which is "" when there is none.
        String path = presenter.getImaPath();
        return TextUtils.isEmpty(path) ? avatar : path;
    }

    @Override
    public void setName(String name) {
        et_name.setText(name);
    }

    @Override
    public void setPhone(String phone) {
        et_phone.setText(phone);
    }

    @Override
    public void setAvatar(String avatar) {
        // An empty value leaves both the shown image and the saved avatar field unchanged.
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        // The value is stored as the saved avatar only while no local file has been picked.
        // onActivityResult sets the picked path on the presenter first, so the later setAvatar
        // call shows the file without overwriting the saved value.
        if (TextUtils.isEmpty(presenter.getImaPath())) {
            this.avatar = avatar;
        }
        ImagePicker.getInstance().getImageLoader().displayImage(this, avatar, iv_avatar, 0, 0);
    }

    @Override
    public boolean checkName(String name) {
        // The trimmed field text is checked rather than the argument. On failure a toast is shown
        // and false is returned.
        if (TextUtils.isEmpty(getEmployeeName())) {
            showToastMsg(R.string.employee_name_hint);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkPhone(String phone) {
        if (!ValidatorUtils.checkRegex(getPhone(), ValidatorUtils.REGEX_SIMPLE_PHONE)) {
            showToastMsg(R.string.employee_phone_error);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkCaptcha(String captcha) {
        if (TextUtils.isEmpty(getCaptcha())) {
            showToastMsg(R.string.shop_verification_code_not_null);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkAvatar(String avatar) {
        // Unlike the other checks, this shows no toast. It is true when either a picked path or a
        // saved avatar is non-empty.
        return !TextUtils.isEmpty(getAvatar());
    }

    @Override
    public void go2SelectAvatar() {
        // Sets up single selection with cropping: an 800 by 800 crop frame and a 400 by 400 output
        // image.
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setCrop(true);
        ImagePicker.getInstance().setFocusWidth(800);
        ImagePicker.getInstance().setFocusHeight(800);
        ImagePicker.getInstance().setOutPutX(400);
        ImagePicker.getInstance().setOutPutY(400);
        startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_AVATAR);
    }

    @Override
    public void goBackPageAndNotifyRefresh() {
        // The caller receives RESULT_OK in its own onActivityResult.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The VerifyCodeView states: 3 sending, 4 sent (counts down 60 s).
     */
    @Override
    public void setCaptchaViewStatus(int status) {
        verify_code_view.setStatus(status);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_save) {
            if (isNew) {
                presenter.operateNewAddSave();
            } else {
                presenter.operateEditSave();
            }
        } else if (id == R.id.ll_avatar) {
            presenter.go2SelectAvatar();
        } else if (id == R.id.verify_code_view) {
            presenter.sendCaptcha();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker gives a different result code or null data, and the current avatar
        // stays as it was.
        if (requestCode == REQUEST_AVATAR && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && !images.isEmpty()) {
                // Must come before setAvatar; see the rule in setAvatar about not overwriting the
                // saved value.
                presenter.setImgPath(images.get(0).path);
                setAvatar(images.get(0).path);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        verify_code_view.onDestroyRes();
    }
}
