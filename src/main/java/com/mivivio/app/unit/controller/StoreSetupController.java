/*
 * Drives the shop settings screen: it loads the shop details on a worker thread, fills the
 * activity's labels and images from them, and routes each settings row to a picker or editor
 * activity. Results come back through onActivityResult, where the request code and result code
 * together pick the branch. Picked images and edited fields are written into the activity's
 * mShopInfo, and images and edits marked for reload are then sent to the server by save.
 * Background work reports to processMainHandleMessage by message code: 69 for loaded details, 70
 * and 71 for update success and failure, and INIT_CATEGORY for the category list. A successful
 * save sets isUpdateData, which makes back navigation leave through setDataResult.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ProfileCodeActivity;
import com.mivivio.app.unit.activity.StoreAddressActivity;
import com.mivivio.app.unit.activity.StoreEnvironmentActivity;
import com.mivivio.app.unit.activity.StoreSetupActivity;
import com.mivivio.app.unit.activity.StoreSetupItemActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ImageData;
import com.mivivio.mark.model.entity.ShopCategoryInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.CityManager;
import com.mivivio.mark.model.manager.ShopManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

public class StoreSetupController extends BaseController {

    /**
     * Message code for a category list that is ready to be matched against the shop's category_id.
     */
    private static final int INIT_CATEGORY = 198;

    private StoreSetupActivity mActivity;

    /**
     * The save progress dialog; only showLoadingDialog sets it and only dismissDialog clears it.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Target size in pixels for loaded images: 50dp converted by display density, so at density
     * 3.0 it is 150.
     */
    private float width;

    /**
     * Category list kept after the first non-null fetch in updateUI, so later reloads skip the
     * network call.
     */
    private ArrayList<ShopCategoryInfo> shopCategoryInfos;

    public StoreSetupController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (StoreSetupActivity) currAct;

        width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources().getDisplayMetrics());
        // Images from the shop info passed by the launching activity are shown at once, before the
        // fresh load from initData arrives.
        ShopInfo shopInfo = (ShopInfo) mActivity.getIntent().getSerializableExtra("shopInfo");
        if(shopInfo != null) {
            if(shopInfo.shoppic != null && !shopInfo.shoppic.equals("")) {
                updateUIImage(mActivity.iv_store_logo, shopInfo.shoppic);
            }
            if(shopInfo.background != null && !shopInfo.background.equals("")) {
                updateUIImage(mActivity.iv_store_background, shopInfo.background);
            }
        }
        initData();
    }

    @Override
    protected void initData() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ShopInfo shopInfo = ShopManager.shopDetail();
                // A null result leaves mShopInfo null, so check() blocks every row until a later
                // load succeeds.
                sendMainHandlerMessage(69, shopInfo);
            }
        });
    }

    @Override
    protected void initEventListener() {
        mActivity.store_header_background.setOnClickListener(this);
        mActivity.store_logo.setOnClickListener(this);
        mActivity.store_name.setOnClickListener(this);
        mActivity.store_address.setOnClickListener(this);
        mActivity.store_category.setOnClickListener(this);
        mActivity.store_describe.setOnClickListener(this);
        mActivity.store_authentication.setOnClickListener(this);
        mActivity.store_replenish_threshold.setOnClickListener(this);
        mActivity.store_wx.setOnClickListener(this);
        mActivity.ll_store_environment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // After a successful save or an address change, back goes through setDataResult instead of
        // a plain back press.
        if(id == R.id.iv_back) {
        	if (mActivity.isUpdateData) {
	            mActivity.setDataResult();
            } else {
            	mActivity.onBackPressed();
            }
        } else if(id == R.id.store_header_background) {
            if(check()) {
                // The background crop is the screen width by four-ninths of it; a 1080px-wide
                // screen gives 1080 by 480.
                int px = mActivity.getResources().getDisplayMetrics().widthPixels;
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);
                imagePicker.setOutPutX(px);
                imagePicker.setOutPutY(px * 4 / 9);
                imagePicker.setFocusWidth(px);
                imagePicker.setFocusHeight(px * 4 / 9);
                Intent intent = new Intent(mActivity, ImageGridActivity.class);
                // Request 213 is shared with the wx code screen; onActivityResult tells them apart
                // by the result code.
                mActivity.startActivityForResult(intent, 213);
            }
        } else if(id == R.id.store_logo) {
            if(check()) {
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setMultiMode(false);
                imagePicker.setCrop(true);
                // The logo is cropped to a square 800 by 800 output.
                imagePicker.setFocusWidth(800);
                imagePicker.setFocusHeight(800);
                imagePicker.setOutPutX(800);
                imagePicker.setOutPutY(800);
                Intent intent = new Intent(mActivity, ImageGridActivity.class);
                // Request 119 is also used by the name, category, describe and authentication
                // screens; only the picker's RESULT_CODE_ITEMS marks a logo result.
                mActivity.startActivityForResult(intent, 119);
            }
        } else if(id == R.id.store_name) {
            if(check()) {
                Intent intent = new Intent(mActivity, StoreSetupItemActivity.class);
                intent.putExtra("shopInfo", mActivity.mShopInfo);
                // The channel extra selects which single-field editor StoreSetupItemActivity
                // shows.
                intent.putExtra("channel", "name");
                mActivity.startActivityForResult(intent, 119);
            }
        } else if(id == R.id.store_address) {
            if(check()) {
                Intent intent = new Intent(mActivity, StoreAddressActivity.class);
                intent.putExtra("shopInfo", mActivity.mShopInfo);
                mActivity.startActivityForResult(intent, 63);
            }
        } else if(id == R.id.store_category) {
            if(check()) {
                Intent intent = new Intent(mActivity, StoreSetupItemActivity.class);
                intent.putExtra("shopInfo", mActivity.mShopInfo);
                intent.putExtra("channel", "category");
                mActivity.startActivityForResult(intent, 119);
            }
        } else if(id == R.id.store_describe) {
            if(check()) {
                Intent intent = new Intent(mActivity, StoreSetupItemActivity.class);
                intent.putExtra("shopInfo", mActivity.mShopInfo);
                intent.putExtra("channel", "describe");
                mActivity.startActivityForResult(intent, 119);
            }
        } else if(id == R.id.store_authentication) {
            if(check()) {
                // An auth of "1" only shows a toast; any other value, null included, opens the
                // authentication screen.
                if(mActivity.mShopInfo.auth != null && "1".equals(mActivity.mShopInfo.auth)) {
                    ToastUtil.makeText(mActivity, R.string.store_auth_authenticated);
                } else {
                    Intent intent = new Intent(mActivity, StoreAuthenticationActivity.class);
                    mActivity.startActivityForResult(intent, 119);
                }
            }
        } else if(id == R.id.store_replenish_threshold) {
            if(check()) {
                mActivity.showReplenishThresholdDialog();
            }
        } else if(id == R.id.store_wx) {
            if(check()) {
                Intent intent = new Intent(mActivity, ProfileCodeActivity.class);
                intent.putExtra("resid", R.string.store_wx);
                intent.putExtra("wxcode", mActivity.mShopInfo.wxcode);
                mActivity.startActivityForResult(intent, 213);
            }
        } else if (id == R.id.ll_store_environment) {
        	if(check()) {
        		Intent intent = new Intent(mActivity, StoreEnvironmentActivity.class);
		        intent.putExtra("picJson", mActivity.mShopInfo.showpic);
            	mActivity.startActivityForResult(intent, 110);
            }
		}
    }

    /**
     * Every row's click goes through this check. It returns false with a toast while shop info is
     * missing; otherwise it passes only when CommUtils.isCheckClickTime(1000) also returns true.
     */
    private boolean check() {
        boolean flag = false;
        if(checkHasShopInfo()) {
            ToastUtil.makeText(mActivity, R.string.store_shop_info_initialization);
        } else {
            if(CommUtils.isCheckClickTime(1000)) {
                flag = true;
            }
        }
        return flag;
    }

    private boolean checkHasShopInfo() {
        if(mActivity.mShopInfo == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logo picked: only the first selected item is used. It is shown at once and, if shop info
        // is loaded, saved to the server.
        if(requestCode == 119 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(images != null) {
                    ImageItem imageItem = images.get(0);
                    updateUIImage(mActivity.iv_store_logo, imageItem.path);
                    if(mActivity.mShopInfo != null) {
                        mActivity.mShopInfo.shoppic = imageItem.path;
                        save();
                    }
                }
            }
        } else if(requestCode == 213 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if(images != null) {
                    ImageItem imageItem = images.get(0);
                    // Background picked: same flow as the logo, with the path written into
                    // background.
                    updateUIImage(mActivity.iv_store_background, imageItem.path);

                    if(mActivity.mShopInfo != null) {
                        mActivity.mShopInfo.background = imageItem.path;
                        save();
                    }
                }
            }
        } else if (requestCode == 63 && resultCode == 63) {
        	// Address result (request and result both 63) replaces the whole shop info with the
        	// returned copy and marks data updated, without calling save.
        	String address = data.getStringExtra("address");
            mActivity.mShopInfo = (ShopInfo) data.getSerializableExtra("shopInfo");
			mActivity.tv_store_address.setText(address);
        	mActivity.isUpdateData = true;
        }  else if (requestCode == 119 && resultCode == 119 && data != null) {
            // callReload decides whether the edited copy is pushed to the server; without it the
            // local copy is only replaced.
            boolean callReload = data.getBooleanExtra("callReload", false);
            mActivity.mShopInfo = (ShopInfo) data.getSerializableExtra("shopInfo");
            if(callReload) {
                save();
            }
        } else if (requestCode == 119 && resultCode == 213){
        	// Result 213 for request 119 triggers a full reload of shop details from the server.
        	initData();
        } else if (requestCode == 213 && resultCode == 119 && data != null) {
        	String incode = data.getStringExtra("incode");
        	// The returned code is stored locally and shown on screen; nothing here sends it to
        	// the server.
        	mActivity.mShopInfo.wxcode = incode;
			setText();
		} else if (requestCode == 110 && resultCode == 119 && data != null) {
			String picJson = data.getStringExtra("picJson");
			// The picture JSON from the environment screen is kept locally, and only the shown
			// count is refreshed.
			mActivity.mShopInfo.showpic = picJson;
			setPicJsonSize();
        }
    }

    private void setText() {
        if(!TextUtils.isEmpty(mActivity.mShopInfo.wxcode)) {
            mActivity.tv_store_wx.setText(mActivity.mShopInfo.wxcode);
        }
    }

	/**
	 * Parses showpic as a JSON array of ImageData.Item and shows the count followed by 张, so three
	 * items give "3张". A null or empty showpic leaves the label unchanged.
	 */
	private void setPicJsonSize() {
		if (!TextUtils.isEmpty(mActivity.mShopInfo.showpic)) {
			Gson gson = new Gson();
			ArrayList<ImageData.Item> arrayList = gson.fromJson(mActivity.mShopInfo.showpic, new TypeToken<ArrayList<ImageData.Item>>(){}.getType());
			mActivity.tv_store_environment.setText(arrayList.size() + "张");
		}
	}

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 69:    //init shop info
                // Can set mShopInfo to null; updateUI then does nothing, but the dialog still
                // closes.
                mActivity.mShopInfo = (ShopInfo) msg.obj;
                updateUI();
                dismissDialog();
                break;
            case 70:    //update shop info
                ToastUtil.makeText(mActivity, R.string.save_success);
                // After a successful update the details are loaded again, and the save dialog
                // stays up until message 69 closes it.
                initData();
                break;
            case 71:    //update shop info failed
                dismissDialog();
                ToastUtil.makeText(mActivity, R.string.store_update_shop_info_failed);
                break;
            case INIT_CATEGORY:
                // Any exception here, such as from a null list, is caught, and the category label
                // stays as it was.
                try {
                    @SuppressWarnings("unchecked")ArrayList<ShopCategoryInfo> arrayList = (ArrayList<ShopCategoryInfo>) msg.obj;
                    String name;
                    // Each matching entry sets the label, so with duplicate ids the last one wins;
                    // no match leaves the label unchanged.
                    for(int i = 0;i<arrayList.size();i++){
                        if (mActivity.mShopInfo.category_id.equals(arrayList.get(i).category_id)) {
                            name=arrayList.get(i).name;
                            mActivity.tv_store_category.setText(name);
                        }
                    }
                }catch (Exception e){

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and returns true; other keys go to the base class.
        boolean flag = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	if (mActivity.isUpdateData) {
	            mActivity.setDataResult();
            } else {
	            mActivity.onBackPressed();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void updateUI() {
        if(mActivity.mShopInfo != null) {
            if (mActivity.mShopInfo.shoppic != null && !"".equals(mActivity.mShopInfo.shoppic)) {
                updateUIImage(mActivity.iv_store_logo, mActivity.mShopInfo.shoppic);
            }
            if (mActivity.mShopInfo.name != null && !"".equals(mActivity.mShopInfo.name)) {
                mActivity.tv_store_name.setText(mActivity.mShopInfo.name);
            }
            if (mActivity.mShopInfo.category_id != null && !"".equals(mActivity.mShopInfo.category_id)) {
                // A category_id of "0" shows the unselected text without fetching the category
                // list.
                if(mActivity.mShopInfo.category_id.equals("0")) {
                    mActivity.tv_store_category.setText(R.string.store_unselected);
                } else {
					if (shopCategoryInfos != null) {
						sendMainHandlerMessage(INIT_CATEGORY, shopCategoryInfos);
					} else {
						// First time only: fetches the list on a worker thread and stores it in
						// shopCategoryInfos before posting INIT_CATEGORY.
						AsyncTaskUtils.execute(new Runnable() {
							@Override
							public void run() {
								shopCategoryInfos = ShopManager.shopCagegoryConfig();
								sendMainHandlerMessage(INIT_CATEGORY, shopCategoryInfos);
							}
						});
					}
                }
            }
            if (mActivity.mShopInfo.info != null && !"".equals(mActivity.mShopInfo.info)) {
                mActivity.tv_store_describe.setText(mActivity.mShopInfo.info);
            }
            if(mActivity.mShopInfo.regdate != null && !"".equals(mActivity.mShopInfo.regdate)) {
                // regdate is reformatted by CommUtils.formatDate with the yyyy-MM-dd pattern.
                String date = CommUtils.formatDate(mActivity.mShopInfo.regdate, "yyyy-MM-dd");
                mActivity.tv_store_registration_time.setText(date);
            }
            // Same auth mapping as the authentication screen: "1", then "2", and anything else,
            // null included, falls to the last branch.
            if (mActivity.mShopInfo.auth != null && "1".equals(mActivity.mShopInfo.auth)) {
                mActivity.tv_store_authentication.setText(R.string.store_auth_authenticated);
            } else if(mActivity.mShopInfo.auth != null && "2".equals(mActivity.mShopInfo.auth)) {
            	mActivity.tv_store_authentication.setText(R.string.store_auth_examine);
            }else {
                mActivity.tv_store_authentication.setText(R.string.store_auth_unauthentic);
            }
            setText();
			setPicJsonSize();
            // A missing goods count or price is shown as "0".
            String num = mActivity.mShopInfo.goods_num == null ? "0" : mActivity.mShopInfo.goods_num;
            String price = mActivity.mShopInfo.goods_price == null ? "0" : mActivity.mShopInfo.goods_price;
            mActivity.setLevelVarietyPriceView(num, price);
            try {
				// The region text built from the three ids is put in front of the street address;
				// a NullPointerException leaves the address label unchanged.
				String address = CityManager.getAddress(mActivity,
						mActivity.mShopInfo.province_id,
						mActivity.mShopInfo.city_id,
						mActivity.mShopInfo.country_id);
				mActivity.tv_store_address.setText(address + mActivity.mShopInfo.address);
			} catch (NullPointerException e) {
			}
        }
    }

    /**
     * Shows the progress dialog, sends mShopInfo on a worker thread and reports 70 on success or
     * 71 on failure; isUpdateData is set only on success.
     */
    private void save() {
        showLoadingDialog(R.string.store_update_shop_info);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean flag = ShopManager.shopUpdate(mActivity.mShopInfo);
                if(flag) {
                	mActivity.isUpdateData = true;
                    sendMainHandlerMessage(70, null);
                } else {
                    sendMainHandlerMessage(71, null);
                }
            }
        });
    }

    private void dismissDialog() {
        // Clearing the field after dismissing lets the next showLoadingDialog start fresh; a
        // dialog that is not showing keeps its reference.
        if(mMaterialDialog != null && mMaterialDialog.isShowing()) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }

    /**
     * progress(true, 0) gives an indeterminate spinner; each call builds a new dialog and replaces
     * the field.
     */
    public void showLoadingDialog(int resId) {
        mMaterialDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.shop_please_wait_a_moment)
                .content(mActivity.getResources().getString(resId)).
                        progress(true, 0).show();
    }

    private void updateUIImage(ImageView imageView, String picUrl) {
        // Loads the image into the view with both target dimensions set to the pixel size held in
        // width.
        ImagePicker.getInstance().getImageLoader().displayImage(mActivity, picUrl, imageView, (int) width, (int) width);
    }
}
