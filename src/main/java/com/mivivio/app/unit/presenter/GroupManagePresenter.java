/*
 * Manages goods groups: list, add, rename and delete, plus forwarding dialog requests to an
 * IGroupManageView. Network work calls GoodsManager inside Runnables given to
 * AsyncTaskUtils.execute. Each task reports back through sendMainHandlerMessage with one of the
 * codes below. processMainHandleMessage first dismisses the loading dialog and then calls the
 * matching view method. Add and rename share one pair of result codes, so the view reacts to both
 * in the same way.
 */
package com.mivivio.app.unit.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.interfaceview.IGroupManageView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.manager.GoodsManager;

public class GroupManagePresenter extends BasePresenter {

    private IGroupManageView boxGroupView;

    /**
     * Codes 2104 to 2108 identify each task's result in processMainHandleMessage.
     */
    private final static int DELETE_GROUP_DATA_SUCCESS = 2104;
    private final static int DELETE_GROUP_DATA_FAILED = 2105;
    private final static int GET_GOODS_GROUP_DATA_SUCCESS = 2106;
    private final static int ADD_GOODS_GROUP_DATA_SUCCESS = 2107;
    private final static int ADD_GOODS_GROUP_DATA_FAILED = 2108;

    public GroupManagePresenter(IGroupManageView view){
        super(view);
        this.boxGroupView = view;
    }

    @Override
    protected void processMainHandleMessage (Message msg) {
        super.processMainHandleMessage(msg);
        // The dismissal comes before the switch, so every message closes the loading dialog,
        // including codes matched by no case.
        boxGroupView.dismissLoadDialog();
        switch (msg.what){
            case DELETE_GROUP_DATA_SUCCESS:
                boxGroupView.deleteGroupSuccess();
                break;
            case DELETE_GROUP_DATA_FAILED:
                boxGroupView.deleteGroupFailed();
                break;
            case GET_GOODS_GROUP_DATA_SUCCESS:
                GoodsConfigInfo info = (GoodsConfigInfo) msg.obj;
                boxGroupView.provideConfigData(info);
                break;
            case ADD_GOODS_GROUP_DATA_FAILED:
                boxGroupView.addGroupFailed();
                break;
            case ADD_GOODS_GROUP_DATA_SUCCESS:
                boxGroupView.addGoodsGroupSuccess();
                break;
            default:break;
        }
    }

    /**
     * 删除商品分组
     * @param groupId 商品分组Id
     */
    public void deleteGoodsGroup(final String groupId){
        boxGroupView.showLoadDialog(R.string.deleting);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean boo = GoodsManager.goodsGroupDel(groupId);
                // goodsGroupDel reports only success or failure; nothing is passed to the view
                // either way.
                if(boo){
                    sendMainHandlerMessage(DELETE_GROUP_DATA_SUCCESS,null);
                }else{
                    sendMainHandlerMessage(DELETE_GROUP_DATA_FAILED,null);
                }
            }
        });
    }

    /**
     * 显示创建或者修改对话框
     * @param isNew
     * @param tier_id
     * @param groupName
     */
    public void showAddGroupDialog(boolean isNew, String tier_id, String groupName) {
        boxGroupView.showAddGroupDialog(isNew, tier_id, groupName);
    }

    /**
     * 显示修改或者删除对话框
     * @param tier_id
     */
    public void showDeleteDialog(String tier_id) {
        boxGroupView.showDeleteDialog(tier_id);
    }

    /**
     * 隐藏对话框
     */
    public void dismissGroupDialog() {
        boxGroupView.dismissGroupDialog();
    }

    /**
     * 添加/编辑新名字
     * @param name
     * @param isNew
     */
    public void addNewGoodsGroupName(final String tier_id, final String name, final boolean isNew) {
        // A null or empty name makes this a no-op: no loading dialog, no request, and the edit
        // dialog stays open.
        if (!TextUtils.isEmpty(name)) {
            boxGroupView.showLoadDialog(R.string.saving);
            // The edit dialog is closed before the request starts, so only the loading dialog
            // stays visible while saving.
            dismissGroupDialog();
            if (isNew) {
                saveGoodsGroup(name);
            } else {
                editGoodsGroup(tier_id, name);
            }
        }
    }

    private void saveGoodsGroup(final String name) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                String id = GoodsManager.goodsGroupAdd(name);
                // goodsGroupAdd signals failure by returning null instead of a new group id.
                if (id == null) {
                    sendMainHandlerMessage(ADD_GOODS_GROUP_DATA_FAILED, null);
                } else {
                    GoodsConfigInfo.groupInfo info3 = new GoodsConfigInfo().new groupInfo();
                    info3.tier_id = id;
                    info3.name = name;
                    sendMainHandlerMessage(ADD_GOODS_GROUP_DATA_SUCCESS, null);
                }
            }
        });
    }

    private void editGoodsGroup(final String tier_id, final String name) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean boo = GoodsManager.goodsGroupUpdate(tier_id, name);
                // A rename reports through the same ADD_* codes as a create, so addGroupFailed and
                // addGoodsGroupSuccess cover both.
                if (!boo) {
                    sendMainHandlerMessage(ADD_GOODS_GROUP_DATA_FAILED, null);
                } else {
                    sendMainHandlerMessage(ADD_GOODS_GROUP_DATA_SUCCESS, null);
                }
            }
        });
    }

    /**
     * 获取商品分组列表
     */
    public void getGoodsGroupGroupList(){
        boxGroupView.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The config is passed to provideConfigData as returned, so a null from
                // getGoodsConfig reaches the view.
                GoodsConfigInfo info = GoodsManager.getGoodsConfig();
                sendMainHandlerMessage(GET_GOODS_GROUP_DATA_SUCCESS,info);
            }
        });
    }

    public void toBackGoodsGroupInfo(GoodsConfigInfo.groupInfo bean){
        boxGroupView.toBackGoodsGroupInfo(bean);
    }
}
