/*
 * Sets up a profile item editing screen with the store profile title and a visible save button in
 * the toolbar, then passes the activity to a ProfileItemController. userInfo is public and is not
 * assigned in this class.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.ProfileItemController;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.UserInfo;

public class ProfileItemActivity extends BaseActivity {

    public TextView tv_save;
    public UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile_item);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_store_profile));
        initView();
        baseController = new ProfileItemController(this);
    }

    private void initView() {

        // Bound before the controller is created in onCreate. No click listener is attached to it
        // in this class.
        tv_save = (TextView)findViewById(R.id.toolbar_black_save);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText(getResources().getString(R.string.graphic_des_save));

    }



}
