/*
 * Shows a store's settings screen and, when a matching presenter class can be loaded, a
 * full-screen dialog for editing two replenish-threshold numbers. onCreate binds the views,
 * attaches StoreSetupController, then builds StoreSetupPresenter by reflection and asks it to
 * configure the screen. The presenter drives the view through the IStoreSetupView callbacks below.
 * The dialog's text fields and +/- buttons keep their values in the presenter, and
 * changeShopInfoLevel copies those values into mShopInfo and the summary row. When isUpdateData is
 * true, leaving through the toolbar home button returns mShopInfo to the calling screen.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.StoreSetupController;
import com.mivivio.app.unit.interfaceview.IStoreSetupView;
import com.mivivio.app.unit.presenter.StoreSetupPresenter;
import com.mivivio.app.unit.view.FullScreenDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.ShopInfo;

import java.lang.reflect.Constructor;

public class StoreSetupActivity extends BaseActivity implements IStoreSetupView, View.OnClickListener {
    /**
     * Row containers toggled by initViewBoxConf; each id looked up in initView must exist in
     * act_store_setup, or findViewById returns null and the later setVisibility calls throw.
     */
    public LinearLayout store_header_background, store_logo, store_name, store_address, store_category, store_wx, store_describe, ll_store_environment,
            store_authentication, store_replenish_threshold, ll_store_auth_info, layout_store_environment;
    public ImageView iv_back, iv_store_logo, iv_store_background;
    public TextView tv_store_logo, tv_store_name, tv_store_address, tv_store_category, tv_store_wx, tv_store_environment, tv_category_store_auth_info,
            tv_store_describe, tv_store_authentication, tv_store_registration_time, tv_category_store_base_info, tv_replenish_threshold;
    /**
     * When true, the toolbar home button returns mShopInfo to the caller via setDataResult before
     * finishing.
     */
    public boolean isUpdateData = false;
    /**
     * Stays null if the reflective construction in onCreate fails; showReplenishThresholdDialog
     * checks for that and then does nothing.
     */
    private StoreSetupPresenter boxPresenter;
    /**
     * The open threshold dialog. It is reset to null on dismiss, so each show builds a new
     * instance.
     */
    private FullScreenDialog mDialog;
    /**
     * The dialog setup and changeShopInfoLevel skip their mShopInfo work while this is null.
     */
    public ShopInfo mShopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store_setup);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_store_setup));
        // initView runs first so the view fields are set before the controller and presenter exist
        // and can call back into this activity.
        initView();
        baseController = new StoreSetupController(this);

        // The class name is the app's package name plus ".presenter.StoreSetupPresenter", so the
        // presenter is found only when the application id matches the Java package that holds it.
        // For example, an id of x.y looks up x.y.presenter.StoreSetupPresenter.
        String packageName = getPackageName();
        if (!packageName.equals("")) {
            try {
                Class<?> clazz = Class.forName(packageName.concat(".presenter.StoreSetupPresenter"));
                // Requires a public constructor taking IStoreSetupView; this activity is passed in
                // as that view.
                Constructor<?> constructor = clazz.getConstructor(IStoreSetupView.class);
                boxPresenter = (StoreSetupPresenter) constructor.newInstance(this);
                // Only reached after construction succeeds, so the screen is reconfigured only
                // when a presenter exists.
                boxPresenter.initViewBoxConf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        store_header_background = (LinearLayout) this.findViewById(R.id.store_header_background);
        store_logo = (LinearLayout) this.findViewById(R.id.store_logo);
        store_name = (LinearLayout) this.findViewById(R.id.store_name);
        store_address = (LinearLayout) this.findViewById(R.id.store_address);
        store_category = (LinearLayout) this.findViewById(R.id.store_category);
        store_wx = (LinearLayout) this.findViewById(R.id.store_wx);
        store_describe = (LinearLayout) this.findViewById(R.id.store_describe);
        ll_store_environment = (LinearLayout) this.findViewById(R.id.ll_store_environment);
        store_authentication = (LinearLayout) this.findViewById(R.id.store_authentication);
        store_replenish_threshold = (LinearLayout) this.findViewById(R.id.store_replenish_threshold);
        ll_store_auth_info = (LinearLayout) this.findViewById(R.id.ll_store_auth_info);
        layout_store_environment = (LinearLayout) this.findViewById(R.id.layout_store_environment);

        tv_store_logo = (TextView) this.findViewById(R.id.tv_store_logo);
        tv_store_name = (TextView) this.findViewById(R.id.tv_store_name);
        tv_store_address = (TextView) this.findViewById(R.id.tv_store_address);
        tv_store_category = (TextView) this.findViewById(R.id.tv_store_category);
        tv_store_wx = (TextView) this.findViewById(R.id.tv_store_wx);
        tv_store_environment = (TextView) this.findViewById(R.id.tv_store_environment);
        tv_store_describe = (TextView) this.findViewById(R.id.tv_store_describe);
        tv_store_authentication = (TextView) this.findViewById(R.id.tv_store_authentication);
        tv_store_registration_time = (TextView) this.findViewById(R.id.tv_store_registration_time);

        tv_category_store_base_info = (TextView) findViewById(R.id.tv_category_store_base_info);
        tv_category_store_auth_info = (TextView) findViewById(R.id.tv_category_store_auth_info);
        tv_replenish_threshold = (TextView) findViewById(R.id.tv_replenish_threshold);

        iv_store_logo = (ImageView) this.findViewById(R.id.iv_store_logo);
        iv_store_background = (ImageView) this.findViewById(R.id.iv_store_background);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Without the flag the screen closes without setting a result here.
                if (isUpdateData) {
                    setDataResult();
                }
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //将结果值写在intent里，在onActivityResult()获取
    public void setDataResult() {
        Intent intent = new Intent();
        // mShopInfo goes under the "shopInfo" key, the same key StoreSetupItemActivity reads with
        // getSerializableExtra.
        intent.putExtra("shopInfo", mShopInfo);
        intent.setAction("com.store.load.SHOPINFO");
        // The result code is fixed and the action string is set as well, so a receiver can match
        // on either.
        setResult(0xD5, intent);//结果吗始终是0xD5
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the threshold dialog layout; initThresholdView registers this
        // activity as their listener.
        int clickedId = v.getId();
        if (clickedId == R.id.tv_cancel) {
            dismissReplenishThresholdDialog();
        } else if (clickedId == R.id.tv_confirm) {
            // Confirm hands saving to the presenter; the dialog is not dismissed at this point.
            boxPresenter.setShopBoxLevelSetting();
        }
    }

    @Override
    public void showReplenishThresholdDialog() {
        // Without a presenter the dialog's fields would have nowhere to store values, so nothing
        // is shown.
        if (boxPresenter != null) {
            // Closing a still-open dialog first keeps mDialog pointing at the only visible
            // instance.
            dismissReplenishThresholdDialog();
            View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_replenish_threshold, null);
            initThresholdView(view);
            mDialog = new FullScreenDialog(this);
            mDialog.setInterruptKeyEvent(false);
            mDialog.showMatchWidth(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDialog.setContentView(view);
        }
    }

    /**
     * 设置补货阈值弹窗的view
     *
     * @param view
     */
    private void initThresholdView(View view) {
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        // layout_price and layout_variety reuse the same child ids (tv_orders, tv_orders_add,
        // tv_orders_reduce), so each lookup is scoped to its container rather than to the whole
        // dialog view.
        final LinearLayout layout_price = (LinearLayout) view.findViewById(R.id.layout_price);
        TextView tv_price_reduce = (TextView) layout_price.findViewById(R.id.tv_orders_reduce);
        final EditText tv_price_orders = (EditText) layout_price.findViewById(R.id.tv_orders);
        tv_price_orders.setFocusable(true);
        tv_price_orders.setFocusableInTouchMode(true);
        // Every edit, including the setText calls below, pushes the raw text to the presenter, so
        // it holds whatever the field shows, even an empty string.
        tv_price_orders.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boxPresenter.setLevelPrice(s.toString());
            }
        });

        TextView tv_price_add = (TextView) layout_price.findViewById(R.id.tv_orders_add);
        tv_price_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The presenter applies the +1 step, then the field is rewritten from its value.
                // That setText fires afterTextChanged, which stores the same text again.
                boxPresenter.setLevelPriceAddReduce(1);
                tv_price_orders.setText(boxPresenter.getLevelPrice());
            }
        });

        tv_price_reduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boxPresenter.setLevelPriceAddReduce(-1);
                tv_price_orders.setText(boxPresenter.getLevelPrice());
            }
        });

        final LinearLayout layout_variety = (LinearLayout) view.findViewById(R.id.layout_variety);
        TextView tv_variety_reduce = (TextView) layout_variety.findViewById(R.id.tv_orders_reduce);
        final EditText tv_variety_orders = (EditText) layout_variety.findViewById(R.id.tv_orders);
        tv_variety_orders.setFocusable(true);
        tv_variety_orders.setFocusableInTouchMode(true);
        tv_variety_orders.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boxPresenter.setLevelVariety(s.toString());
            }
        });

        TextView tv_variety_add = (TextView) layout_variety.findViewById(R.id.tv_orders_add);
        tv_variety_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boxPresenter.setLevelVarietyAddReduce(1);
                tv_variety_orders.setText(boxPresenter.getLevelVariety());
            }
        });

        tv_variety_reduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boxPresenter.setLevelVarietyAddReduce(-1);
                tv_variety_orders.setText(boxPresenter.getLevelVariety());
            }
        });

        // A missing goods_num or goods_price counts as "0". Stored values are parsed as double and
        // truncated, so "12.8" becomes "12". Text that is not a number makes Double.valueOf throw
        // NumberFormatException.
        if (mShopInfo != null) {
            String variety = mShopInfo.goods_num == null ? "0" : mShopInfo.goods_num;
            String price = mShopInfo.goods_price == null ? "0" : mShopInfo.goods_price;
            boxPresenter.setVarietyPrice("" + Double.valueOf(variety).intValue(), "" + Double.valueOf(price).intValue());
            // The fields are filled after the watchers are attached, so these values also pass
            // through setLevelPrice and setLevelVariety.
            tv_price_orders.setText(boxPresenter.getLevelPrice());
            tv_variety_orders.setText(boxPresenter.getLevelVariety());
        }
    }

    @Override
    public void dismissReplenishThresholdDialog() {
        // Does nothing when no dialog exists or it is already hidden; mDialog is cleared only
        // after an actual dismiss.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void initViewBoxConf() {
        // Shows only the replenish threshold row. It hides the category, description, auth-info,
        // environment and store_wx rows along with their section headers. The logo, name, address
        // and background rows keep the visibility the layout gives them.
        store_replenish_threshold.setVisibility(View.VISIBLE);
        tv_category_store_base_info.setVisibility(View.GONE);
        store_category.setVisibility(View.GONE);
        store_describe.setVisibility(View.GONE);
        tv_category_store_auth_info.setVisibility(View.GONE);
        ll_store_auth_info.setVisibility(View.GONE);
        layout_store_environment.setVisibility(View.GONE);
        store_wx.setVisibility(View.GONE);
    }

    @Override
    public void setLevelVarietyPriceView(String variety, String price) {
        // Only the price is truncated to an int, so "19.9" gives "19"; variety is shown as passed.
        // Both fill the format arguments of R.string.replenish_value.
        String text = getString(R.string.replenish_value, variety, "" + Double.valueOf(price).intValue());
        tv_replenish_threshold.setText(text);
    }

    @Override
    public void changeShopInfoLevel() {
        // Writes the presenter's current values into mShopInfo so a later setDataResult returns
        // them, then refreshes the summary row. Nothing happens while mShopInfo is null.
        if (mShopInfo != null) {
            mShopInfo.goods_num = boxPresenter.getLevelVariety();
            mShopInfo.goods_price = boxPresenter.getLevelPrice();
            setLevelVarietyPriceView(mShopInfo.goods_num, mShopInfo.goods_price);
        }
    }
}
