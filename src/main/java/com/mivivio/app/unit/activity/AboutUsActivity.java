/*
 * Builds the about screen. It loads the layout, sets up the toolbar with a title that embeds the
 * app name, and binds the row views to public fields. It then hands the activity to an
 * AboutUsController.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.AboutUsController;
import com.mivivio.mark.common.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    /**
     * 服务条款
     */
    public LinearLayout item_terms_of_service;
    /**
     * 隐私策略
     */
    public LinearLayout item_privacy_policy;
    /**
     * 官网
     */
    public LinearLayout item_website;
    /**
     * 官方群
     */
    public LinearLayout item_office_qq_group;
    /**
     * 帮助
     */
    public LinearLayout item_help;
    /**
     * 版本号
     */
    public TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        initToolbar(R.id.toolbar);
        // The title resource is a format string, and the app name string is passed in as its
        // argument.
        setToolbarTitle(R.id.toolbar_title,getResources().getString(R.string.title_about_us,getResources().getString(R.string.app_name)));
        initView();
        // initView runs first, so every view field is already assigned when the controller
        // receives this activity.
        baseController=new AboutUsController(this);
    }

    private void initView() {
        tv_version=(TextView)findViewById(R.id.tv_version);
        item_terms_of_service=(LinearLayout)findViewById(R.id.item_management_rules);
        item_privacy_policy=(LinearLayout)findViewById(R.id.item_privacy_policy);
        item_website=(LinearLayout)findViewById(R.id.item_website);
        item_office_qq_group=(LinearLayout)findViewById(R.id.item_office_qq_group);
        item_help=(LinearLayout)findViewById(R.id.item_help);
    }
}
