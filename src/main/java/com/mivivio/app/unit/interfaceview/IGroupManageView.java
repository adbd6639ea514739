/*
 * Defines the view callbacks for managing goods groups: delete and add/rename dialogs, their
 * results, config data and returning a chosen group.
 */
package com.mivivio.app.unit.interfaceview;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.GoodsConfigInfo;

/**
 * 商品分组接口
 **/

public interface IGroupManageView extends IBaseView {
    void showDeleteDialog(String tier_id);
    void deleteGroupFailed();
    void deleteGroupSuccess();
    void dismissGroupDialog();
    /**
     * isNew tells the view whether to create a group or rename the one given by tier_id and
     * groupName.
     */
    void showAddGroupDialog(boolean isNew, String tier_id, String groupName);
    void addGroupFailed();
    void addGoodsGroupSuccess();
    void provideConfigData(GoodsConfigInfo info);
    void toBackGoodsGroupInfo(GoodsConfigInfo.groupInfo info);
}
