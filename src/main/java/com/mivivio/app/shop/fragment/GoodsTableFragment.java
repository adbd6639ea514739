/*
 * Shows an editable stock table for one goods sub-type, with cells addressed by a color index and
 * a size index, and keeps all table state in GoodsTableFragmentPresenter. The caller sets the
 * sub-type key and option list before the fragment is created. onCreate hands them to the
 * presenter, onCreateView builds and attaches the TableView, and onActivityCreated fills it from
 * the options. Table touches go to the presenter, which calls back through the view interface to
 * open the color, price, size and clear dialogs built here. Only the most recent dialog is
 * tracked, in commonDialog.
 */
package com.mivivio.app.shop.fragment;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsTableActivity;
import com.mivivio.app.shop.interfaceview.IGoodsTableFragmentView;
import com.mivivio.app.shop.presenter.GoodsTableFragmentPresenter;
import com.mivivio.app.unit.adapter.GroupListAdapter;
import com.mivivio.app.unit.compoment.CashierInputFilter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.TypeNameInfo;
import com.mivivio.tablelibrary.model.Cell;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.model.RowHeader;
import com.mivivio.tablelibrary.tableview.TableView;
import com.mivivio.tablelibrary.tableview.listener.ITableViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GoodsTableFragment extends GoodsTableBaseFragment implements ITableViewListener, IGoodsTableFragmentView, View.OnClickListener {

    /**
     * Bundle keys used only by onSaveInstanceState and onCreate to carry contentKey and the JSON
     * form of typeList across recreation.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private static final String KEY_TYPE_LIST = "typeList";
    /**
     * Sub-type key returned by getSubType, set by newInstance or setSubType, or restored in
     * onCreate.
     */
    private String contentKey;

    private GoodsTableFragmentPresenter tableFragmentPresenter;

    private GoodsTableActivity mainActivity;
    /**
     * Holds the most recently opened dialog. Each show method replaces it, so dismissGroupDialog
     * and the shared onClick close only that one.
     */
    private CommonDialog commonDialog;

    /**
     * Raw option list for this sub-type. It stays null if the caller never sets it, and then the
     * table is not filled.
     */
    private ArrayList<GoodsInfo.goodsOption> typeList;

    /**
     * Stores the tab name in a field, not in fragment arguments, so it survives recreation only
     * through onSaveInstanceState.
     */
    public static GoodsTableFragment newInstance(String tabName) {
        GoodsTableFragment fragment = new GoodsTableFragment();
        if (fragment != null) {
            fragment.contentKey = tabName;
        }
        return fragment;
    }

    @Override
    public String getSubType() {
        return contentKey;
    }

    @Override
    public int getSelectNum() {
        int num = tableFragmentPresenter.getSelectNum();
        return num;
    }

    /**
     * 解析商品库款式信息
     * @param typeList
     */
    public void initTableData(ArrayList<GoodsInfo.goodsOption> typeList) {
        // One running-total string per color index; every entry goes through parseInt below, so
        // each must hold a number.
        ArrayList<String> allCountList = tableFragmentPresenter.initAddNull();
        for (GoodsInfo.goodsOption goodsOption : typeList) {
            String name = goodsOption.typeName;
            String id = goodsOption.option_id;
            String stock = goodsOption.stock;
            String price = goodsOption.price;
            // typeName is itself a JSON string carrying the color and size. Those are mapped to
            // table indexes below.
            TypeNameInfo typeNameInfo = new Gson().fromJson(name, TypeNameInfo.class);
            // A stock value that is not an integer throws NumberFormatException and stops filling
            // the table partway.
            int count = Integer.parseInt(stock);
            int colorIndex = tableFragmentPresenter.getColorIndex(typeNameInfo.color);
            int sizeIndex = tableFragmentPresenter.getSizeIndex(typeNameInfo.size);
            tableFragmentPresenter.notifyCell(id, colorIndex, sizeIndex, stock);
            // Called once per option, so a color with several sizes gets several price calls in
            // list order.
            tableFragmentPresenter.notifyCellPrice(colorIndex, price);
            // Adds this option's stock to its color total: if entry 0 holds "0" and two options of
            // that color have stock "3" and "5", it ends as "8".
            int allCount = Integer.parseInt(allCountList.get(colorIndex));
            allCountList.set(colorIndex, "" + (allCount + count));
        }
        // The totals go to the presenter only once, after every option has been placed.
        tableFragmentPresenter.setAllSelectNum(allCountList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is GoodsTableActivity; any other host throws
        // ClassCastException here.
        mainActivity = (GoodsTableActivity) getActivity();
        tableFragmentPresenter = new GoodsTableFragmentPresenter(this);
        // After a restore contentKey and typeList come back from the Bundle, so the table is
        // filled again after process recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            this.contentKey = savedInstanceState.getString(KEY_CONTENT_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_TYPE_LIST)) {
            this.typeList = new Gson().fromJson(savedInstanceState.getString(KEY_TYPE_LIST),
                    new TypeToken<ArrayList<GoodsInfo.goodsOption>>() {}.getType());
        }
        // Runs after the restore steps so the presenter sees restored values. typeList may still
        // be null here.
        tableFragmentPresenter.initData(typeList, contentKey);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // contentKey is always written. typeList is written only when non-null, which matches the
        // containsKey check in onCreate.
        outState.putString(KEY_CONTENT_KEY, contentKey);
        if (typeList != null) {
            outState.putString(KEY_TYPE_LIST, new Gson().toJson(typeList));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_goods_table, container, false);
        RelativeLayout fragment_container = (RelativeLayout) view.findViewById(R.id.fragment_container);
        TextView tv_all_clear = view.findViewById(R.id.tv_all_clear);

        tv_all_clear.setOnClickListener(this);
        // The listener is set before the table is added, so every touch on it reaches this
        // fragment. loadData runs only once the table is attached.
        TableView mTableView = tableFragmentPresenter.createTableView();

        mTableView.setTableViewListener(this);
        fragment_container.addView(mTableView);
        tableFragmentPresenter.loadData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter's table already exists when cells are updated.
        if (typeList != null) {
            initTableData(typeList);
        }
    }

    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
        tableFragmentPresenter.onCellClicked(column, row);
    }

    /**
     * Gives a 50 ms vibration through the activity's vibrator service, then lets the presenter
     * handle the long press. This relies on mainActivity from onCreate.
     */
    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
        ((Vibrator) mainActivity.getSystemService(mainActivity.VIBRATOR_SERVICE)).vibrate(50);
        tableFragmentPresenter.onCellLongPressed(column, row);
    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {
        tableFragmentPresenter.onColumnHeaderClicked(column);
    }

    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {
        tableFragmentPresenter.onRowHeaderClicked(row);
    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

    }

    @Override
    public void showTitleColorDialog(boolean isNew, int column, String text) {
        // A new dialog replaces any earlier one in commonDialog.
        commonDialog = new CommonDialog(mainActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_add_edit_color);
        TextView dialog_color_title = commonDialog.findViewById(R.id.dialog_color_title);
        EditText et_goods_color = commonDialog.findViewById(R.id.et_goods_color);
        // For a new color the layout's default title and an empty field remain. For an edit the
        // title changes and the field is prefilled with the cursor at the end, so text must be
        // non-null.
        if(!isNew){
            dialog_color_title.setText(getResources().getString(R.string.edit));
            et_goods_color.setText(text);
            et_goods_color.setSelection(text.length());
        }
        TextView tv_save = commonDialog.findViewById(R.id.tv_save);
        TextView tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        ImageView iv_delete = commonDialog.findViewById(R.id.iv_delete);
        tv_cancel.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = et_goods_color.getText().toString().trim();
                // Blank or whitespace-only input does nothing, and the dialog stays open.
                if(!TextUtils.isEmpty(color)){
                    if(isNew){
                        tableFragmentPresenter.saveTitleColor(column,color);
                    }else if(!isNew){
                        tableFragmentPresenter.editTitleColor(column,color);
                    }
                    dismissGroupDialog();
                }
            }
        });
    }

    @Override
    public void clickPriceCell(String price, int column, int row) {
        // 单价录入
        commonDialog = new CommonDialog(mainActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_add_edit_price);
        EditText et_goods_price = commonDialog.findViewById(R.id.et_goods_price);
        // price must be non-null, since its length positions the cursor.
        et_goods_price.setText(price);
        et_goods_price.setSelection(price.length());
        // setFilters replaces the field's whole filter array, so only CashierInputFilter applies
        // to typing.
        InputFilter[] inputFilters = {new CashierInputFilter()};
        et_goods_price.setFilters(inputFilters);
        TextView tv_save = commonDialog.findViewById(R.id.tv_save);
        TextView tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        ImageView iv_delete = commonDialog.findViewById(R.id.iv_delete);
        tv_cancel.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = et_goods_price.getText().toString().trim();
                // Empty input is ignored and the dialog stays open; otherwise the value is saved
                // for the tapped column and row.
                if(!TextUtils.isEmpty(price)){
                    tableFragmentPresenter.savePrice(column,row,price);
                    dismissGroupDialog();
                }
            }
        });
    }

    @Override
    public void showSelectSizeDialog(int row) {
        commonDialog = new CommonDialog(mainActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_goods_group);
        TextView tv_add_group = commonDialog.findViewById(R.id.tv_add_group);
        TextView tv_dialog_title = commonDialog.findViewById(R.id.tv_dialog_title);
        ImageView iv_delete = commonDialog.findViewById(R.id.iv_delete);
        // Reuses the group-list layout: the close icon is shown, the add button is hidden and the
        // title is replaced.
        iv_delete.setVisibility(View.VISIBLE);
        iv_delete.setOnClickListener(this);
        tv_dialog_title.setText("选择尺码");
        tv_add_group.setVisibility(View.GONE);
        initSizeListView(commonDialog, row);
    }

    /**
     * 清空款式选择dialog
     */
    public void showClearDialog() {
        commonDialog = new CommonDialog(mainActivity);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_clear_all_table);
        TextView tv_save = commonDialog.findViewById(R.id.tv_save);
        TextView tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        ImageView iv_delete = commonDialog.findViewById(R.id.iv_delete);
        tv_cancel.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        // Confirming clears all selections through the presenter and then closes the dialog.
        // Cancel and close go through onClick.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tableFragmentPresenter.clearAllSelect();
                dismissGroupDialog();
            }
        });
    }

    /**
     * Closes only a dialog that is still showing and clears the field, so a second call does
     * nothing.
     */
    private void dismissGroupDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    private void initSizeListView(CommonDialog commonDialog, final int row) {
        ListView list_goods_group = commonDialog.findViewById(R.id.list_goods_group);
        ArrayList<String> arrayList = tableFragmentPresenter.getSizeList();
        // The list shows the presenter's size names; the adapter gets an empty string as its third
        // argument.
        GroupListAdapter groupListAdapter = new GroupListAdapter(mainActivity, arrayList, "");
        list_goods_group.setAdapter(groupListAdapter);
        groupListAdapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String name) {
                // The dialog closes before the chosen size is added to the row captured when it
                // was opened.
                dismissGroupDialog();
                tableFragmentPresenter.selectAddSize(name, row);
            }
        });
    }

    @Override
    public void showLoadDialog(int tip) {

    }

    @Override
    public void dismissLoadDialog() {

    }

    @Override
    public void showToastMsg(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources after the fragment's own teardown.
        tableFragmentPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Cancel and close icons in every dialog route here. tv_all_clear opens the clear
        // confirmation instead.
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.iv_delete:
                dismissGroupDialog();
                break;
            case R.id.tv_all_clear:
                showClearDialog();
                break;

        }
    }

    @Override
    public List<ColumnHeader> getColumnHeaderList() {
        // These getters hand the presenter's own lists to the view interface without copying.
        return tableFragmentPresenter.getmColumnHeaderList();
    }

    @Override
    public List<RowHeader> getRowHeaderList() {
        return tableFragmentPresenter.getmRowHeaderList();
    }

    @Override
    public List<List<Cell>> getCellList() {
        return tableFragmentPresenter.getmCellList();
    }

    /**
     * Must be called before onCreate for initData to see the list. onActivityCreated also reads it
     * to fill the table.
     */
    public void setTypeList(ArrayList<GoodsInfo.goodsOption> typeList) {
        this.typeList = typeList;
    }

    /**
     * Like setTypeList, this has to run before onCreate to reach the presenter.
     */
    public void setSubType(String subType) {
        this.contentKey = subType;
    }
}
