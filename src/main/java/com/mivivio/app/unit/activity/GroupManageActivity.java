/*
 * Shows the user's custom goods groups in a list and lets them pick one to return to the caller,
 * or add, rename and delete groups. The activity is the view side of a presenter pair: clicks go
 * to GroupManagePresenter, and the IGroupManageView methods here (dialogs, provideConfigData,
 * success and failure callbacks) update the screen. The list has two modes, chosen by the static
 * flag GroupManageListAdapter.itemSelectedModel. In normal mode a row tap returns that group; in
 * selection mode taps change the selection and a bottom bar offers edit and delete. goodsGroupList
 * is the shared model, and its isSelected flags decide what gets deleted.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.GroupManageListAdapter;
import com.mivivio.app.unit.entity.GroupInfo;
import com.mivivio.app.unit.interfaceview.IGroupManageView;
import com.mivivio.app.unit.presenter.GroupManagePresenter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 自定义分组管理页面
 */
public class GroupManageActivity extends BaseActivity implements IGroupManageView, View.OnClickListener {
    private RecyclerView recycleview_group;
    private GroupManageListAdapter groupListAdapter;
    private TextView toolbar_save, tv_group_delete, tv_group_edit;
    /**
     * Built during field initialisation with this activity as its view, so it exists before
     * onCreate runs.
     */
    private GroupManagePresenter groupPresenter = new GroupManagePresenter(this);
    /**
     * Wrappers around the server's group entries, rebuilt on each provideConfigData. Row taps
     * index it by adapter position, so it must stay in the same order as the data given to the
     * adapter.
     */
    private ArrayList<GroupInfo> goodsGroupList = new ArrayList<>();
    /**
     * Group id passed in by the caller; getStringExtra returns null when the extra is absent, so
     * every use checks TextUtils.isEmpty first. A selection that includes this group cannot be
     * deleted.
     */
    private String groupId = "";
    private View footView;
    private LinearLayout ll_add_box_group, ll_group_bottom;
    /**
     * Holds whichever dialog was opened last (add/edit, delete); opening another replaces the
     * reference, and dismissGroupDialog clears it.
     */
    private CommonDialog commonDialog;
    /**
     * Copy of the adapter's current selection, refreshed through setSelectCount; edit acts on its
     * first entry.
     */
    private List<GroupInfo> mSelectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_manage);
        groupId = getIntent().getStringExtra("groupId");
        // The flag is static, so it keeps its value across activity instances; clearing it here
        // makes each visit start in normal mode.
        GroupManageListAdapter.itemSelectedModel = false;
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.unit_group_manage));
        // initView must run first: it builds footView, which initRecycleView hands to the adapter
        // and whose add button initListener uses.
        initView();
        initRecycleView();
        initListener();
        initGoodsGroupData();
    }

    private void initView() {
        initFootView();
        toolbar_save = findViewById(R.id.toolbar_save);
        toolbar_save.setText(getResources().getString(R.string.edit));
        toolbar_save.setVisibility(View.VISIBLE);
        recycleview_group = findViewById(R.id.recycleview_group);
        tv_group_edit = findViewById(R.id.tv_group_edit);
        tv_group_delete = findViewById(R.id.tv_group_delete);
        ll_group_bottom = findViewById(R.id.ll_group_bottom);
    }

    private void initFootView() {
        // Inflated with no parent, so the layout params are set on the next line by hand to make
        // the footer span the list width.
        footView = LayoutInflater.from(this).inflate(R.layout.item_box_group_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll_add_box_group = footView.findViewById(R.id.ll_add_box_group);
    }

    private void initRecycleView() {
        recycleview_group.setHasFixedSize(true);//item中View大小变化不影响RecyclerView大小
        final LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
        recycleview_group.setLayoutManager(mLayoutManger);
        recycleview_group.setItemAnimator(new DefaultItemAnimator());
        // The footer is given to the adapter, which places the add-group row in the list.
        groupListAdapter = new GroupManageListAdapter(this, footView);
        groupListAdapter.setGroupId(groupId);
        recycleview_group.setAdapter(groupListAdapter);
        groupListAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private void initListener() {
        toolbar_save.setOnClickListener(this);
        tv_group_delete.setOnClickListener(this);
        ll_add_box_group.setOnClickListener(this);
        tv_group_edit.setOnClickListener(this);
    }

    private GroupManageListAdapter.OnItemClickListener mOnItemClickListener = new GroupManageListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // In selection mode the tap goes to the adapter's setPosition; otherwise the group at
            // that position goes to the presenter's toBackGoodsGroupInfo.
            if (GroupManageListAdapter.itemSelectedModel) {
                groupListAdapter.setPosition(position);
            } else {
                groupPresenter.toBackGoodsGroupInfo(goodsGroupList.get(position).groupInfo);
            }
        }

        @Override
        public void onItemEditClick(View view, int position, GoodsConfigInfo.groupInfo clickInfo) {

        }

        @Override
        public void setSelectCount(List<GroupInfo> selectList) {
            mSelectList.clear();
            mSelectList.addAll(selectList);
            // Edit works on one group only, so its button hides when two or more are selected;
            // with none selected it stays visible and a click shows a toast.
            tv_group_edit.setVisibility(mSelectList.size() > 1 ? View.GONE : View.VISIBLE);
            tv_group_delete.requestLayout();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // In selection mode the toolbar home button leaves selection mode and redraws the
                // list instead of closing the page, and returns false.
                if (GroupManageListAdapter.itemSelectedModel) {
                    selectFinish();
                    setGoodsGroupToAdapter();
                    flag = false;
                } else {
                    finish();
                    flag = super.onOptionsItemSelected(item);
                }
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Mirrors the home button: in selection mode back leaves selection mode instead of
        // closing; other keys, and back in normal mode, go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && GroupManageListAdapter.itemSelectedModel) {
            selectFinish();
            setGoodsGroupToAdapter();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar button enters selection mode only when not already in it; either way the
        // data is set again so every row redraws in the current mode.
        if (id == R.id.toolbar_save) {
            if (!GroupManageListAdapter.itemSelectedModel) {
                selectStart();
            }
            setGoodsGroupToAdapter();
        } else if (id == R.id.ll_add_box_group) {//添加分类
            // A new group has no id or old name, so both are passed as empty strings.
            groupPresenter.showAddGroupDialog(true, "", "");
        } else if (id == R.id.tv_group_delete) {//删除分类
            // Joins the names of all selected groups with commas, e.g. "A,B," trimmed to "A,B" for
            // the prompt. If any selected group is the caller's group, the whole delete is
            // refused.
            String names = "";
            for (GroupInfo groupInfo : goodsGroupList) {
                if (groupInfo.isSelected) {
                    if (!TextUtils.isEmpty(groupId) && groupId.equals(groupInfo.groupInfo.tier_id)) {
                        ToastUtil.makeText(GroupManageActivity.this, R.string.please_select_other_group);
                        return;
                    } else {
                        names = names + groupInfo.groupInfo.name + ",";
                    }
                }
            }
            if (!TextUtils.isEmpty(names)) {
                groupPresenter.showDeleteDialog(names.substring(0, names.length() - 1));
            } else {
                ToastUtil.makeText(this, R.string.please_select_group_one);
            }
        } else if (id == R.id.iv_delete) {//关闭弹窗
            groupPresenter.dismissGroupDialog();
        } else if (id == R.id.tv_cancel_delete) {//取消删除分类按钮
            groupPresenter.dismissGroupDialog();
        } else if (id == R.id.tv_ok_delete) {//确定删除分类按钮
            // Builds the id list the same way: selected groups with tier ids 3 and 7 give "3,7".
            dismissGroupDialog();
            String ids = "";
            for (GroupInfo groupInfo : goodsGroupList) {
                if (groupInfo.isSelected) {
                    ids = ids + groupInfo.groupInfo.tier_id + ",";
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                groupPresenter.deleteGoodsGroup(ids.substring(0, ids.length() - 1));
            } else {
                ToastUtil.makeText(this, R.string.please_select_group_one);
            }
        } else if (id == R.id.tv_group_edit) {

            // Guards mSelectList.get(0) below when nothing is selected.
            if (mSelectList.size() == 0) {
                ToastUtil.makeText(this, R.string.please_select_group_one);
                return;
            }
            GroupInfo groupInfo = mSelectList.get(0);
            groupPresenter.showAddGroupDialog(false, groupInfo.groupInfo.tier_id, groupInfo.groupInfo.name);
        }
    }

    //进入选择模式
    private void selectStart() {
        // The toolbar text is cleared, the add row hidden and the bottom bar shown; initData then
        // clears every isSelected flag so a selection from an earlier round cannot leak into a
        // delete.
        toolbar_save.setText("");
        ll_group_bottom.setVisibility(View.VISIBLE);
        ll_add_box_group.setVisibility(View.GONE);
        groupListAdapter.init();
        initData();
    }

    private void initData() {
        for (GroupInfo groupInfo : goodsGroupList) {
            groupInfo.isSelected = false;
        }
    }


    //退出选择模式
    private void selectFinish() {
        // Resets the static flag and restores the normal-mode toolbar text, bottom bar and add
        // row.
        GroupManageListAdapter.itemSelectedModel = false;
        toolbar_save.setText(getResources().getString(R.string.edit));
        ll_group_bottom.setVisibility(View.GONE);
        ll_add_box_group.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddGroupDialog(boolean isNew, String tier_id, final String groupName) {
        // One dialog serves both add and rename; for rename, isNew is false, the old name is
        // filled in and the cursor put at its end.
        commonDialog = new CommonDialog(this);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_add_new_group);
        ImageView iv_delete = commonDialog.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        TextView tv_group_title = commonDialog.findViewById(R.id.tv_group_title);
        TextView tv_save_group = commonDialog.findViewById(R.id.tv_save_group);
        TextView tv_cancel_group = commonDialog.findViewById(R.id.tv_cancel_group);
        final EditText et_goods_group = commonDialog.findViewById(R.id.et_goods_group);
        if (isNew) {
            tv_group_title.setText(getResources().getString(R.string.new_goods_group));
        } else {
            tv_group_title.setText(getResources().getString(R.string.edit_goods_group));
            et_goods_group.setText(groupName);
            et_goods_group.setSelection(groupName.length());
        }
        tv_save_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed input; an empty name does nothing. The name is compared exactly against
                // every group, including the one being renamed, so saving an unchanged name shows
                // the already-exists toast.
                String group = et_goods_group.getText().toString().trim();
                if (!TextUtils.isEmpty(group)) {
                    for (GroupInfo groupInfo : goodsGroupList) {
                        if (groupInfo.groupInfo.name.equals(group)) {
                            ToastUtil.makeText(GroupManageActivity.this, R.string.new_goods_group_exit);
                            return;
                        }
                    }
                    groupPresenter.addNewGoodsGroupName(tier_id, group, isNew);
                }
            }
        });
        tv_cancel_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPresenter.dismissGroupDialog();
            }
        });
    }

    @Override
    public void dismissGroupDialog() {
        // Dismisses only a dialog that is showing, then drops the reference so a later call does
        // nothing.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    @Override
    public void showDeleteDialog(String name) {
        // Confirmation dialog; both buttons route to this activity's onClick, where confirm
        // collects the selected ids and cancel dismisses.
        commonDialog = new CommonDialog(this);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_group_manage_delete);
        TextView tv_delete_group_dialog_title = commonDialog.findViewById(R.id.tv_delete_group_dialog_title);
        tv_delete_group_dialog_title.setText(getResources().getString(R.string.please_queren_delete_goods_group, name));
        TextView tv_ok_delete = commonDialog.findViewById(R.id.tv_ok_delete);
        TextView tv_cancel_delete = commonDialog.findViewById(R.id.tv_cancel_delete);
        tv_ok_delete.setOnClickListener(this);
        tv_cancel_delete.setOnClickListener(this);
    }

    private void initGoodsGroupData() {
        groupPresenter.getGoodsGroupGroupList();
    }

    @Override
    public void provideConfigData(GoodsConfigInfo goodsConfigInfo) {
        // The list is cleared before refilling, so a reload never duplicates entries.
        goodsGroupList.clear();
        if (goodsConfigInfo != null) {
            for (GoodsConfigInfo.groupInfo groupInfo : goodsConfigInfo.getGroupInfos()) {
                GroupInfo groupInfo1 = new GroupInfo();
                groupInfo1.groupInfo = groupInfo;
                goodsGroupList.add(groupInfo1);
            }
            groupListAdapter.setData(goodsGroupList);
        }
    }

    @Override
    public void deleteGroupSuccess() {
        ToastUtil.makeText(GroupManageActivity.this, R.string.delete_success);
        selectFinish();
        initGoodsGroupData();
        BaseApplication.should_refresh_sell_goods_list = true;
    }

    @Override
    public void deleteGroupFailed() {
        ToastUtil.makeText(GroupManageActivity.this, R.string.delete_failed);
    }

    @Override
    public void addGoodsGroupSuccess() {
        BaseApplication.should_refresh_sell_goods_list = true;
        ToastUtil.makeText(GroupManageActivity.this, R.string.save_success);
        selectFinish();
        initGoodsGroupData();
    }

    @Override
    public void addGroupFailed() {
        ToastUtil.makeText(GroupManageActivity.this, R.string.save_fail);
    }

    private void setGoodsGroupToAdapter() {
        groupListAdapter.setData(goodsGroupList);
    }

    @Override
    public void toBackGoodsGroupInfo(GoodsConfigInfo.groupInfo groupInfo) {
        // Returns the chosen group to the caller under the extra "groupInfo" with result code 119,
        // then closes.
        Intent intent = new Intent();
        intent.putExtra("groupInfo", groupInfo);
        setResult(119, intent);
        finish();
    }
}
