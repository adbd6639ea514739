/*
 * Shows a dialog listing goods categories as soon as it is constructed, and reports the chosen one
 * through OnSelectListener. Construction builds the dialog and fills its ListView with seven
 * category names from string resources. It also wires both the close icon and row clicks to
 * dismiss the dialog. A row click then passes the listener the name for shoes or clothes, and an
 * empty string for any other category. The dialog is already showing when the constructor returns,
 * so setOnSelectListener must be called before the user taps a row, or the choice is dropped.
 */
package com.mivivio.app.shop.compoment;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.adapter.GroupListAdapter;
import com.mivivio.app.unit.view.CommonDialog;

import java.util.ArrayList;

public class GoodsSelectType {

    private Activity mainActivity;
    private CommonDialog commonDialog;
    private OnSelectListener onSelectListener;


    /**
     * The dialog is visible before this constructor returns.
     */
    public GoodsSelectType(Activity activity) {
        this.mainActivity = activity;
        showSelectSizeDialog();
    }

    /**
     * 获取类别数据
     */
    private ArrayList<String> getSizeList() {
        // The order of additions here is the order of the rows in the dialog.
        ArrayList<String> mList = new ArrayList<>();
        mList.add(mainActivity.getResources().getString(R.string.type_bag));
        mList.add(mainActivity.getResources().getString(R.string.type_ornament));
        mList.add(mainActivity.getResources().getString(R.string.type_home));
        mList.add(mainActivity.getResources().getString(R.string.type_makeup));
        mList.add(mainActivity.getResources().getString(R.string.type_clothes));
        mList.add(mainActivity.getResources().getString(R.string.type_shoe));
        mList.add(mainActivity.getResources().getString(R.string.type_other));
        return mList;
    }


    public void showSelectSizeDialog() {
        commonDialog = new CommonDialog(mainActivity);
        // Window features must be requested before content is set, so this precedes showDialog.
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_add_goods_type);
        // These views come from the layout passed to showDialog, so the lookups must follow that
        // call.
        TextView tv_dialog_title = commonDialog.findViewById(R.id.tv_dialog_title);
        ImageView iv_delete = commonDialog.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGroupDialog();
            }
        });
        tv_dialog_title.setText("选择类别");
        initSizeListView(commonDialog);
    }


    private void initSizeListView(CommonDialog commonDialog) {
        ListView list_goods_group = (ListView) commonDialog.findViewById(R.id.list_goods_group);
        ArrayList<String> arrayList = getSizeList();
        GroupListAdapter groupListAdapter = new GroupListAdapter(mainActivity, arrayList, "");
        list_goods_group.setAdapter(groupListAdapter);
        groupListAdapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String name) {
                // Dismissal comes first, so the dialog closes even when no listener is set.
                dismissGroupDialog();
                if (onSelectListener != null) {
                    String sizeFig = "";
                    // The comparison uses resource strings of the current locale. Tapping the
                    // shoes row passes that localized name, while tapping bags passes "".
                    if (name.equals(mainActivity.getResources().getString(R.string.type_shoe)) || name.equals(mainActivity.getResources().getString(R.string.type_clothes))) {
                        sizeFig = name;
                    }
                    onSelectListener.goToInfoActivity(sizeFig);
                }
            }
        });
    }

    /**
     * Setting the field to null makes later calls no-ops, so a tap on the close icon followed by a
     * row tap cannot dismiss twice.
     */
    private void dismissGroupDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void goToInfoActivity(String sizeType);
    }


}
