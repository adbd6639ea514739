/*
 * Keeps the chosen province, city and district as ids, along with the lists that feed the picker
 * dialog; choosing a level clears every level below it. initView loads the full province and
 * district lists from CityManager once. initData replays the shop's saved ids through the same
 * select methods, so the screen opens on the stored choice. One dialog steps from province to city
 * to district through OnItemClick. save checks that the choice is complete and the text is
 * non-empty, writes the ids and text into mShopInfo, and posts 70 or 71 from
 * ShopManager.shopUpdate.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.StoreAddressActivity;
import com.mivivio.app.unit.adapter.AddressAdapter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;
import com.mivivio.mark.model.manager.CityManager;
import com.mivivio.mark.model.manager.ShopManager;

import java.util.ArrayList;

/**
 * 店铺地址：省/市/区在一个列表弹窗里逐级选择（AddressAdapter），街道和详细地址手填；
 * 保存时写入 mShopInfo 的 province_id/city_id/country_id/address 并提交，成功后以 63 返回
 * 地址文字和 shopInfo。
 */
public class StoreAddressController extends BaseController implements AddressAdapter.ItemClickListener {

    private StoreAddressActivity mActivity;
    /**
     * Loaded once in initView. It holds the province selection mark set by setProvinceSelection,
     * and cities are taken from it by province id.
     */
    private ArrayList<ProvinceInfo> mProvinceList;
    /**
     * Cities of the chosen province. It is replaced by selectProvince and stays empty until then.
     */
    private ArrayList<CityInfo> mCityList = new ArrayList<>();
    private ArrayList<AreaInfo> mAreaList;//全部区
    private ArrayList<AreaInfo> mAreaListUseful = new ArrayList<>();//所选市的区
    /**
     * An empty id means that level is not chosen. onClick and save test these to gate the next
     * level and the save.
     */
    private String mProvinceId = "", mCityId = "", mAreaId = "";
    private CommonDialog mDialog;
    /**
     * Rebuilt with each dialog; showList always writes to the adapter of the latest dialog.
     */
    private AddressAdapter mAdapter;

    public StoreAddressController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (StoreAddressActivity) currAct;
        mProvinceList = CityManager.getProvinceList(mActivity);
        mAreaList = CityManager.getAreaList(mActivity);
        initData();
    }

    @Override
    protected void initData() {
        if (mActivity.mShopInfo == null) {
            return;
        }
        // Each level is looked up only if the level above it resolved, because selectProvince and
        // selectCity fill mCityList and mAreaListUseful, which the next lookup searches. Example:
        // if the province id is found but the city id is not among that province's cities, city
        // and district stay blank.
        ProvinceInfo province = TextUtils.isEmpty(mActivity.mShopInfo.province_id) ? null
                : CityManager.getProvinceByProvinceId(mProvinceList, mActivity.mShopInfo.province_id);
        if (province != null) {
            selectProvince(province);
            CityInfo city = CityManager.getCityByCityId(mCityList, mActivity.mShopInfo.city_id);
            if (city != null) {
                selectCity(city);
                AreaInfo area = CityManager.getAreaByAreaId(mAreaListUseful, mActivity.mShopInfo.country_id);
                if (area != null) {
                    selectArea(area);
                }
            }
        }
        // Only the details field gets the stored address; the street field starts blank, while
        // save joins street and details.
        if (mActivity.mShopInfo.address != null) {
            mActivity.tv_details.setText(mActivity.mShopInfo.address);
        }
    }

    @Override
    protected void initEventListener() {
        mActivity.iv_back.setOnClickListener(this);
        mActivity.tv_save.setOnClickListener(this);
        mActivity.address_province.setOnClickListener(this);
        mActivity.address_city.setOnClickListener(this);
        mActivity.address_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            mActivity.finish();
        } else if (id == R.id.address_province) {
            // Provinces can always be picked; city and district require the level above to be
            // chosen first.
            showSelectDialog(AddressAdapter.PROVINCE);
        } else if (id == R.id.address_city) {
            if (TextUtils.isEmpty(mProvinceId)) {
                ToastUtil.makeText(mActivity, R.string.store_address_select_province);
            } else {
                showSelectDialog(AddressAdapter.CITY);
            }
        } else if (id == R.id.address_area) {
            if (TextUtils.isEmpty(mCityId)) {
                ToastUtil.makeText(mActivity, R.string.store_address_select_city);
            } else {
                showSelectDialog(AddressAdapter.AREA);
            }
        } else if (id == R.id.tv_save) {
            save();
        }
    }

    private void showSelectDialog(int type) {
        // A new dialog and adapter are built on each tap, and the adapter reports taps to this
        // controller's OnItemClick.
        mDialog = new CommonDialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.showDialog(R.layout.dialog_store_address);
        RecyclerView rv_address = (RecyclerView) mDialog.findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new AddressAdapter(mActivity);
        mAdapter.setOnItemClick(this);
        rv_address.setAdapter(mAdapter);
        showList(type);
    }

    /**
     * Only the adapter's list and cell type change, so one dialog steps through the levels in
     * place.
     */
    private void showList(int type) {
        switch (type) {
            case AddressAdapter.PROVINCE:
                mAdapter.setProvinceList(mProvinceList, type);
                break;
            case AddressAdapter.CITY:
                mAdapter.setCityList(mCityList, type);
                break;
            case AddressAdapter.AREA:
                mAdapter.setAreaList(mAreaListUseful, type);
                break;
        }
    }

    /**
     * 选了省就接着选市，选了市就接着选区；该市没有区或选完区则关闭弹窗
     */
    @Override
    public void OnItemClick(View view, int pos, int celltype) {
        switch (celltype) {
            case AddressAdapter.PROVINCE:
                // pos indexes the same list that showList gave the adapter for this cell type.
                selectProvince(mProvinceList.get(pos));
                showList(AddressAdapter.CITY);
                break;
            case AddressAdapter.CITY:
                selectCity(mCityList.get(pos));
                // A city with no districts ends the choice here, and save then accepts an empty
                // district id.
                if (mAreaListUseful.isEmpty()) {
                    dismissDialog();
                } else {
                    showList(AddressAdapter.AREA);
                }
                break;
            case AddressAdapter.AREA:
                selectArea(mAreaListUseful.get(pos));
                dismissDialog();
                break;
        }
    }

    private void selectProvince(ProvinceInfo province) {
        mProvinceId = province.id;
        mActivity.tv_province.setText(province.name);
        // The mark is stored inside mProvinceList, which lives for the whole screen, so it
        // outlasts the dialog.
        CityManager.setProvinceSelection(mProvinceList, province.id);
        mCityList = CityManager.getCityListByProvinceId(mProvinceList, province.id);
        // Changing the province clears the city and district, both ids and text, so no stale lower
        // choice survives.
        mCityId = "";
        mActivity.tv_city.setText("");
        mAreaListUseful = new ArrayList<>();
        mAreaId = "";
        mActivity.tv_area.setText("");
    }

    private void selectCity(CityInfo city) {
        mCityId = city.id;
        mActivity.tv_city.setText(city.name);
        CityManager.setCitySelection(mCityList, city.id);
        // Districts are filtered from the full list by city id. Clearing mAreaId stops a district
        // of the old city from surviving a city change.
        mAreaListUseful = CityManager.getAreaListByCityId(mAreaList, city.id);
        mAreaId = "";
        mActivity.tv_area.setText("");
    }

    private void selectArea(AreaInfo area) {
        mAreaId = area.id;
        mActivity.tv_area.setText(area.name);
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Cleared to null, so a later call after dismissal does nothing.
            mDialog = null;
        }
    }

    private void save() {
        // Street and details are joined with no separator, so "Road 5" and "Unit 2" are stored as
        // "Road 5Unit 2".
        String address = mActivity.tv_street.getText().toString().trim() + mActivity.tv_details.getText().toString().trim();
        // A city must be chosen, and a district is required only when that city has districts. A
        // chosen city implies a chosen province, because the city picker needs one.
        if (TextUtils.isEmpty(mCityId) || (!mAreaListUseful.isEmpty() && TextUtils.isEmpty(mAreaId))) {
            ToastUtil.makeText(mActivity, R.string.store_address_select_area);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.makeText(mActivity, R.string.store_address_input_details);
            return;
        }
        // mShopInfo is changed before the request, so after a failure it still holds the new
        // values while the screen stays open.
        mActivity.mShopInfo.province_id = mProvinceId;
        mActivity.mShopInfo.city_id = mCityId;
        mActivity.mShopInfo.country_id = mAreaId;
        mActivity.mShopInfo.address = address;
        mActivity.showLoadDialog(R.string.store_update_shop_info);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (ShopManager.shopUpdate(mActivity.mShopInfo)) {
                    sendMainHandlerMessage(70, null);
                } else {
                    sendMainHandlerMessage(71, null);
                }
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 70:    //update shop info
                mActivity.dismissLoadDialog();
                Intent intent = new Intent();
                // The returned address text joins the three shown names and the stored address
                // with no separators.
                intent.putExtra("address", mActivity.tv_province.getText().toString() + mActivity.tv_city.getText()
                        + mActivity.tv_area.getText() + mActivity.mShopInfo.address);
                intent.putExtra("shopInfo", mActivity.mShopInfo);
                mActivity.setResult(63, intent);
                mActivity.finish();
                break;
            case 71:    //update shop info failed
                mActivity.dismissLoadDialog();
                ToastUtil.makeText(mActivity, R.string.store_update_shop_info_failed);
                break;
        }
    }
}
