/*
 * Shows the store template library screen. onCreate inflates the layout and binds the title, back
 * icon and list into public fields. It then creates a StoreTemplatesController with this activity,
 * after the views are bound, so the fields are already set when the controller is built.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.StoreTemplatesController;
import com.mivivio.mark.common.base.BaseActivity;

/**
 * 我的店铺-店铺模板库
 */

public class StoreTemplatesActivity extends BaseActivity {
    public TextView tv_title;
    public ImageView iv_back;
    public RecyclerView rv_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_templates);
        initView();
        baseController = new StoreTemplatesController(this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_store_templates);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_container = (RecyclerView) findViewById(R.id.rv_container);
        // Fixed size tells RecyclerView that adapter content changes never resize the list view
        // itself, so it can skip re-measuring on each change.
        rv_container.setHasFixedSize(true);
    }

}
