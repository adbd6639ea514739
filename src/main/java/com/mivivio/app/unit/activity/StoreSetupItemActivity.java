/*
 * Hosts the editor for a single store setting, chosen by the "channel" extra, and gives its
 * controller a save button, a back icon and a blocking progress dialog. onCreate reads all extras
 * before inflating the layout and creating StoreSetupItemController. The controller therefore
 * finds mChannel, boxName and mShopInfo already set.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.StoreSetupItemController;
import com.mivivio.mark.common.base.BaseFragmentActivity;
import com.mivivio.mark.model.entity.ShopInfo;

/**
 * 店铺设置item管理
 */

public class StoreSetupItemActivity extends BaseFragmentActivity {

    public ImageView iv_back;
    public TextView tv_save, tv_title;
    public ShopInfo mShopInfo;
    public String mChannel, boxName;
    public MaterialDialog materialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mChannel = getIntent().getStringExtra("channel");
        boxName = getIntent().getStringExtra("boxName");
        // A missing "channel" extra falls back to "name".
        if (mChannel == null) {
            mChannel = "name";
        }
        // Null when the caller passed no "shopInfo" extra.
        mShopInfo = (ShopInfo) getIntent().getSerializableExtra("shopInfo");
        setContentView(R.layout.act_store_setup_item);
        initView();
        baseController = new StoreSetupItemController(this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    public void showLoadingDialog(int resId) {
        // Shows an indeterminate spinner under a fixed wait title, with resId supplying the body
        // text. Each call replaces the reference to any earlier dialog.
        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.shop_please_wait_a_moment)
                .content(getResources().getString(resId))
                .progress(true, 0)
                .show();
    }

    public void dismissLoadingDialog() {
        // The reference is cleared only after a showing dialog is dismissed.
        if (null != materialDialog && materialDialog.isShowing()) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }
}
