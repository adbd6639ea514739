/*
 * Address editing screen for a store, or for a box when the isBox extra is true. It reads the
 * ShopInfo passed in the intent, binds the address rows and text fields to public fields, and then
 * builds StoreAddressController with the activity. Because the controller is created after
 * initView, every public view field and mShopInfo are already set when it is constructed.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.StoreAddressController;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.ShopInfo;

public class StoreAddressActivity extends BaseActivity {

    //顶部标题栏

    public TextView tv_title;
    public TextView tv_save;
    //顶部回退按钮
    public ImageView iv_back;
    //地址内容
    public LinearLayout address_province;
    public LinearLayout address_city;
    public LinearLayout address_area;
    public LinearLayout address_street;
    public LinearLayout address_details;
    public TextView tv_province;
    public TextView tv_city;
    public TextView tv_area;

    public EditText tv_street;
    public EditText tv_details;

    /**
     * Null when the launching intent carries no "shopInfo" extra.
     */
    public ShopInfo mShopInfo;

    /**
     * Picks the title text; it defaults to false when the extra is missing.
     */
    public boolean isBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_address);
        mShopInfo = (ShopInfo) getIntent().getSerializableExtra("shopInfo");
        isBox = getIntent().getBooleanExtra("isBox", false);
        initView();
        // The controller is created last, once the views and the intent data are in place.
        baseController = new StoreAddressController(this);


    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        // isBox is read from the intent before initView, so the title is chosen correctly.
        if (isBox) {
            tv_title.setText(R.string.title_box_address);
        } else {
            tv_title.setText(R.string.title_store_setup_address);
        }

        tv_save = (TextView) findViewById(R.id.tv_save);
        // The save action is made visible here, even though the layout may hide it.
        tv_save.setVisibility(View.VISIBLE);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        //address content
        address_province = (LinearLayout) findViewById(R.id.address_province);
        address_city = (LinearLayout) findViewById(R.id.address_city);

        address_area = (LinearLayout) findViewById(R.id.address_area);
        address_street = (LinearLayout) findViewById(R.id.address_street);
        address_details = (LinearLayout) findViewById(R.id.address_details);

        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_area = (TextView) findViewById(R.id.tv_area);

        tv_street = (EditText) findViewById(R.id.tv_street);
        tv_details = (EditText) findViewById(R.id.tv_details);
    }
}
