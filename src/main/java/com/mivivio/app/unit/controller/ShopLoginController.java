/*
 * Runs the shop login screen. It hosts either a password LoginFragment or an SMS LoginSMSFragment
 * in fragment_container, and tapping tv_sms_login switches between them while relabelling the link
 * to name the other mode. Login outcomes arrive as main-handler messages. Message 61 reads the
 * stored UserInfo and, if it has a uid, posts 63 through AsyncTaskUtils. Message 62 shows msg.obj
 * as a toast. Message 63 asks for permissions, opens the main action in a cleared task, finishes
 * this activity and shows a success toast.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ShopLoginActivity;
import com.mivivio.app.unit.fragment.LoginFragment;
import com.mivivio.app.unit.fragment.LoginSMSFragment;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

public class ShopLoginController extends BaseController {
    private ShopLoginActivity mActivity;
    /**
     * mFragment holds the fragment currently shown, and switchFragment uses its type to choose the
     * next one.
     */
    private Fragment mFragment;
    private LoginFragment loginFragment;
    private LoginSMSFragment loginSMSFragment;
    private TextView tv_sms_login;

    public ShopLoginController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (ShopLoginActivity) currAct;
        // initEventListener dereferences this view, so it must be found before listeners are
        // registered.
        tv_sms_login = (TextView) mActivity.findViewById(R.id.tv_sms_login);
        initFragment();
    }

    private void initFragment() {
        loginFragment = new LoginFragment();
        mFragment = loginFragment;
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The first fragment is added here. Later switches use replace, so the container holds
        // only one login fragment at a time.
        ft.add(R.id.fragment_container, mFragment);
        ft.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        tv_sms_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sms_login) {
            switchFragment();
        }
    }

    /**
     * Each tap flips the mode. Password mode changes to SMS and the link then reads phone-password
     * login; SMS mode changes back and the link reads SMS-verify login. The fragments are created
     * lazily and the same instances are reused on later switches.
     */
    private void switchFragment() {
        if (mFragment instanceof LoginFragment) {
            if (loginSMSFragment == null) {
                loginSMSFragment = new LoginSMSFragment();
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
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // replace removes the fragment currently in the container before showing mFragment.
        ft.replace(R.id.fragment_container, mFragment);
        ft.commit();
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 61:
                mActivity.dismissLoadingDialog();
                CommLog.d("login ok...");
                final UserInfo user = UserManager.getInstance().getUserInfo();
                // When the uid is null or empty, the method returns before 63 is posted. The
                // dialog is already dismissed, so the user stays on the login screen.
                if (user.uid == null || user.uid.isEmpty())
                    return;
                // Navigation is posted as a separate message 63 rather than run inside this case.
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendMainHandlerMessage(63, user);
                    }
                });
                break;
            case 62:
                mActivity.dismissLoadingDialog();
                // msg.obj must be non-null here, because its toString() becomes the toast text.
                ToastUtil.makeText(mActivity, msg.obj.toString());
                break;
            case 63:
                mActivity.go2GetPermission();

                // NEW_TASK together with CLEAR_TASK clears the existing back stack, so pressing
                // back from the main screen cannot return to login.
                Intent intent = new Intent();
                intent.setAction(BaseApplication.getMainAction());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent);
                mActivity.finish();

                // The toast is shown after finish() and still uses this activity as its context.
                ToastUtil.makeText(mActivity, R.string.shop_login_success);
                break;
            default:
                break;
        }
    }
}
