/*
 * Lets the user pick goods options from a color-by-size table for one tab and reports the selected
 * count to GoodsTypeSelectPrintActivity. newInstance stores the full option list, the tab, the tab
 * name and the options chosen before. onCreate passes them to GoodsTableTypeSelectPresenter,
 * onCreateView attaches its TableView, and onActivityCreated marks each cell selected or not by
 * matching option_id against that earlier selection. Only cell clicks go to the presenter. The
 * activity drives select-all and clear through refreshList and reads the result through
 * getSelectedOptions.
 */
package com.mivivio.app.shop.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsTypeSelectPrintActivity;
import com.mivivio.app.shop.interfaceview.IGoodsTableTypeSelectView;
import com.mivivio.app.shop.presenter.GoodsTableTypeSelectPresenter;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.TypeNameInfo;
import com.mivivio.tablelibrary.model.Cell;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.model.RowHeader;
import com.mivivio.tablelibrary.tableview.TableView;
import com.mivivio.tablelibrary.tableview.listener.ITableViewListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GoodsTableTypeSelectFragment extends BaseFragment implements ITableViewListener, IGoodsTableTypeSelectView, View.OnClickListener {
    /**
     * Keys do not follow field names: "key" holds typeList, "type" holds contentKey, "tab" holds
     * tab and "data" holds mSelectGoodsOptions.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private static final String KEY_CONTENT_KEY_TAB = "tab";
    private static final String KEY_CONTENT_TYPE = "type";
    private static final String KEY_CONTENT_INFO = "data";
    private String contentKey;
    private String tab;

    private GoodsTableTypeSelectPresenter tableFragmentPresenter;
    private GoodsTypeSelectPrintActivity mainActivity;
    private ArrayList<GoodsInfo.goodsOption> typeList;
    /**
     * Options chosen earlier. It must be non-null when initTableData runs, since it is iterated
     * there.
     */
    private ArrayList<GoodsInfo.goodsOption> mSelectGoodsOptions;

    /**
     * Keeps both lists by reference in fields instead of fragment arguments, so they survive
     * recreation only through onSaveInstanceState.
     */
    public static GoodsTableTypeSelectFragment newInstance(String tab,String tabName,ArrayList<GoodsInfo.goodsOption> mGoodsOptions,ArrayList<GoodsInfo.goodsOption> mSelectGoodsOptions) {
        GoodsTableTypeSelectFragment fragment = new GoodsTableTypeSelectFragment();
        if (fragment != null) {
            fragment.typeList = mGoodsOptions;
            fragment.tab = tab;
            fragment.contentKey = tabName;
            fragment.mSelectGoodsOptions = mSelectGoodsOptions;
        }
        return fragment;
    }

    public void initTableData(ArrayList<GoodsInfo.goodsOption> typeList) {
        Gson gson = new Gson();
        // Each option is placed at its color and size indexes, which come from the JSON in
        // typeName.
        for (int i = 0; i < typeList.size(); i++) {
            GoodsInfo.goodsOption goodsOption = typeList.get(i);
            String name = goodsOption.typeName;
            String id = goodsOption.option_id;
            String stock = goodsOption.stock;
            TypeNameInfo typeNameInfo = gson.fromJson(name, TypeNameInfo.class);
            int colorIndex = tableFragmentPresenter.getColorIndex(typeNameInfo.color);
            int sizeIndex = tableFragmentPresenter.getSizeIndex(typeNameInfo.size);
            boolean isSelected = false;
            // Linear scan by option_id: with 3 options and 2 earlier selections, at most 6
            // comparisons are made. Each option's option_id must be non-null for equals.
            for (int j = 0; j < mSelectGoodsOptions.size(); j++) {
                GoodsInfo.goodsOption mGoodsInfo = mSelectGoodsOptions.get(j);
                if(goodsOption.option_id.equals(mGoodsInfo.option_id)){
                    isSelected = true;
                    break;
                }
            }
            // Both branches place the cell the same way. They differ only in the selection flag
            // passed to the presenter.
            if(isSelected){
                tableFragmentPresenter.notifyCell(id, colorIndex, sizeIndex, stock,true);
            }else {
                tableFragmentPresenter.notifyCell(id, colorIndex, sizeIndex, stock, false);
            }
        }
        // The count is sent to the activity once, after every cell is placed.
        mainActivity.onChangeCount(tableFragmentPresenter.getSelectNum());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (GoodsTypeSelectPrintActivity) getActivity();
        tableFragmentPresenter = new GoodsTableTypeSelectPresenter(this);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
            // Unchecked cast of the Serializable list written in onSaveInstanceState.
            this.typeList = (ArrayList<GoodsInfo.goodsOption>) savedInstanceState.getSerializable(KEY_CONTENT_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_INFO)) {
            this.mSelectGoodsOptions = (ArrayList<GoodsInfo.goodsOption>) savedInstanceState.getSerializable(KEY_CONTENT_INFO);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_TYPE)) {
            this.contentKey = savedInstanceState.getString(KEY_CONTENT_TYPE);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY_TAB)) {
            this.tab = savedInstanceState.getString(KEY_CONTENT_KEY_TAB);
        }
        // Runs after all four values are restored. typeList may be null if nothing was passed in.
        tableFragmentPresenter.initData(typeList, tab,contentKey);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four values are written even when null. The goodsOption elements must be
        // Serializable for the Bundle to store the lists.
        outState.putSerializable(KEY_CONTENT_KEY_TAB,tab);
        outState.putSerializable(KEY_CONTENT_TYPE,contentKey);
        outState.putSerializable(KEY_CONTENT_KEY,typeList);
        outState.putSerializable(KEY_CONTENT_INFO,mSelectGoodsOptions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_goods_table_type_select, container, false);
        RelativeLayout fragment_container = (RelativeLayout) view.findViewById(R.id.fragment_container);
        TableView mTableView = tableFragmentPresenter.createTableView();

        mTableView.setTableViewListener(this);
        fragment_container.addView(mTableView);
        // Data loads only after the table is attached to the container.
        tableFragmentPresenter.loadData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when no option list was given, leaving the table as loadData built it.
        if (typeList != null) {
            initTableData(typeList);
        }
    }

    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
        // Cell clicks are the only table events this fragment forwards; the other callbacks are
        // left empty.
        tableFragmentPresenter.onCellClicked(column, row);
    }

    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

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
        tableFragmentPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.iv_delete:
                break;
        }
    }

    public List<ColumnHeader> getColumnHeaderList() {
        return tableFragmentPresenter.getmColumnHeaderList();
    }

    public List<RowHeader> getRowHeaderList() {
        return tableFragmentPresenter.getmRowHeaderList();
    }

    public List<List<Cell>> getCellList() {
        return tableFragmentPresenter.getmCellList();
    }

    public void setTypeList(ArrayList<GoodsInfo.goodsOption> typeList) {
        this.typeList = typeList;
    }

    /**
     * Lets the presenter push a new selected count to the host activity.
     */
    @Override
    public void showAllSelectNum(int count) {
        mainActivity.onChangeCount(count);
    }

    /**
     * true selects every cell and false clears them, both through the presenter.
     */
    public void refreshList(boolean isSelectAll) {
        if (isSelectAll) {
            tableFragmentPresenter.setAllSelect();
        } else {
            tableFragmentPresenter.clearAllSelect();
        }
    }

    /**
     * Returns the presenter's list of currently selected options.
     */
    public ArrayList<GoodsInfo.goodsOption> getSelectedOptions() {
        return tableFragmentPresenter.getSelectListInfo();
    }
}
