/*
 * Checks the username and password fields through the hosting ShopLoginActivity, then logs in on a
 * background task and reports the outcome to that activity as message 0x3D or 0x3E. The fragment
 * only works inside a ShopLoginActivity, because onCreate casts getActivity() to it. That activity
 * also supplies the field checks, the loading dialog and the error display. ErrorClearWatcher is
 * also used by the other login fragments: attached to an input, it hides that field's error as
 * soon as the text changes.
 */
package com.mivivio.app.unit.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ShopLoginActivity;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

/**
 * 账号密码登录：成功后交给 ShopLoginActivity 获取权限（0x3D），失败显示服务器的信息（0x3E）。
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    public View divider_phone;
    public View divider_password;
    public TextView tv_phone_error;
    public TextView tv_password_error;
    private EditText user_name, password;
    private TextView login;
    /**
     * Results of the last field checks. Each one is passed back into the matching check on the
     * next click and replaced by what that check returns.
     */
    private boolean isPhoneNumOk = false, isPasswordOk = false;
    private ShopLoginActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException in any other activity, and every later call relies on
        // mActivity being set here.
        mActivity = (ShopLoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        user_name = view.findViewById(R.id.user_name);
        password = view.findViewById(R.id.password);
        login = view.findViewById(R.id.login);
        divider_phone = view.findViewById(R.id.divider_phone);
        divider_password = view.findViewById(R.id.divider_password);
        tv_phone_error = view.findViewById(R.id.tv_phone_error);
        tv_password_error = view.findViewById(R.id.tv_password_error);
        // Each input clears only its own error text and divider, so an error on the other field
        // stays until that field is edited.
        user_name.addTextChangedListener(new ErrorClearWatcher(tv_phone_error, divider_phone));
        password.addTextChangedListener(new ErrorClearWatcher(tv_password_error, divider_password));
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            // Checking connectivity first keeps the field checks and the loading dialog from
            // running when no request can be made.
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity, R.string.net_error);
                return;
            }
            // Both checks run even when the first fails, so errors for both fields can appear from
            // a single click.
            isPhoneNumOk = mActivity.checkPhoneNumber(user_name, isPhoneNumOk, tv_phone_error, divider_phone);
            isPasswordOk = mActivity.checkPassword(password, isPasswordOk, tv_password_error, divider_password);
            if (!isPhoneNumOk || !isPasswordOk) {
                return;
            }
            final UserInfo userInfo = new UserInfo();
            // Trimmed so spaces typed around the username are not sent.
            userInfo.username = user_name.getText().toString().trim();
            // 与设置密码时相同，服务器保存的是密码的 md5
            userInfo.password = CommUtils.md5(password.getText().toString().trim());
            // Nothing in this fragment closes the loading dialog shown next; the flow continues
            // through the messages sent from the callbacks below.
            CommUtils.hideKeyboard(password);
            mActivity.showLoadingDialog(R.string.loading);
            // The network call runs off the click thread, and its callbacks never touch views.
            // They hand the result to the activity through sendMainHandlerMessage instead.
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    UserManager.loginUser(userInfo, new ICallBack() {
                        @Override
                        public void onSuccess(Object... args) {
                            mActivity.sendMainHandlerMessage(0x3D, null);
                        }

                        @Override
                        public void onFailed(Object... args) {
                            // The first failure argument becomes the message payload.
                            mActivity.sendMainHandlerMessage(0x3E, args[0]);
                        }
                    });
                }
            });
        }
    }

    /**
     * 输入变化后隐藏错误提示，分割线恢复原色
     */
    static class ErrorClearWatcher implements TextWatcher {
        private TextView errorText;
        private View divider;

        ErrorClearWatcher(TextView errorText, View divider) {
            this.errorText = errorText;
            this.divider = divider;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Work is done only while the error is visible, so ordinary typing with no error
            // showing leaves the divider colour alone.
            if (errorText.getVisibility() == View.VISIBLE) {
                // The divider goes back to stone_grey, and clearAnimation stops any animation
                // still running on the hidden error text.
                divider.setBackgroundColor(ContextCompat.getColor(divider.getContext(), R.color.stone_grey));
                errorText.setVisibility(View.GONE);
                errorText.clearAnimation();
            }
        }
    }
}
