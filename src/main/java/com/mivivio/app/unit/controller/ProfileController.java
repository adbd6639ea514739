/*
 * Shows the current user's profile and sends each row to an editor. Nickname, gender and intro
 * open ProfileItemActivity for a result, the code row opens ProfileCodeActivity with the current
 * incode, and the avatar row opens the image picker in single-crop mode. Every shown value comes
 * from editableProfile, and saveAvatar builds its upload from the same helper. Results and
 * background work come back through onActivityResult and the main handler. Any successful edit
 * sets profileChanged and redraws through initData.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ProfileActivity;
import com.mivivio.app.unit.activity.ProfileCodeActivity;
import com.mivivio.app.unit.activity.ProfileItemActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.ShopManager;
import com.mivivio.mark.model.manager.UserManager;

import java.util.ArrayList;

/**
 * 个人资料：填充各行，昵称/性别/简介交给 ProfileItemActivity 编辑，渠道代码交给 ProfileCodeActivity，
 * 头像经 ImagePicker 选取后由 UserManager.updateProfile 上传 OSS 并保存。
 */
public class ProfileController extends BaseController {

    /**
     * Request codes for startActivityForResult. They are kept apart from the handler message codes
     * below, and no value is shared between the two sets.
     */
    private static final int REQUEST_PROFILE_ITEM = 120;
    private static final int REQUEST_PROFILE_CODE = 121;
    private static final int REQUEST_AVATAR = 122;
    private static final int GET_SHOP_INFO_SUCCESS = 130;
    private static final int SAVE_AVATAR_SUCCESS = 131;
    private static final int SAVE_AVATAR_FAILED = 132;

    private ProfileActivity mActivity;
    /**
     * The shop's channel code shown on the code row. It is filled by the shop lookup or by the
     * code editor's result, and passed back to the editor as "wxcode".
     */
    private String incode;

    public ProfileController(BaseActivity act) {
        super(act);
    }

    /**
     * The current user (token, uid …) with the profile's nickname, avatar, gender and intro: what
     * UserManager.updateProfile sends and then keeps as the current user.
     */
    static UserInfo editableProfile() {
        // Round-trips the current user through buildJSONString and UserInfo.init, and only that
        // result is edited below. A null current user would throw here.
        UserInfo user = UserManager.getInstance().getUserInfo();
        UserInfo copy = UserInfo.init(user.buildJSONString());
        UserInfo profile = UserManager.getInstance().getProfile();
        // Without a stored profile, the result keeps the user's own values for these four fields.
        if (profile != null) {
            copy.nickname = profile.nickname;
            copy.userpic = profile.userpic;
            copy.sex = profile.sex;
            copy.info = profile.info;
        }
        return copy;
    }

    /** "0" 男, "1" 女: the positions of GenderAdapter's rows. */
    static String genderName(BaseActivity act, String sex) {
        // Any other value, null included, gives an empty string, so the gender row shows blank.
        if ("0".equals(sex)) {
            return act.getResources().getString(R.string.profile_gender_male);
        } else if ("1".equals(sex)) {
            return act.getResources().getString(R.string.profile_gender_female);
        }
        return "";
    }

    @Override
    protected void initView() {
        mActivity = (ProfileActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        UserInfo profile = editableProfile();
        // The account row falls back to phoneNumber when username is null or empty.
        mActivity.tv_profile_account.setText(TextUtils.isEmpty(profile.username) ? profile.phoneNumber : profile.username);
        mActivity.tv_profile_nickname.setText(profile.nickname);
        mActivity.tv_profile_gender.setText(genderName(mActivity, profile.sex));
        mActivity.tv_profile_intro.setText(profile.info);
        // No image is requested without a URL or path, and the avatar view is left as it was.
        if (!TextUtils.isEmpty(profile.userpic)) {
            ImagePicker.getInstance().getImageLoader().displayImage(mActivity, profile.userpic, mActivity.iv_profile_avatar, 0, 0);
        }
        // The shop lookup runs only when the activity shows the code row. Its result, which may be
        // null, comes back as GET_SHOP_INFO_SUCCESS.
        if (mActivity.profile_code.getVisibility() == View.VISIBLE) {
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    sendMainHandlerMessage(GET_SHOP_INFO_SUCCESS, ShopManager.shopDetail());
                }
            });
        }
    }

    @Override
    protected void initEventListener() {
        mActivity.profile_avatar.setOnClickListener(this);
        mActivity.profile_nickname.setOnClickListener(this);
        mActivity.profile_gender.setOnClickListener(this);
        mActivity.profile_intro.setOnClickListener(this);
        mActivity.profile_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.profile_avatar) {
            // The picker is a shared singleton, so these settings are applied on every tap: one
            // image, cropped in an 800 by 800 frame and saved at 400 by 400.
            ImagePicker.getInstance().setMultiMode(false);
            ImagePicker.getInstance().setCrop(true);
            ImagePicker.getInstance().setFocusWidth(800);
            ImagePicker.getInstance().setFocusHeight(800);
            ImagePicker.getInstance().setOutPutX(400);
            ImagePicker.getInstance().setOutPutY(400);
            mActivity.startActivityForResult(new Intent(mActivity, ImageGridActivity.class), REQUEST_AVATAR);
        } else if (id == R.id.profile_nickname) {
            // The channel string selects which field ProfileItemController edits.
            startProfileItem("nickname");
        } else if (id == R.id.profile_gender) {
            startProfileItem("gender");
        } else if (id == R.id.profile_intro) {
            startProfileItem("intro");
        } else if (id == R.id.profile_code) {
            Intent intent = new Intent(mActivity, ProfileCodeActivity.class);
            // The editor receives a title resource and the current code. The code stays null until
            // a lookup or an edit sets it.
            intent.putExtra("resid", R.string.store_profile_code);
            intent.putExtra("wxcode", incode);
            mActivity.startActivityForResult(intent, REQUEST_PROFILE_CODE);
        }
    }

    private void startProfileItem(String channel) {
        Intent intent = new Intent(mActivity, ProfileItemActivity.class);
        intent.putExtra("channel", channel);
        mActivity.startActivityForResult(intent, REQUEST_PROFILE_ITEM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 119 is the result that ProfileItemController sets after a successful save. Any other
        // result, such as backing out, changes nothing here.
        if (requestCode == REQUEST_PROFILE_ITEM && resultCode == 119) {
            mActivity.profileChanged = true;
            initData();
        } else if (requestCode == REQUEST_PROFILE_CODE && resultCode == 119 && data != null) {
            // The code returned by the editor replaces the shown one without a new lookup.
            incode = data.getStringExtra("incode");
            mActivity.tv_profile_code.setText(incode);
        } else if (requestCode == REQUEST_AVATAR && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            // Only the first picked image is used, and a missing or empty list is ignored. The
            // cast is unchecked.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && !images.isEmpty()) {
                saveAvatar(images.get(0).path);
            }
        }
    }

    private void saveAvatar(final String path) {
        mActivity.showLoadDialog(R.string.profile_avatar_uploading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Built on the worker thread from the stored profile, so the other fields go out
                // as stored and userpic becomes the local path of the cropped image.
                UserInfo profile = editableProfile();
                profile.userpic = path;
                // On false, errorMsg is read from the same object for the toast; it may be empty.
                if (UserManager.updateProfile(profile)) {
                    sendMainHandlerMessage(SAVE_AVATAR_SUCCESS, null);
                } else {
                    sendMainHandlerMessage(SAVE_AVATAR_FAILED, profile.errorMsg);
                }
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_SHOP_INFO_SUCCESS:
                ShopInfo shopInfo = (ShopInfo) msg.obj;
                // A null lookup result leaves incode and the code row as they were.
                if (shopInfo != null) {
                    incode = shopInfo.incode;
                    mActivity.tv_profile_code.setText(incode);
                }
                break;
            case SAVE_AVATAR_SUCCESS:
                mActivity.dismissLoadDialog();
                // Marks the activity's profile as changed, then redraws from the updated stored
                // profile.
                mActivity.profileChanged = true;
                initData();
                break;
            case SAVE_AVATAR_FAILED:
                mActivity.dismissLoadDialog();
                String error = (String) msg.obj;
                // A null or empty errorMsg falls back to the generic save-failed text.
                ToastUtil.makeText(mActivity, TextUtils.isEmpty(error)
                        ? mActivity.getResources().getString(R.string.profile_save_failed) : error);
                break;
        }
    }
}
