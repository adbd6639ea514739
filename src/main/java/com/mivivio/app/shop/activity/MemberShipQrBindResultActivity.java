/*
 * A fixed result screen that reads nothing from its intent: it inflates the layout, sets up the
 * toolbar and wires a single click target.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.base.BaseActivity;

/**
 * 二维码绑定成功页：MemberShipQrBindActivity 绑定新二维码后打开，"完成"关闭本页。
 */
public class MemberShipQrBindResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_membership_qr_bind_result);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, "绑定结果");
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_finish is registered with this listener, so this is the only case that acts;
        // finish() returns to the activity below in the task.
        switch (v.getId()) {
            case R.id.tv_finish:
                finish();
                break;
        }
    }
}
