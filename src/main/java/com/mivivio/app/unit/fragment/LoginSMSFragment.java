/*
 * Runs a two-step phone login on one screen: the VerifyCodeView button requests a code, and the
 * login button sends the phone number with the typed code. Both buttons share onClick, which
 * checks the network and the phone number before either action. The code request reports back
 * through this fragment's own handler as 67 or 68, and processMainHandleMessage turns those into
 * VerifyCodeView states. The login result goes to the activity as 0x3D or 0x3E. PhoneTextChange
 * also drives the code button's state from the number's length.
 */
package com.mivivio.app.unit.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ShopLoginActivity;
import com.mivivio.app.unit.view.VerifyCodeView;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

/**
 * 短信验证码登录：先发送验证码（/login/code，checknum 为空），再用验证码登录。
 */
public class LoginSMSFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_CONTAINER_ID = "containerId";
    public View divider_phone;
    public View divider_sms;
    public TextView tv_phone_error;
    public TextView tv_sms_error;
    private EditText phone_number, verification_code;
    private VerifyCodeView verify_code_view;
    private TextView login;
    private boolean isPhoneNumOk = false;
    private ShopLoginActivity mActivity;

    /**
     * The container id goes into the arguments bundle, which the system restores when it recreates
     * the fragment.
     */
    public static LoginSMSFragment newInstance(int containerId) {
        LoginSMSFragment fragment = new LoginSMSFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CONTAINER_ID, containerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a ShopLoginActivity host; all later calls use mActivity.
        mActivity = (ShopLoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_login_sms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phone_number = view.findViewById(R.id.phone_number);
        verification_code = view.findViewById(R.id.verification_code);
        verify_code_view = view.findViewById(R.id.verify_code_view);
        login = view.findViewById(R.id.login);
        divider_phone = view.findViewById(R.id.divider_phone);
        divider_sms = view.findViewById(R.id.divider_sms);
        tv_phone_error = view.findViewById(R.id.tv_phone_error);
        tv_sms_error = view.findViewById(R.id.tv_sms_error);
        // The phone field gets PhoneTextChange, which also clears the phone error, rather than a
        // plain ErrorClearWatcher.
        phone_number.addTextChangedListener(new PhoneTextChange());
        verification_code.addTextChangedListener(new LoginFragment.ErrorClearWatcher(tv_sms_error, divider_sms));
        verify_code_view.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The network and phone checks come before the branch, so they apply to the send-code
        // button and the login button alike.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, R.string.net_error);
            return;
        }
        // The previous check result is passed in and replaced by the new one.
        isPhoneNumOk = mActivity.checkPhoneNumber(phone_number, isPhoneNumOk, tv_phone_error, divider_phone);
        if (!isPhoneNumOk) {
            return;
        }
        final UserInfo userInfo = new UserInfo();
        // The trimmed number is captured in a final UserInfo, so both branches use the number as
        // it was at this click.
        userInfo.phoneNumber = phone_number.getText().toString().trim();
        if (id == R.id.verify_code_view) {
            // The button shows STATUS_SENDING until message 67 or 68 moves it to
            // STATUS_SEND_SUCCESS or STATUS_RESEND_CODE.
            verify_code_view.setStatus(VerifyCodeView.STATUS_SENDING);
            CommUtils.hideKeyboard(phone_number);
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    UserManager.loginCode(userInfo, new ICallBack() {
                        @Override
                        public void onSuccess(Object... args) {
                            // This goes to the fragment's own handler, not the activity's, so
                            // processMainHandleMessage below receives 67. The 0 payload is never
                            // read.
                            sendMainHandlerMessage(67, 0);
                        }

                        @Override
                        public void onFailed(Object... args) {
                            // The payload is later cast to String for the dialog, so the first
                            // failure argument must be a String.
                            sendMainHandlerMessage(68, args[0]);
                        }
                    });
                }
            });
        } else if (id == R.id.login) {
            final String code = verification_code.getText().toString().trim();
            // An empty code is reported under the code field without any network call.
            if (code.isEmpty()) {
                mActivity.setErrorTextUI(R.string.shop_verification_code_not_null, tv_sms_error, divider_sms);
                return;
            }
            mActivity.showLoadingDialog(R.string.loading);
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The phone number sent is the one checked at this click, taken from userInfo
                    // rather than read from the field again.
                    UserManager.loginMobile(userInfo.phoneNumber, code, new ICallBack() {
                        @Override
                        public void onSuccess(Object... args) {
                            mActivity.sendMainHandlerMessage(0x3D, null);
                        }

                        @Override
                        public void onFailed(Object... args) {
                            mActivity.sendMainHandlerMessage(0x3E, args[0]);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        // Messages other than 67 and 68 are handled only by super.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 67:
                verify_code_view.setStatus(VerifyCodeView.STATUS_SEND_SUCCESS);
                break;
            case 68:
                mActivity.showAttentionDialog(R.string.shop_sms_send_failed, (String) msg.obj);
                // After a failed send, the button moves to STATUS_RESEND_CODE so the user can ask
                // again.
                verify_code_view.setStatus(VerifyCodeView.STATUS_RESEND_CODE);
                break;
        }
    }

    private class PhoneTextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length 0 resets the button and length 11 enables it; any other length leaves the
            // status unchanged. For example, deleting one digit from an 11-digit number keeps the
            // button enabled.
            if (s.length() == 0) {
                verify_code_view.setStatus(VerifyCodeView.STATUS_INIT);
            } else if (s.length() == 11) {
                verify_code_view.setStatus(VerifyCodeView.STATUS_CAN_TOUCH);
            }
            // A fresh ErrorClearWatcher is created on each change just to reuse its error-clearing
            // logic for the phone field.
            new LoginFragment.ErrorClearWatcher(tv_phone_error, divider_phone).afterTextChanged(s);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before onViewCreated has looked the view
        // up.
        if (verify_code_view != null) {
            verify_code_view.onDestroyRes();
        }
        super.onDestroy();
    }
}
