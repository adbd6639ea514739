/*
 * Drives the phone-registration step: the user picks a country, enters a phone number, requests an
 * SMS code and then submits the number and code to register. checkPhoneNumber and checkVerifyCode
 * validate the input locally and report failures through setErrorTextUI, which shows an error text
 * and turns the divider red; each field's text watcher hides that error again on the next edit.
 * Network callbacks do not touch views; they post message codes through sendMainHandlerMessage,
 * and processMainHandleMessage turns those codes into status changes on the code view, dialogs on
 * the host, or a move to the next step. The host must be a RegisterActivity, because the fragment
 * reads and updates that activity's country list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.CountrySelectorActivity;
import com.mivivio.app.unit.activity.RegisterActivity;
import com.mivivio.app.unit.entity.CountryInfo;
import com.mivivio.app.unit.view.VerifyCodeView;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    public View divider_phone;
    public View divider_sms;
    public TextView tv_country;
    public TextView tv_country_name;
    public TextView tv_phone_error;
    public TextView tv_sms_error;
    private static final String TAG = RegisterFragment.class.getSimpleName();
    private TextView go_next;
    private EditText phone_number, verification_code;
    private LinearLayout country_selector;
    private VerifyCodeView verify_code_view;
    /**
     * Cached results of the checks; isVerifyCodeLengthOk is also rewritten on every edit of the
     * code field, so it can already be true before checkVerifyCode runs.
     */
    private boolean isPhoneNumOk = false, isVerifyCodeLengthOk = false;
    private RegisterActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a typed reference to the host; any host other than RegisterActivity fails here
        // with a ClassCastException.
        mActivity = (RegisterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_register, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initView(View view) {
        go_next = view.findViewById(R.id.go_next);
        phone_number = view.findViewById(R.id.phone_number);
        country_selector = view.findViewById(R.id.country_selector);
        verify_code_view = view.findViewById(R.id.verify_code_view);
        verification_code = view.findViewById(R.id.verification_code);
        divider_phone = view.findViewById(R.id.divider_phone);
        divider_sms = view.findViewById(R.id.divider_sms);
        tv_phone_error = view.findViewById(R.id.tv_phone_error);
        tv_sms_error = view.findViewById(R.id.tv_sms_error);
        tv_country = view.findViewById(R.id.tv_country);
        tv_country_name = view.findViewById(R.id.tv_country_name);
    }

    private void initListener() {
        phone_number.addTextChangedListener(new PhoneTextChange());
        verification_code.addTextChangedListener(new VerifyCodeWatcher());
        verify_code_view.setClickable(false);
        go_next.setOnClickListener(this);
        verify_code_view.setOnClickListener(this);
        country_selector.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.country_selector) {
            Intent intent = new Intent(mActivity, CountrySelectorActivity.class);
            // Passes the activity's full country list to the selector; the chosen country comes
            // back in onActivityResult under request code 110.
            intent.putParcelableArrayListExtra("countryParcelableList", mActivity.mCountryList);
            startActivityForResult(intent, 110);
        } else if (id == R.id.verify_code_view) {
            // Without a connection only a toast is shown, and the code view's status is left
            // unchanged.
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity, R.string.net_error);
                return;
            }
            // An empty phone number stops here with the inline phone error, before the view status
            // changes or any request is sent.
            if (!checkPhoneNumber()) {
                return;
            }
            // Status 3 is set before the request goes out; the callbacks then post 67, which sets
            // status 4, or 68, which sets status 5.
            verify_code_view.setStatus(3);
            final UserInfo userInfo = new UserInfo();
            userInfo.phoneNumber = phone_number.getText().toString().trim();
            CommUtils.hideKeyboard(phone_number);
            UserManager.getInstance().getRegisterVerifyCode(userInfo, new ICallBack() {
                @Override
                public void onSuccess(Object... args) {
                    sendMainHandlerMessage(67, 0);
                }

                @Override
                public void onFailed(Object... args) {
                    // The first failure argument becomes the message object, and case 68 logs it
                    // and then casts it to String for the dialog.
                    sendMainHandlerMessage(68, args[0]);
                }
            });
        } else if (id == R.id.go_next) {
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity, R.string.net_error);
                return;
            }
            // The checks short-circuit: when the phone check fails, the code check is skipped, so
            // only the phone error appears at that moment.
            if (!checkPhoneNumber() || !checkVerifyCode()) {
                return;
            }
            String phoneNumStr = phone_number.getText().toString();
            final UserInfo userInfo = new UserInfo();
            userInfo.phoneNumber = phoneNumStr;
            // checkVerifyCode has just set this flag, so it is true here whenever that check
            // passed.
            if (isVerifyCodeLengthOk) {
                String verificationCodeStr = verification_code.getText().toString();
                UserManager.register(userInfo, verificationCodeStr, new ICallBack() {
                    @Override
                    public void onSuccess(Object... args) {
                        // The local userInfo that carries the phone number travels as the message
                        // object into case 61.
                        sendMainHandlerMessage(61, userInfo);
                    }

                    @Override
                    public void onFailed(Object... args) {
                        sendMainHandlerMessage(62, args[0]);
                    }
                });
            }
        }
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 61:
                UserInfo user = (UserInfo) msg.obj;
                // Success takes two hops: 61 posts 63, and only case 63 moves the activity on to
                // its next step.
                sendMainHandlerMessage(63, user);
                break;
            case 63:
                mActivity.goNextStep();
                break;
            case 62:
                mActivity.showAttentionDialog(R.string.shop_reg_failed, (String) msg.obj);
                break;
            case 67:
                verify_code_view.setStatus(4);
                break;
            case 68:
                CommLog.e(TAG, "error code:" + msg.obj);
                // Shows the failure text inside the host's dialog, and then sets status 5 on the
                // code view.
                mActivity.showAttentionDialog(R.string.shop_sms_send_failed, (String) msg.obj);
                verify_code_view.setStatus(5);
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
            // Only an empty field and exactly 11 characters change the code view status; at 10 or
            // 12 characters, for example, the previous status stays.
            if (s.length() == 0) {
                verify_code_view.setStatus(1);
            } else if (s.length() == 11) {
                verify_code_view.setStatus(2);
            }
            // Any edit clears a visible phone error, undoing setErrorTextUI: the divider goes back
            // to grey, the text is hidden and its animation is cleared.
            if (tv_phone_error.getVisibility() == View.VISIBLE) {
                divider_phone.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stone_grey));
                tv_phone_error.setVisibility(View.GONE);
                tv_phone_error.clearAnimation();
            }
        }
    }

    //校验电话号码
    public boolean checkPhoneNumber() {
        String phoneNumStr = phone_number.getText().toString().trim();
        // Only emptiness after trimming is checked, so "   " is rejected while any non-empty text
        // passes whatever its length.
        if (phoneNumStr.isEmpty()) {
            setErrorTextUI(R.string.shop_phone_number_can_not_be_null, tv_phone_error, divider_phone);
            isPhoneNumOk = false;
        } else {
            isPhoneNumOk = true;
        }
        return isPhoneNumOk;
    }

    private class VerifyCodeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length is measured here without trimming, so four spaces set the flag to true, while
            // checkVerifyCode trims first and rejects them.
            if (s.length() < 4) {
                isVerifyCodeLengthOk = false;
            } else {
                isVerifyCodeLengthOk = true;
            }
            // The code-field error is cleared on any edit, in the same way as the phone watcher
            // clears the phone error.
            if (tv_sms_error.getVisibility() == View.VISIBLE) {
                divider_sms.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stone_grey));
                tv_sms_error.setVisibility(View.GONE);
                tv_sms_error.clearAnimation();
            }
        }
    }

    //校验验证码
    public boolean checkVerifyCode() {
        String verifyCodeStr = verification_code.getText().toString().trim();
        // Empty text after trimming is reported with its own message, separate from the too-short
        // case below.
        if (verifyCodeStr == null || verifyCodeStr.isEmpty()) {
            setErrorTextUI(R.string.shop_verification_code_not_null, tv_sms_error, divider_sms);
            isVerifyCodeLengthOk = false;
        } else {
            // Example: "123" gets the too-short error, while "1234" or anything longer passes.
            if (verifyCodeStr.length() < 4) {
                setErrorTextUI(R.string.shop_verification_code_too_short, tv_sms_error, divider_sms);
                isVerifyCodeLengthOk = false;
            } else {
                isVerifyCodeLengthOk = true;
            }
        }
        return isVerifyCodeLengthOk;
    }

    //设置分割线的颜色（红）、显示错误文案的TextView的文案和显示
    public void setErrorTextUI(@StringRes int resId, TextView errorText, View divider) {
        errorText.setText(resId);
        errorText.setVisibility(View.VISIBLE);
        // Attaches the shake animation to the error text; the watchers call clearAnimation when
        // they hide that text again.
        errorText.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.shake_slight));
        divider.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pale_red));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 110; any other pair leaves the
        // displayed country unchanged.
        if (requestCode == 110 && resultCode == 110) {
            CountryInfo countryInfo = data.getParcelableExtra("countryInfo");
            // Marks the chosen country as selected in the activity's list, so the selection is
            // carried along the next time the selector is opened.
            CountryInfo.setDataListSelect(mActivity.mCountryList, countryInfo.countryCode);
            tv_country.setText(countryInfo.iTACode);
            tv_country_name.setText(countryInfo.countryName);
        }
    }

    @Override
    public void onDestroy() {
        // Lets the code view release its own resources before the base fragment's teardown runs.
        verify_code_view.onDestroyRes();
        super.onDestroy();
    }
}
