/*
 * Loads the shop's details on a worker thread behind a wait dialog. When the result comes back to
 * the main thread as message 69, it picks which identity-card authentication screen to put in the
 * fragment container. An auth value of "1" adds nothing, and "2" adds the examine fragment. Any
 * other value, null included, adds the authentication form with the shop info passed as an
 * argument. A null result leaves the error view as it is and shows a load-failure toast, and
 * tapping the error view loads again.
 */
package com.mivivio.app.unit.controller;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.fragment.IDCardAuthExamineFragment;
import com.mivivio.app.unit.fragment.IDCardAuthFragment;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.ShopManager;

public class StoreAuthenticationController extends BaseController {

    /**
     * Set in initView by casting currAct, so the hosting activity must be a
     * StoreAuthenticationActivity.
     */
    private StoreAuthenticationActivity mActivity;

    /**
     * Replaced by each load result, null included; initFragment passes whatever it holds to the
     * authentication form.
     */
    private ShopInfo mShopInfo = new ShopInfo();

    public StoreAuthenticationController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (StoreAuthenticationActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        mActivity.showLoadDialog(R.string.shop_please_wait_a_moment);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
            	//wait a second before requesting the shop details
				SystemClock.sleep(1000);
                ShopInfo shopInfo = ShopManager.shopDetail();
                // The result, possibly null, goes to the main thread, where
                // processMainHandleMessage handles what 69.
                sendMainHandlerMessage(69, shopInfo);
            }
        });
    }

    @Override
    protected void initEventListener() {
        mActivity.error.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ToastUtil.makeText(mActivity, "a oh, i'm refreshing");
        initData();
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 69:    //Shop info loaded
                mShopInfo = (ShopInfo) msg.obj;
                if(mShopInfo != null) {
                	mActivity.error.setVisibility(View.GONE);
                    // An auth of "1" needs no screen, so the container stays empty.
                    if (mShopInfo.auth != null && "1".equals(mShopInfo.auth)) {
                        //already authenticated, nothing to show

                    } else if (mShopInfo.auth != null && "2".equals(mShopInfo.auth)) {
						initFragment("examine");
                    } else {
                    	initFragment("auth");
                    }
                } else {
                	ToastUtil.makeText(mActivity,"网络出现异常，加载失败");
                }
                // Runs on both branches, so the dialog opened in initData closes whether the load
                // worked or not.
                mActivity.dismissLoadDialog();
                break;
        }
    }


    private void initFragment(String fragTag) {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Maps the tag to a case number; an unknown tag stays -1, adds no fragment and commits an
        // empty transaction.
        int flag = -1;
        switch (fragTag) {
            case "examine":
                flag = 0;
                break;
            case "auth":
                flag = 1;
                break;
        }
        switch (flag) {
            case 0:
                IDCardAuthExamineFragment idCardAuthExamineFragment = new IDCardAuthExamineFragment();
                // The tag passed in is reused as the fragment tag.
                ft.add(R.id.fragment_container, idCardAuthExamineFragment, fragTag);
                break;
            case 1:
                IDCardAuthFragment idCardAuthFragment = new IDCardAuthFragment();
                Bundle bundle = new Bundle();
                // The auth form gets the freshly loaded shop info through its arguments bundle.
                bundle.putSerializable("shopInfo", mShopInfo);
                idCardAuthFragment.setArguments(bundle);
                ft.add(R.id.fragment_container, idCardAuthFragment, fragTag);
                break;
        }
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, which can happen because this runs after an asynchronous load.
        ft.commitAllowingStateLoss();
    }
}
