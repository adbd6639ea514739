/*
 * One screen serves three fields. channel is read once in initView and picks both the layout that
 * initData sets up and the field that onClick writes. initData loads a fresh editable copy of the
 * profile into the activity's userInfo. Edits change that object, and saveProfile sends it from a
 * worker thread, posting success or failure back to the main handler. For gender, the tapped row
 * is stored as sex and saved at once, with no save button.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ProfileItemActivity;
import com.mivivio.app.unit.adapter.GenderAdapter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.manager.UserManager;

/**
 * Edits one profile field, chosen by the "channel" extra: "nickname" and "intro" in a text field
 * saved by tv_save, "gender" by tapping a GenderAdapter row. Saving goes through
 * UserManager.updateProfile; on success the screen answers 119 with callReload.
 */
public class ProfileItemController extends BaseController {

    /**
     * Main-handler message codes, separate from the 119 result code that goes back to the caller.
     */
    private static final int SAVE_PROFILE_SUCCESS = 140;
    private static final int SAVE_PROFILE_FAILED = 141;

    private ProfileItemActivity mActivity;
    private String channel;
    private EditText et_profile_item;

    public ProfileItemController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (ProfileItemActivity) currAct;
        channel = mActivity.getIntent().getStringExtra("channel");
        // A missing extra defaults to the nickname editor. Any unknown value also lands in the
        // nickname branch of initData's switch.
        if (channel == null) {
            channel = "nickname";
        }
        // Looked up before initData, which either fills this field or hides its row.
        et_profile_item = (EditText) mActivity.findViewById(R.id.et_profile_item);
        initData();
    }

    @Override
    protected void initData() {
        // Each call replaces userInfo with a new copy, so any unsaved edits are dropped.
        mActivity.userInfo = ProfileController.editableProfile();
        switch (channel) {
            case "gender":
                mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.profile_gender));
                // For gender, the save button and the text row are hidden and the list is the only
                // input.
                mActivity.tv_save.setVisibility(View.GONE);
                mActivity.findViewById(R.id.ll_profile_item_edit).setVisibility(View.GONE);
                RecyclerView rv_gender = (RecyclerView) mActivity.findViewById(R.id.rv_gender);
                rv_gender.setVisibility(View.VISIBLE);
                rv_gender.setLayoutManager(new LinearLayoutManager(mActivity));
                GenderAdapter genderAdapter = new GenderAdapter(mActivity);
                // Pre-selects the stored sex string in the adapter.
                genderAdapter.setGender(mActivity.userInfo.sex);
                genderAdapter.setOnItemListener(new GenderAdapter.ItemListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The row position is stored as a string, so tapping row 1 saves "1".
                        mActivity.userInfo.sex = String.valueOf(position);
                        saveProfile();
                    }
                });
                rv_gender.setAdapter(genderAdapter);
                break;
            case "intro":
                mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.profile_intro));
                et_profile_item.setHint(R.string.profile_intro_hint);
                et_profile_item.setText(mActivity.userInfo.info);
                break;
            default:
                mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.profile_nickname));
                et_profile_item.setHint(R.string.profile_nickname_hint);
                et_profile_item.setText(mActivity.userInfo.nickname);
                break;
        }
    }

    @Override
    protected void initEventListener() {
        mActivity.tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_black_save) {
            // The text is trimmed, so a nickname of only spaces counts as empty. The intro may be
            // saved empty.
            String text = et_profile_item.getText().toString().trim();
            if (channel.equals("intro")) {
                mActivity.userInfo.info = text;
            } else {
                // Every channel other than intro writes nickname here and refuses an empty value.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.makeText(mActivity, R.string.profile_nickname_empty);
                    return;
                }
                mActivity.userInfo.nickname = text;
            }
            saveProfile();
        }
    }

    private void saveProfile() {
        // The dialog stays up until one of the handler cases dismisses it.
        mActivity.showLoadDialog(R.string.saving);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (UserManager.updateProfile(mActivity.userInfo)) {
                    sendMainHandlerMessage(SAVE_PROFILE_SUCCESS, null);
                } else {
                    // errorMsg is read from the same object that was sent, after updateProfile
                    // returned false.
                    sendMainHandlerMessage(SAVE_PROFILE_FAILED, mActivity.userInfo.errorMsg);
                }
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case SAVE_PROFILE_SUCCESS:
                mActivity.dismissLoadDialog();
                ToastUtil.makeText(mActivity, R.string.save_success);
                Intent intent = new Intent();
                // callReload travels with result 119; ProfileController checks only the result
                // code.
                intent.putExtra("callReload", true);
                mActivity.setResult(119, intent);
                mActivity.finish();
                break;
            case SAVE_PROFILE_FAILED:
                mActivity.dismissLoadDialog();
                String error = (String) msg.obj;
                // A null or empty errorMsg falls back to the generic failure text, and the screen
                // stays open for another try.
                ToastUtil.makeText(mActivity, TextUtils.isEmpty(error)
                        ? mActivity.getResources().getString(R.string.profile_save_failed) : error);
                break;
        }
    }
}
