/*
 * Shows the login screen as a pager with two tabs, a manager login fragment at index 0 and a
 * courier login fragment at index 1, and gives those fragments shared helpers for field checks,
 * error display and dialogs. After login, work moves through the main-thread handler in steps.
 * Message 0x3D fetches the permission list. A successful fetch arrives as 0x46, which stores the
 * list under the user's uid and then posts 0x3F. Message 0x3F opens the app's main action in a
 * fresh task and closes this screen. Any failure arrives as 0x3E. While a SetPasswordFragment
 * fills the fragment container, the back key is blocked.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.entity.CountryInfo;
import com.mivivio.app.unit.fragment.LoginAdminFragment;
import com.mivivio.app.unit.fragment.LoginUserFragment;
import com.mivivio.app.unit.fragment.SetPasswordFragment;
import com.mivivio.app.unit.view.NoScrollViewPager;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserAuthListInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.SettingManager;
import com.mivivio.mark.model.manager.UserManager;

import java.util.ArrayList;
import java.util.Vector;

//
// 店长登陆界面
//
public class ShopLoginActivity extends BaseActivity {
    /**
     * Tab fragments, in the same order as the titles in navList, so each title lines up with its
     * fragment.
     */
    private Vector<Fragment> mTabContents;
    /**
     * Country list whose selected entry setCountryUI updates; only initCountryList assigns it.
     */
    public ArrayList<CountryInfo> mCountryList;
    /**
     * Index of the selected tab. It is used as the first page at setup and then updated by the
     * indicator's page listener.
     */
    public int currentPositionPage = 0;
    /**
     * The loading and attention dialogs share this one reference. Showing a new dialog replaces
     * the reference, so dismissLoadingDialog can only reach the most recent one.
     */
    public MaterialDialog materialDialog;

    private TabViewPagerIndicator tab_indicator;
    private NoScrollViewPager tab_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_box_login);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.shop_title_login));

        // Must run before initDataView, because setting up the adapter uses tab_pager and
        // tab_indicator.
        initTabView();
        initDataView();
        String action = BaseApplication.getMainAction();
        // Swiping is on by default. Under any main action other than the box one, the tab strip is
        // hidden and swiping is turned off, so the user stays on the page chosen at setup (index
        // 0).
        tab_pager.setScroll(true);
        if (!action.equals("android.intent.action.box.MAIN")) {
            tab_indicator.setVisibility(View.GONE);
            tab_pager.setScroll(false);
        }
    }

    private void initDataView() {
        ArrayList<String> navList = new ArrayList<>();
        navList.add("店长登录");
        navList.add("配送员登录");
        initFragmentPagerAdapter(navList);
    }

    private void initTabView() {
        tab_indicator = (TabViewPagerIndicator) findViewById(R.id.tab_indicator);
        tab_pager = (NoScrollViewPager) findViewById(R.id.tab_pager);
    }


    /**
     * Builds the two fragments from the titles at index 0 and 1, so navList needs at least two
     * entries.
     */
    private void initFragmentPagerAdapter(ArrayList<String> navList) {
        mTabContents = new Vector<>();
        Vector<String> mDatas = new Vector<>();
        Fragment baseFragmentClean = LoginAdminFragment.newInstance(navList.get(0));
        Fragment baseFragmentDelivery = LoginUserFragment.newInstance(navList.get(1));
        mTabContents.add(baseFragmentClean);
        mTabContents.add(baseFragmentDelivery);
        mDatas.addAll(navList);

        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mainFragmentPagerAdapter.setTabContents(mTabContents);
        mainFragmentPagerAdapter.setDatas(mDatas);
        mainFragmentPagerAdapter.setNeedClear(true);
        tab_pager.setAdapter(mainFragmentPagerAdapter);
        // The indicator is bound to the pager before the listener is added, and page changes are
        // observed through the indicator rather than the pager.
        tab_indicator.setViewPager(tab_pager);
        tab_pager.setCurrentItem(currentPositionPage);
        tab_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                currentPositionPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads the country code from the current configuration locale and marks the matching entry as
     * selected in the freshly parsed country list.
     */
    private void initCountryList() {
        // 获取当前的国家编号
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        String countryCode = config.locale.getCountry();
        String languageCode = config.locale.getLanguage();
        String languageNative = config.locale.getDisplayLanguage();
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = config.getLocales();
        }
        // 在列表中更新国家的选择
        mCountryList = CountryInfo.parseDataJson(this);
        CountryInfo.setDataListSelect(mCountryList, countryCode);
    }

    /**
     * The only check is that the trimmed text is not empty; for example, "   " gives the
     * cannot-be-empty error. On failure the error message is shown and false is returned.
     */
    public boolean checkPhoneNumber(EditText phoneNumber, boolean isPhoneNumOk, TextView tvErrorPhone, View viewErrorPhone) {
        String strPhoneNumber = phoneNumber.getText().toString().trim();
        if (strPhoneNumber.isEmpty()) {
            setErrorTextUI(R.string.shop_phone_number_can_not_be_null, tvErrorPhone, viewErrorPhone);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and the first failure wins, so only one message is shown. The order is:
     * empty after trim, then a character rejected by CommUtils.isHasChar, then a length outside 6
     * to 32 inclusive. For example, "abc12" (5 characters) fails the length check.
     */
    public boolean checkPassword(EditText password, boolean isPasswordOk, TextView tvErrorPassword, View viewErrorPassword) {
        String strPassword = password.getText().toString().trim();
        if (strPassword.isEmpty()) {
            setErrorTextUI(R.string.shop_password_can_not_be_null, tvErrorPassword, viewErrorPassword);
            return false;
        } else if (CommUtils.isHasChar(strPassword)) {
            setErrorTextUI(R.string.shop_password_can_not_include_ch_char, tvErrorPassword, viewErrorPassword);
            return false;
        } else if (strPassword.length() < 6 || strPassword.length() > 32) {
            setErrorTextUI(R.string.shop_password_length_limit, tvErrorPassword, viewErrorPassword);
            return false;
        }
        return true;
    }

    /**
     * Shows the message with a slight shake and turns the paired view pale red. This method never
     * hides the message again.
     */
    public void setErrorTextUI(@StringRes int text, TextView tvErrorText, View viewErrorText) {
        tvErrorText.setText(text);
        tvErrorText.setVisibility(View.VISIBLE);
        tvErrorText.setAnimation(AnimationUtils.loadAnimation(ShopLoginActivity.this, R.anim.shake_slight));
        viewErrorText.setBackgroundColor(ContextCompat.getColor(ShopLoginActivity.this, R.color.pale_red));
    }

    /**
     * progress(true, 0) makes the spinner indeterminate; waitText is a string resource id for the
     * body.
     */
    public void showLoadingDialog(int waitText) {
        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.shop_please_wait_a_moment)
                .content(getResources().getString(waitText))
                .progress(true, 0)
                .show();
    }

    /**
     * been is passed as a format argument to the content string; onBackPressed passes null here.
     */
    public void showAttentionDialog(int content, String been) {
        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.attention)
                .content(getResources().getString(content, been))
                .positiveText(getResources().getString(R.string.shop_got_it))
                .positiveColor(ContextCompat.getColor(this, R.color.alice_blue))
                .show();
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is no longer
     * showing stays referenced.
     */
    public void dismissLoadingDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    /**
     * Marks item as selected in mCountryList by its country code, then shows its code and name in
     * the two given views.
     */
    public void setCountryUI(CountryInfo item, TextView tvITACode, TextView tvCountryName) {
        // 更新列表中的选中
        CountryInfo.setDataListSelect(mCountryList, item.countryCode);
        // 更新
        tvITACode.setText(item.iTACode);
        tvCountryName.setText(item.countryName);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // While the password-setup fragment is shown, leaving is blocked and a prompt to set the
        // password appears instead.
        if (fragment instanceof SetPasswordFragment) {
            showAttentionDialog(R.string.store_please_setup_password, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through onBackPressed and consumes it, so the key gets the
        // same password-setup guard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


    public void go2GetPermission() {
        // On success the permission result goes to the main thread as message 0x46; errors and
        // failures go as message 0x3E, which closes the loading dialog and shows the message.
        SettingManager.userauthInfo(new NetManager.IApiRequestCallback() {

            @Override
            public void onSuccess(Object result) {
                sendMainHandlerMessage(0x46, result);
            }

            @Override
            public void onResponseError(String error) {
                // String.valueOf turns a null error into the text "null", so the 0x3E handler's
                // msg.obj.toString() always has an object to call.
                sendMainHandlerMessage(0x3E, String.valueOf(error));
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(0x3E, "网络请求失败");
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        // Base handling runs first, then this screen's message codes.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 0x3D:
                go2GetPermission();
                break;
            case 0x3E:
                // Closes any loading dialog before the error text is shown as a toast.
                dismissLoadingDialog();
                ToastUtil.makeText(this, msg.obj.toString());
                break;
            case 0x3F:
                Intent intent = new Intent();
                String mainAction = BaseApplication.getMainAction();
                intent.setAction(mainAction);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so pressing back
                // from the main screen cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                ToastUtil.makeText(this, R.string.shop_login_success);
                break;
            case 0x46:
                ArrayList<String> items = ((UserAuthListInfo) msg.obj).items;
                // The preference key joins the uid and a suffix; uid "42" gives
                // "42_permission_data". The value is the list's toString form, for example "[a,
                // b]".
                String authKey = UserManager.getInstance().getUserInfo().uid + "_permission_data";
                CommUtils.savePreference(authKey, items.toString());
                dismissLoadingDialog();
                CommLog.d("login ok...");
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // The main screen opens only when the uid is present and non-empty; otherwise the
                // dialog is closed and the user stays on this screen.
                if (userInfo.uid != null && !userInfo.uid.isEmpty()) {
                    sendMainHandlerMessage(0x3F, userInfo);
                }
                break;
        }
    }
}
