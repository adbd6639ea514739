/*
 * Loads an existing goods record into the shared goods edit screen and sends the edited record
 * back to the server. After setCurrentGoodsInfo sets the title and button, it asks the activity
 * for the goods config under code 104. When 104 brings a config, getGoodsInfo fetches the record
 * on a worker thread and posts 105. The 105 case checks the record and calls setDataToView, which
 * fills the views. The config has to arrive before the record because setDataToView looks up the
 * group name in it. submitGoodInfo posts mGoodsInfo and, on success, returns its group id to the
 * caller.
 */
package com.mivivio.app.shop.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsTypeInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.NetManager;
import com.google.gson.Gson;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.Iterator;

public class GoodsInfoEditController extends GoodsInfoBaseController {

    /**
     * Defaults to true when the starting intent has no "isNotGoodsMoving" extra.
     */
    private boolean isNotGoodsMoving = true;

    public GoodsInfoEditController(BaseActivity act) {
        super(act);

        isNotGoodsMoving = mActivity.getIntent().getBooleanExtra("isNotGoodsMoving", true);
    }

    @Override
    protected void setCurrentGoodsInfo() {
        mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.edit_manage_goods));
        mActivity.tv_goods_send.setText(mActivity.getResources().getString(R.string.up));
        // 104 is the same code handled in processMainHandleMessage, where msg.obj is read as the
        // GoodsConfigInfo.
        mActivity.initConfigData(104);
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 104://分组请求成功
                // Kept in the field because setDataToView later resolves the group name against
                // this config.
                goodsConfigInfo = (GoodsConfigInfo) msg.obj;
                if (goodsConfigInfo == null) {
                    showToastOnUiThread(mActivity, R.string.init_goods_fail);
                    mActivity.finish();
                } else {
                    getGoodsInfo();
                }
                break;
            case 105://获取食品详情成功
                // Message 105 carries no object. The record comes from the mGoodsInfo field set in
                // getGoodsInfo, and a record with no categoryId closes the screen.
                if (TextUtils.isEmpty(mGoodsInfo.categoryId)) {
                    showToastOnUiThread(mActivity, R.string.init_goods_fail);
                    mActivity.finish();
                } else {
                    setDataToView();
                }
                break;

        }

    }

    private void getGoodsInfo() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. The record is stored in the shared field before 105 is
                // posted, so the handler can read it.
                mGoodsInfo = GoodsManager.getGoodsInfo(mActivity.shopId, mActivity.goodsId);
                if (mGoodsInfo == null) {
                    showToastOnUiThread(mActivity, R.string.init_goods_fail);
                    mActivity.finish();
                } else
                    sendMainHandlerMessage(105, null);
            }
        });
    }

    @Override
    protected void setDataToView() {
        mActivity.dismissLoadDialog();

        mActivity.et_goods_name.setText(mGoodsInfo.name);
        mActivity.goodsGroupId = mGoodsInfo.classification;
        // getGroupIndex turns the classification id into a display name, which is an empty string
        // when no group matches.
        mActivity.alreadyAddGroup(mActivity.tv_goods_group, getGroupIndex(goodsConfigInfo, mGoodsInfo.classification));

        // Plain option rows are used only when neither the record nor the activity has a type.
        // Otherwise goodstype is parsed as JSON and the table layout is shown with the model
        // number.
        if (TextUtils.isEmpty(mGoodsInfo.goodstype) && TextUtils.isEmpty(mActivity.type)) {
            mActivity.layout_goods_type.setVisibility(View.VISIBLE);
            mActivity.layout_goods_type_table.setVisibility(View.GONE);

            for (GoodsInfo.goodsOption op : mGoodsInfo.typeList
                    ) {
                addGoodIdView(op.option_id, op.typeName, op.price, op.stock);
            }
        } else {
            GoodsTypeInfo goodsType = new com.google.gson.Gson().fromJson(mGoodsInfo.goodstype, GoodsTypeInfo.class);
            // type and subType are overwritten only when parsing produced an object, so values
            // already on the activity survive.
            if (goodsType != null) {
                mActivity.type = goodsType.type;
                mActivity.subType = goodsType.subtype;
            }

            mActivity.layout_goods_type.setVisibility(View.GONE);
            mActivity.layout_goods_type_table.setVisibility(View.VISIBLE);

            mActivity.et_goods_model_number.setText(mGoodsInfo.model);

            mActivity.alreadyAddTable(mGoodsInfo.typeList);
            // The activity holds a reference to the record's own list, not a separate one.
            mActivity.typeList = mGoodsInfo.typeList;
        }

        mActivity.goodsDetails = mGoodsInfo.getDetailList();
        mActivity.alreadyAddGraphicDes(mActivity.goodsDetails);

        //添加图片列表
        FileInfo fileInfo;
        ImageItem imageItem;
        // Each stored image becomes an ImageItem that carries only its path. The items are
        // appended to selImageList, which is not cleared first, and the adapter is then given the
        // whole list.
        for (Iterator<FileInfo> it = mGoodsInfo.getImageList().iterator(); it.hasNext(); ) {
            fileInfo = it.next();
            imageItem = new ImageItem();
            imageItem.path = fileInfo.getPathFilename();
            mActivity.selImageList.add(imageItem);
        }

        mActivity.adapter.setImages(mActivity.selImageList);

    }

    /**
     * 获取分组名称
     */
    private String getGroupIndex(GoodsConfigInfo goodsConfigInfo, String id) {
        // Returns a name, not an index: the name of the first group whose tier_id equals id, or an
        // empty string when none matches.
        String name = "";
        for (GoodsConfigInfo.groupInfo group : goodsConfigInfo.getGroupInfos()
                ) {
            if (group.tier_id.equals(id)) {
                name = group.name;
                break;
            }
        }
        return name;
    }


    @Override
    protected void submitGoodInfo() {
        // On success the record's classification goes back as "groupId" with RESULT_OK before the
        // screen closes. A server error message is shown as is, and any other failure shows a
        // generic save-failed toast.
        GoodsManager.editGoods(mGoodsInfo, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                showToastOnUiThread(mActivity, R.string.save_success);

                Intent intent = new Intent();
                intent.putExtra("groupId", mGoodsInfo.classification);
                mActivity.setResult(Activity.RESULT_OK, intent);

                mActivity.finish();
            }

            @Override
            public void onResponseError(String msg) {
                showToastOnUiThread(mActivity, msg);
            }

            @Override
            public void onFail() {
                showToastOnUiThread(mActivity, R.string.save_fail);
            }
        });
    }
}
