/*
 * Hosts the shop login and switches between password LoginFragment and LoginSMSFragment inside the
 * activity's fragment_container. tv_sms_login acts as the toggle and its text offers the mode not
 * shown. contentKey comes from newInstance and survives recreation through the saved-state bundle.
 * When the view is created, a child already restored into the container is reused; otherwise a new
 * LoginFragment is added.
 */
package com.mivivio.app.unit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ShopLoginActivity;
import com.mivivio.mark.common.base.BaseFragment;

public class LoginAdminFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key used both to save and to restore contentKey.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private ShopLoginActivity mActivity;
    private String contentKey;

    /**
     * The child currently shown in the container; switchFragment reads it to decide which way to
     * toggle.
     */
    private Fragment mFragment;
    private TextView tv_sms_login;
    private LoginFragment loginFragment;
    private LoginSMSFragment loginSMSFragment;

    public static LoginAdminFragment newInstance(String content) {
        LoginAdminFragment fragment = new LoginAdminFragment();
        if (fragment != null) {
            // Kept as a plain field rather than in arguments, so it survives recreation only
            // through onSaveInstanceState.
            fragment.contentKey = content;
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (ShopLoginActivity) getActivity();
        // Restores the value saved on recreation, replacing the null left by the framework's
        // no-argument constructor.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            contentKey = savedInstanceState.getString(KEY_CONTENT_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(KEY_CONTENT_KEY, contentKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_box_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initFragment();
    }

    private void initView(View view) {
        tv_sms_login = view.findViewById(R.id.tv_sms_login);
    }

    private void initListener() {
        tv_sms_login.setOnClickListener(this);
    }

    /**
     * add() is used here only when the container does not already hold a restored login fragment.
     */
    private void initFragment() {
        // Uses the activity's fragment manager because the container belongs to the activity's
        // layout; after recreation that manager has already restored the previous child.
        Fragment existing = mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (existing instanceof LoginFragment) {
            loginFragment = (LoginFragment) existing;
            mFragment = existing;
            return;
        } else if (existing instanceof LoginSMSFragment) {
            loginSMSFragment = (LoginSMSFragment) existing;
            mFragment = existing;
            // A restored SMS screen also resets the toggle so it keeps offering the password mode.
            tv_sms_login.setText(R.string.shop_phone_password_login);
            return;
        }
        loginFragment = new LoginFragment();
        mFragment = loginFragment;
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Only reached when the container is empty, so exactly one LoginFragment is added.
        fragmentTransaction.add(R.id.fragment_container, mFragment).commit();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_sms_login) {
            switchFragment();
        }
    }

    /**
     * For example, while LoginFragment is shown, LoginSMSFragment is created once for the
     * container and cached, and the toggle then offers password login; the next tap reverses this
     * and reuses the cached LoginFragment.
     */
    private void switchFragment() {
        if (mFragment instanceof LoginFragment) {
            if (loginSMSFragment == null) {
                loginSMSFragment = LoginSMSFragment.newInstance(R.id.fragment_container);
            }
            tv_sms_login.setText(R.string.shop_phone_password_login);
            mFragment = loginSMSFragment;
        } else if (mFragment instanceof LoginSMSFragment) {
            if (loginFragment == null) {
                loginFragment = new LoginFragment();
            }
            tv_sms_login.setText(R.string.shop_sms_verify_login);
            mFragment = loginFragment;
        }

        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // replace removes whichever child is in the container and shows mFragment.
        fragmentTransaction.replace(R.id.fragment_container, mFragment);
        // Plain commit throws IllegalStateException if called after the activity has saved its
        // state.
        fragmentTransaction.commit();
    }
}
