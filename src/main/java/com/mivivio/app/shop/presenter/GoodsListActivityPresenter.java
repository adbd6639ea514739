/*
 * Builds the goods groups to offer the goods list view from the goods config returned by
 * GoodsManager plus a fixed default group. getGroupListData does the work synchronously on the
 * calling thread, then posts the list and the caller's current group through the main handler,
 * where processMainHandleMessage unpacks them into privodeGroupInfo.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mivivio.app.shop.interfaceview.IGoodsListView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.manager.GoodsManager;

import java.util.ArrayList;

public class GoodsListActivityPresenter extends BasePresenter {
    public static final int GET_GOODS_GROUP_SUCCESS = 22201;
    private IGoodsListView iGoodsListView;

    public GoodsListActivityPresenter(IGoodsListView basePageManager) {
        super(basePageManager);
        iGoodsListView = basePageManager;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        iGoodsListView.dismissLoadDialog();
        switch (msg.what) {
            case GET_GOODS_GROUP_SUCCESS:
                Object[] object = (Object[]) msg.obj;
                // Element 0 is the group list and element 1 the goodsGroup string, matching the
                // array built in getGroupListData.
                ArrayList<GoodsConfigInfo.groupInfo> groupInfos = (ArrayList<GoodsConfigInfo.groupInfo>) object[0];
                iGoodsListView.privodeGroupInfo(groupInfos, (String) object[1]);
                break;
        }
    }

    public void getGroupListData(String goodsGroup) {
        ArrayList<GoodsConfigInfo.groupInfo> groupInfos = new ArrayList();
        GoodsConfigInfo goodsConfigInfo = GoodsManager.getGoodsConfig();
        if (goodsConfigInfo != null){
            for (GoodsConfigInfo.groupInfo groupInfo : goodsConfigInfo.getGroupInfos()) {
                // Groups with an empty or null name are dropped; a null config leaves only the
                // default group.
                if (!TextUtils.isEmpty(groupInfo.name)){
                    groupInfos.add(groupInfo);
                }
            }
        }
        GoodsConfigInfo newGoodsConfig = new GoodsConfigInfo();

        // groupInfo is an inner class, so an enclosing GoodsConfigInfo instance is needed to
        // create it.
        GoodsConfigInfo.groupInfo defaultGroup = newGoodsConfig.new groupInfo();
        defaultGroup.name = "未分类";
        defaultGroup.tier_id = "0";
        // The default group with tier_id 0 is always added last, e.g. config groups A and B give
        // [A, B, default].
        groupInfos.add(defaultGroup);
        // goodsGroup is passed through unchanged so the view receives it alongside the list.
        Object[] objects = {groupInfos, goodsGroup};
        sendMainHandlerMessage(GET_GOODS_GROUP_SUCCESS, objects);
    }
}
