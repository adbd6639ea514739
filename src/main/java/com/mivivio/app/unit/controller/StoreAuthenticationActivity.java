/*
 * Builds the store authentication screen: the layout, the toolbar and its title, and the public
 * error view. All other behaviour belongs to StoreAuthenticationController. The result returned to
 * the caller depends only on the public flag isCommitSuccess, which finish reads.
 */
package com.mivivio.app.unit.controller;

import android.os.Bundle;
import android.view.View;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.base.BaseActivity;

/**
 * 店铺认证：StoreAuthenticationController 按店铺的认证状态在 fragment_container 里放入身份证上传页
 * （IDCardAuthFragment）或审核中页（IDCardAuthExamineFragment）；加载失败时点 error 重试。
 * 提交成功后返回 213，店铺设置页据此重新加载店铺信息。
 */
public class StoreAuthenticationActivity extends BaseActivity {

    public View error;
    /**
     * While this flag is false, finish sets no result, so the caller gets the activity's default
     * result.
     */
    public boolean isCommitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_authentication);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_store_authentication));
        error = findViewById(R.id.error);
        // Created last, after the layout and the error view exist.
        baseController = new StoreAuthenticationController(this);
    }

    @Override
    public void finish() {
        // Setting the result inside finish covers every way out, the back button included, because
        // it runs before super.finish.
        if (isCommitSuccess) {
            setResult(213);
        }
        super.finish();
    }
}
