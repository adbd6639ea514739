/*
 * Configures the goods screen for adding a new product. It sets the add title and the "up" label
 * on the send button, starts a fresh shared GoodsInfo, and asks the activity for configuration
 * data under code 103. When that code returns through processMainHandleMessage, a null config ends
 * the screen with a toast; otherwise setDataToView picks manual option rows or the table layout
 * from mActivity.type. submitGoodInfo, reached from the base class's save, posts the goods and
 * closes the screen with the chosen group id on success.
 */
package com.mivivio.app.shop.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.NetManager;

public class GoodsInfoAddController extends GoodsInfoBaseController {

    public GoodsInfoAddController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void setCurrentGoodsInfo() {
        mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.add_manage_goods));
        mActivity.tv_goods_send.setText(mActivity.getResources().getString(R.string.up));
        mActivity.initConfigData(103);
        // Replacing the static GoodsInfo here keeps fields from an earlier editing session out of
        // the new product.
        mGoodsInfo = new GoodsInfo();
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 103:
                goodsConfigInfo = (GoodsConfigInfo) msg.obj;
                if (goodsConfigInfo == null) {
                    showToastOnUiThread(mActivity, R.string.init_goods_fail);
                    mActivity.finish();
                    return;
                }
                setDataToView();
                break;
        }
    }

    @Override
    protected void setDataToView() {
        mActivity.dismissLoadDialog();
        if (TextUtils.isEmpty(mActivity.type)) {
            mActivity.layout_goods_type.setVisibility(View.VISIBLE);
            mActivity.layout_goods_type_table.setVisibility(View.GONE);
            // With no type, the option list starts with one blank row, which addGoodIdView
            // collapses because its type text is empty.
            addGoodIdView("", "", "", "");
        } else {
            mActivity.layout_goods_type.setVisibility(View.GONE);
            mActivity.layout_goods_type_table.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void submitGoodInfo() {
        GoodsManager.addGoods(mGoodsInfo, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // showToastOnUiThread also dismisses the load dialog, so every outcome of the
                // request closes it.
                showToastOnUiThread(mActivity, R.string.save_success);
                Intent intent = new Intent();
                // The caller receives the group the product was saved into under "groupId".
                intent.putExtra("groupId", mGoodsInfo.classification);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }

            @Override
            public void onResponseError(String errorInfo) {
                showToastOnUiThread(mActivity, errorInfo);
            }

            @Override
            public void onFail() {
                showToastOnUiThread(mActivity, R.string.save_fail);
            }
        });
    }
}
