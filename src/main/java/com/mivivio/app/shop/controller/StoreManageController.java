/*
 * Handles the store-management screen: the back button and the store-template entry that opens the
 * template list for a result.
 */
package com.mivivio.app.shop.controller;

import android.content.Intent;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.StoreManageActivity;
import com.mivivio.app.shop.activity.StoreTemplatesActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;

public class StoreManageController extends BaseController {
    private StoreManageActivity mActivity;

    public StoreManageController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // initEventListener dereferences this cast field, so it relies on initView having run
        // first.
        mActivity = (StoreManageActivity) currAct;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mActivity.iv_back.setOnClickListener(this);
        mActivity.store_template.setOnClickListener(this);
        // store_authentication has no matching case in onClick, so its taps have no effect here.
        mActivity.store_authentication.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                mActivity.onBackPressed();
                break;
            case R.id.store_template:
                Intent intent = new Intent(mActivity, StoreTemplatesActivity.class);
                // The result comes back to the activity under request code 119.
                mActivity.startActivityForResult(intent, 119);
                break;
        }

    }
}
