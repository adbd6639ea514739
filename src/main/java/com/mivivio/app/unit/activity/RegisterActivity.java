/*
 * Runs a two-step registration inside fragment_container: RegisterFragment first, then
 * SetPasswordFragment after goNextStep. The country list is parsed when the activity is created
 * and passed to CountryInfo.setDataListSelect with the device locale's country code. mFragment
 * tracks the current step, and onBackPressed reads it. On the password step, back shows an
 * attention dialog instead of leaving.
 */
package com.mivivio.app.unit.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.entity.CountryInfo;
import com.mivivio.app.unit.fragment.RegisterFragment;
import com.mivivio.app.unit.fragment.SetPasswordFragment;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseFragment;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity {

    public MaterialDialog materialDialog;
    public ArrayList<CountryInfo> mCountryList;
    private BaseFragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.shop_title_registration));
        initView();
        initCountryList();
        initFragment();
    }

    private void initView() {


    }

    private void initCountryList() {
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        // The country code comes from the configuration locale, not from any user input.
        String country = configuration.locale.getCountry();
        mCountryList = CountryInfo.parseDataJson(this);
        CountryInfo.setDataListSelect(mCountryList, country);
    }

    private void initFragment() {
        // After recreation, the fragment manager restores the fragment that was in the container.
        // Reusing it avoids adding a second one on top.
        mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mFragment != null) {
            return;
        }
        mFragment = new RegisterFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.add(R.id.fragment_container, mFragment);
        fragmentTransaction.commit();
    }

    public void goNextStep() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The switch happens only from the register step. A call on the password step begins a
        // transaction but commits nothing.
        if (mFragment instanceof RegisterFragment) {
            mFragment = new SetPasswordFragment();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            fragmentTransaction.replace(R.id.fragment_container, mFragment);
            // commitAllowingStateLoss lets the switch go through even after state is saved, where
            // commit() would throw IllegalStateException.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * resId is formatted with formatText as its argument. onBackPressed passes null.
     */
    public void showAttentionDialog(int resId, String formatText) {
        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.attention)
                .content(getResources().getString(resId, formatText))
                .positiveText(getResources().getString(R.string.shop_got_it))
                .positiveColor(ContextCompat.getColor(RegisterActivity.this, R.color.alice_blue))
                .show();
    }

    public void dismissAttentionDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            // The reference is cleared only when a showing dialog is dismissed.
            materialDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDownEvent;
        switch (keyCode) {
            // Back is routed to onBackPressed and always reported as handled.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                isKeyDownEvent = true;
                break;
            default:
                isKeyDownEvent = super.onKeyDown(keyCode, event);
        }

        return isKeyDownEvent;
    }

    @Override
    public void onBackPressed() {
        // On the password step, back keeps the user on the screen and shows the setup-password
        // notice.
        if (mFragment instanceof SetPasswordFragment) {
            showAttentionDialog(R.string.store_please_setup_password, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty body: focus changes are not passed on to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
