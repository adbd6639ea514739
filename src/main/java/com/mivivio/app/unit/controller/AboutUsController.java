/*
 * Fills the about page's version line and opens the legal, website and help links. initView takes
 * the current activity as an AboutUsActivity and reads its views directly, so those fields must
 * exist before it runs. onClick maps the clicked view id to a title string and a URL constant and
 * passes both to openWeb.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.view.View;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.AboutUsActivity;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;

/**
 * 关于我们：版本号，以及服务条款、隐私政策、官网、官方群、帮助各自在 WebViewActivity 中打开。
 */
public class AboutUsController extends BaseController {

    private AboutUsActivity mActivity;

    public AboutUsController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // The cast fails for any other activity type, so this controller works only with
        // AboutUsActivity.
        mActivity = (AboutUsActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        // The version name is inserted into the about_version format string.
        mActivity.tv_version.setText(mActivity.getResources().getString(R.string.about_version, CommUtils.getAppVersionName()));
    }

    @Override
    protected void initEventListener() {
        mActivity.item_terms_of_service.setOnClickListener(this);
        mActivity.item_privacy_policy.setOnClickListener(this);
        mActivity.item_website.setOnClickListener(this);
        mActivity.item_office_qq_group.setOnClickListener(this);
        mActivity.item_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_management_rules) {
            openWeb(R.string.about_terms_of_service, Const.COO_COO_STORE_RULES);
        } else if (id == R.id.item_privacy_policy) {
            openWeb(R.string.about_privacy_policy, Const.COO_COO_STORE_PRIVACY_POLICY);
        } else if (id == R.id.item_website) {
            openWeb(R.string.about_website, Const.COO_COO_STORE__OFFICIAL_WEBSITE);
        } else if (id == R.id.item_office_qq_group || id == R.id.item_help) {
            // No page of the group's own is named anywhere; it opens the help-and-feedback page.
            openWeb(id == R.id.item_help ? R.string.about_help : R.string.about_office_qq_group,
                    Const.COO_COO_STORE_HELP_FEEDBACK);
        }
    }

    /**
     * The title is resolved to text here, so WebViewActivity receives a string under
     * INTENT_DATA_TITLE rather than a resource id.
     */
    private void openWeb(int titleRes, String url) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra(Const.INTENT_DATA_TITLE, mActivity.getResources().getString(titleRes));
        intent.putExtra(Const.INTENT_DATA_URL, url);
        mActivity.startActivity(intent);
    }
}
