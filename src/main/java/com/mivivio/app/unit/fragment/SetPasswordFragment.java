/*
 * Handles the last registration step, where the user enters a password twice and submits it. Both
 * fields pass the same three checks in order: not empty, CommUtils.isHasChar, then 6 to 32
 * characters after trimming. Errors appear inline through setErrorTextUI and are cleared by each
 * field's watcher on the next edit; if both fields are valid but differ, a dialog is shown
 * instead. A successful password update leads into fetching the permission list, and once that
 * list is stored the app's main action is started in a fresh task. Network callbacks only post
 * message codes, and processMainHandleMessage does all of the UI work.
 */
package com.mivivio.app.unit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserAuthListInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.SettingManager;
import com.mivivio.mark.model.manager.UserManager;

import java.util.ArrayList;

public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {

    public View divider_password;
    public View divider_password_confirm;
    /**
     * Holds the most recently shown attention dialog; each call to showAttentionDialog replaces
     * it.
     */
    public MaterialDialog materialDialog;
    public TextView tv_password_confirm_error;
    public TextView tv_password_error;
    private TextView password_setup;
    private EditText password, confirm_password;
    private boolean isPasswordOk = false;
    private boolean isConfirmPasswordOk = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_register_set_password, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initView(View view) {
        password_setup = view.findViewById(R.id.password_setup);
        password = view.findViewById(R.id.password);
        confirm_password = view.findViewById(R.id.confirm_password);
        divider_password = view.findViewById(R.id.divider_password);
        divider_password_confirm = view.findViewById(R.id.divider_password_confirm);
        tv_password_error = view.findViewById(R.id.tv_password_error);
        tv_password_confirm_error = view.findViewById(R.id.tv_password_confirm_error);
    }

    private void initListener() {
        password_setup.setOnClickListener(this);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears an error shown by setErrorTextUI as soon as the password is edited: the
                // divider goes grey, the text is hidden and its animation stops.
                if (tv_password_error.getVisibility() == View.VISIBLE) {
                    divider_password.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.stone_grey));
                    tv_password_error.setVisibility(View.GONE);
                    tv_password_error.clearAnimation();
                }
            }
        });
        confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Does the same reset for the confirm field's own error text and divider.
                if (tv_password_confirm_error.getVisibility() == View.VISIBLE) {
                    divider_password_confirm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.stone_grey));
                    tv_password_confirm_error.setVisibility(View.GONE);
                    tv_password_confirm_error.clearAnimation();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.password_setup) {
            // Without a connection only a toast is shown, and neither field is validated.
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(getActivity(), R.string.net_error);
                return;
            }
            // The checks short-circuit: if the first field fails, the confirm field is not checked
            // and shows no error until the first one passes.
            if (!checkPassword() || !checkConfirmPassword()) {
                return;
            }
            final String passwordStr = password.getText().toString().trim();
            String confirmPasswordStr = confirm_password.getText().toString().trim();
            // The comparison uses trimmed strings, so "abc123 " and "abc123" count as equal.
            if (!passwordStr.equals(confirmPasswordStr)) {
                showAttentionDialog(R.string.shop_password_not_the_same, null);
            } else {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // Puts the MD5 hash of the trimmed password on the UserInfo returned by
                // UserManager before sending it with updatePassword.
                userInfo.password = CommUtils.md5(passwordStr);
                UserManager.updatePassword(userInfo, new ICallBack() {
                    @Override
                    public void onSuccess(Object... args) {
                        sendMainHandlerMessage(61, null);
                    }

                    @Override
                    public void onFailed(Object... args) {
                        // The first failure argument becomes the message object, which case 62
                        // casts to String for the dialog.
                        sendMainHandlerMessage(62, args[0]);
                    }
                });
            }
        }
    }

    //检测密码是否合法
    private boolean checkPassword() {
        String passwordStr = password.getText().toString().trim();
        // The order of checks decides which single error shows: emptiness first, then isHasChar,
        // then length; a 5-character text that also fails isHasChar shows the isHasChar error.
        if (passwordStr.isEmpty() || passwordStr == null) {
            isPasswordOk = false;
            setErrorTextUI(R.string.shop_password_can_not_be_null, tv_password_error, divider_password);
        } else {
            if (CommUtils.isHasChar(passwordStr)) {
                isPasswordOk = false;
                setErrorTextUI(R.string.shop_password_can_not_include_ch_char, tv_password_error, divider_password);
            } else {
                // The bounds are inclusive: 6 and 32 characters pass, while 5 and 33 fail.
                if (passwordStr.length() < 6 || passwordStr.length() > 32) {
                    isPasswordOk = false;
                    setErrorTextUI(R.string.shop_password_length_limit, tv_password_error, divider_password);
                } else {
                    isPasswordOk = true;
                }
            }
        }
        return isPasswordOk;
    }

    //校验确认密码是否合法
    private boolean checkConfirmPassword() {
        String confirmPasswordStr = confirm_password.getText().toString().trim();
        // Uses the same rules and error texts as checkPassword, but reports on the confirm field's
        // own error view and divider.
        if (confirmPasswordStr.isEmpty() || confirmPasswordStr == null) {
            isConfirmPasswordOk = false;
            setErrorTextUI(R.string.shop_password_can_not_be_null, tv_password_confirm_error, divider_password_confirm);
        } else {
            if (CommUtils.isHasChar(confirmPasswordStr)) {
                isConfirmPasswordOk = false;
                setErrorTextUI(R.string.shop_password_can_not_include_ch_char, tv_password_confirm_error, divider_password_confirm);
            } else {
                if (confirmPasswordStr.length() < 6 || confirmPasswordStr.length() > 32) {
                    isConfirmPasswordOk = false;
                    setErrorTextUI(R.string.shop_password_length_limit, tv_password_confirm_error, divider_password_confirm);
                } else {
                    isConfirmPasswordOk = true;
                }
            }
        }
        return isConfirmPasswordOk;
    }

    //设置分割线的颜色（红）、显示错误文案的TextView的文案和显示
    public void setErrorTextUI(@StringRes int resId, TextView errorText, View divider) {
        errorText.setText(resId);
        errorText.setVisibility(View.VISIBLE);
        // The shake animation is stopped again by the field's watcher when the error is cleared.
        errorText.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_slight));
        divider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.pale_red));
    }


    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 61:
                //更新密码成功后获取权限列表
                go2GetPermission();
                break;
            case 70:
                UserAuthListInfo info = (UserAuthListInfo) msg.obj;
                ArrayList<String> itemList = info.items;
                // Saves the permissions per user under the uid plus "_permission_data", as the
                // list's toString form; two items give "[a, b]", for example.
                CommUtils.savePreference(UserManager.getInstance().getUserInfo().uid + "_permission_data", itemList.toString());
                ToastUtil.makeText(getActivity(), R.string.shop_login_success);
                Intent intent = new Intent();
                intent.setAction(BaseApplication.getMainAction());
                // NEW_TASK together with CLEAR_TASK discards the current task, so the registration
                // screens leave the back stack; finish() also closes the host activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
                getActivity().finish();
                break;
            case 62:
                showAttentionDialog(R.string.shop_password_set_failed, (String) msg.obj);
                break;
            case 71:
                // onResponseError passes the server text here, while onFail passes null, which
                // falls back to the generic network error.
                ToastUtil.makeText(getActivity(), msg.obj != null ? (String) msg.obj : getString(R.string.net_error));
                break;
        }
    }

    //获取权限列表
    public void go2GetPermission() {
        // On success the result object is posted as 70 and cast to UserAuthListInfo there; both
        // error paths post 71.
        SettingManager.userauthInfo(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(70, o);
            }

            @Override
            public void onResponseError(String errorContent) {
                sendMainHandlerMessage(71, errorContent);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(71, null);
            }
        });
    }

    public void showAttentionDialog(int contentRes, String formatStr) {
        // contentRes is formatted with formatStr, so a server message can be put into the
        // localized text; the dialog has only the one positive button to dismiss it.
        materialDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.attention)
                .content(getResources().getString(contentRes, formatStr))
                .positiveText(getResources().getString(R.string.shop_got_it))
                .positiveColor(ContextCompat.getColor(getActivity(), R.color.alice_blue))
                .show();
    }
}
