/*
 * Sets up the store management screen: it binds the title, back icon and two entry rows, then
 * hands the activity to StoreManageController.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.StoreManageController;
import com.mivivio.mark.common.base.BaseActivity;

public class StoreManageActivity extends BaseActivity {


    /**
     * Public so the controller, which gets this activity, can use the views.
     */
    public LinearLayout store_template;
    public LinearLayout store_authentication;
    public ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_manage);
        initView();

        // Created after initView, so the public view fields are already bound when the controller
        // receives the activity.
        baseController = new StoreManageController(this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_store_manage);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        store_template = (LinearLayout) findViewById(R.id.store_template);
        store_authentication = (LinearLayout) findViewById(R.id.store_authentication);
    }
}
