/*
 * Hosts one single-field editor, chosen by the activity's mChannel, and turns a save tap into an
 * activity result. initView adds the matching fragment, and saveShopInfo reads the edited text
 * back from that fragment by its tag. For name and describe, the text goes into the activity's
 * shared mShopInfo. Message 70 then returns that object with callReload set, under result code
 * 119, and finishes. For box_name, the text is returned as boxName under result 119.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.StoreSetupItemActivity;
import com.mivivio.app.unit.fragment.BoxNameFragment;
import com.mivivio.app.unit.fragment.StoreCategoryFragment;
import com.mivivio.app.unit.fragment.StoreDescribeFragment;
import com.mivivio.app.unit.fragment.StoreNameFragment;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.base.BaseFragmentActivity;
import com.mivivio.mark.common.utils.ToastUtil;

public class StoreSetupItemController extends BaseController {

    private StoreSetupItemActivity mActivity;

    public StoreSetupItemController(BaseFragmentActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // Uses currFragAct, so the host must be a StoreSetupItemActivity built as a fragment
        // activity.
        mActivity = (StoreSetupItemActivity) currFragAct;

        initFragment();
    }

    @Override
    protected void initData() {

    }

    /**
     * The channel picks both the title and the fragment. The fragment tag matches the channel, and
     * saveShopInfo looks the fragment up by that tag. An unknown channel commits an empty
     * transaction; after recreation the restored fragment stays and nothing is added.
     */
    private void initFragment() {
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        int flag = -1;
        switch (mActivity.mChannel) {
            case "name":
                flag = 0;
				break;
            case "category":    //Shop category fragment
                flag = 1;
                break;
            case "describe":    //Shop description fragment
                flag = 2;
                break;
			case "box_name":
				flag = 3;
				break;
        }
        switch (flag) {
            case 0:
                mActivity.tv_title.setText(R.string.title_store_setup_name);
                StoreNameFragment nFrag = new StoreNameFragment();
                ft.add(R.id.rv_container, nFrag, "name");
                break;
            case 1:
                mActivity.tv_title.setText(R.string.title_store_setup_category);
                // The category editor hides the save button, so tap-driven saveShopInfo is never
                // reached for this channel.
                mActivity.tv_save.setVisibility(View.GONE);
                StoreCategoryFragment cFrag = new StoreCategoryFragment();
                ft.add(R.id.rv_container, cFrag, "category");
                break;
            case 2:
                mActivity.tv_title.setText(R.string.title_store_setup_describe);
                StoreDescribeFragment dFrag = new StoreDescribeFragment();
                ft.add(R.id.rv_container, dFrag,"describe");
                break;
			case 3:
				mActivity.tv_title.setText(R.string.box_name);
				BoxNameFragment bFrag = new BoxNameFragment();
				ft.add(R.id.rv_container, bFrag,"box_name");
				break;
        }
        // A fragment restored into the container on recreation is kept instead of adding another.
        if (mActivity.getSupportFragmentManager().findFragmentById(R.id.rv_container) == null) {
            ft.commit();
        }
    }

    @Override
    protected void initEventListener() {
        mActivity.tv_save.setOnClickListener(this);
        mActivity.iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back) {
            // Back only calls onBackPressed; no result is set here.
            mActivity.onBackPressed();
        } else if(id == R.id.tv_save) {
            saveShopInfo();
        }
    }

    /**
     * Reads the text from the fragment whose tag equals the channel and writes it into the
     * activity's state. It then posts 70 for every channel.
     */
    private void saveShopInfo() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        switch (mActivity.mChannel) {
            case "name":
				StoreNameFragment storeNameFragment = (StoreNameFragment) fm.findFragmentByTag("name");
                // Only the local copy changes here; the settings screen sends it to the server
                // when it sees callReload.
                mActivity.mShopInfo.name = storeNameFragment.et_store_name.getText().toString();
                break;
			case "box_name":
				BoxNameFragment boxNameFragment = (BoxNameFragment) fm.findFragmentByTag("box_name");
				mActivity.boxName = boxNameFragment.et_store_name.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("boxName", mActivity.boxName);
				// box_name hands its text back directly under result 119 and finishes.
				mActivity.setResult(119, intent);
				mActivity.finish();
                break;
            case "describe":
                StoreDescribeFragment storeDescribeFragment = (StoreDescribeFragment) fm.findFragmentByTag("describe");
                mActivity.mShopInfo.info = storeDescribeFragment.et_store_describe.getText().toString();
                break;
        }
        sendMainHandlerMessage(70, null);
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 70:    //update shop info
                Intent intent = new Intent();
                // callReload is always true on this path, so the settings screen always saves the
                // returned shop info.
                intent.putExtra("callReload", true);
                intent.putExtra("shopInfo", mActivity.mShopInfo);
                mActivity.setResult(119, intent);
                mActivity.finish();
                break;
            case 71:    //update shop info failed
                // Shows the save-failed toast and keeps the editor open.
                ToastUtil.makeText(mActivity, R.string.store_save_shop_info_failed);
                break;
        }
    }
}
