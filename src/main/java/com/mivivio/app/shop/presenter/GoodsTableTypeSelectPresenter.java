/*
 * Builds and drives a size-by-color selection grid for goods options: rows are sizes, columns are
 * colors, and a cell can be toggled once it holds an option's data. initData merges the sizes and
 * colors already present in the options' JSON typeName into fixed default lists. createTableView
 * then makes the adapter, and loadData fills it with blank cells; each step reads what the one
 * before set up, so that call order is needed. notifyCell later puts an option id and data into a
 * single cell. Selection state lives in allSelect, keyed by option id, with allCount as the
 * running total reported to the view.
 */
package com.mivivio.app.shop.presenter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.interfaceview.IGoodsTableTypeSelectView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.tablelibrary.TableViewAdapter;
import com.mivivio.tablelibrary.model.Cell;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.model.RowHeader;
import com.mivivio.tablelibrary.tableview.TableView;
import com.mivivio.tablelibrary.tableview.adapter.AbstractTableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 管理类型选择表格的presenter
 */
public class GoodsTableTypeSelectPresenter extends BasePresenter {
    /**
     * Column titles, which are colors: the two defaults followed by any other colors found in
     * typeList.
     */
    private ArrayList<String> mTitleData;
    /**
     * Row labels, which are sizes, in display order; an entry's index is the row position used
     * with the adapter.
     */
    private ArrayList<String> mLeftData;
    /**
     * Distinct color and size values read from typeList in first-seen order; on a first initData
     * they stay null when typeList is null or empty.
     */
    private ArrayList<String> oldTitleList;
    private ArrayList<String> oldLeftList;
    private List<ColumnHeader> mColumnHeaderList;
    private List<RowHeader> mRowHeaderList;
    /**
     * One inner list per entry of mLeftData, created empty in initData and filled by loadData; the
     * inner index is the column.
     */
    private List<List<Cell>> mCellList;
    /**
     * Set by createTableView; every method that reads or changes cells goes through it.
     */
    private AbstractTableAdapter mTableViewAdapter;
    private ArrayList<GoodsInfo.goodsOption> typeList;
    private IGoodsTableTypeSelectView tableFragmentView;
    private String type;
    private String subType;
    private Map<String, Boolean> allSelect = new HashMap<>();//所有已经被选中的(用key-value(optionId_(true/false))标记属性行)
    /**
     * Running number of selected cells shown by the view; onCellClicked and notifyCell move it by
     * one, while setAllSelect and clearAllSelect reset it from the size of allSelect.
     */
    private int allCount = 0;

    public GoodsTableTypeSelectPresenter(IGoodsTableTypeSelectView tableFragmentView) {
        super(tableFragmentView);
        this.tableFragmentView = tableFragmentView;
    }

    /**
     * Resets the header and cell lists, then rebuilds the row and column labels. getOldLeftData
     * has to run first, because getLeftData and getTitleData merge in the old lists it fills.
     */
    public void initData(ArrayList<GoodsInfo.goodsOption> typeList, String type, String subType) {
        this.typeList = typeList;
        this.type = type;
        this.subType = subType;
        mRowHeaderList = new ArrayList<>();
        mColumnHeaderList = new ArrayList<>();
        mCellList = new ArrayList<>();
        getOldLeftData();
        // Shoes take the sizes for subType plus the sizes already in use; clothes take only a
        // fixed list for subType, with no old sizes merged in.
        if (type.equals(CommUtils.getContext().getResources().getString(R.string.type_shoe))) {
            mLeftData = getLeftData();
        } else if (type.equals(CommUtils.getContext().getResources().getString(R.string.type_clothes))) {
            mLeftData = getLeftClothesData();
        }
        //初始化mColumnHeaderList数据
        //ColumnHeader:{"0","黑色"},{"1","白色"}
        mTitleData = getTitleData();
        //mCellList按照mLeftData的行数初始化
        for (int i = 0; i < mLeftData.size(); i++) {
            mCellList.add(new ArrayList<Cell>());
        }
    }

    /**
     * Parses each option's typeName as a JSON object and collects its "color" and "size" strings,
     * each value once. An entry that fails to parse is printed and skipped, and the loop goes on.
     * For typeName {"color":"黑色","size":"40码"} the lists gain 黑色 and 40码.
     */
    private void getOldLeftData() {
        // On a first call this leaves oldTitleList and oldLeftList null, so the titles and sizes
        // use the defaults alone.
        if (typeList == null || typeList.size() == 0) return;
        oldLeftList = new ArrayList<>();
        oldTitleList = new ArrayList<>();
        for (GoodsInfo.goodsOption goodsOption : typeList) {
            String typeName = goodsOption.typeName;
            try {
                JSONObject jsonObject = new JSONObject(typeName);
                if (jsonObject.has("color")) {
                    String color = jsonObject.getString("color");
                    if (!oldTitleList.contains(color)) {
                        oldTitleList.add(color);
                    }
                }
                if (jsonObject.has("size")) {
                    String size = jsonObject.getString("size");
                    if (!oldLeftList.contains(size)) {
                        oldLeftList.add(size);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run before loadData, onCellClicked, notifyCell and the select-all methods, which all
     * read mTableViewAdapter. The view fills its FrameLayout parent and uses the context from
     * CommUtils.
     */
    public TableView createTableView() {
        TableView tableView = new TableView(CommUtils.getContext());
        mTableViewAdapter = new TableViewAdapter(CommUtils.getContext(), false, false);
        tableView.setAdapter(mTableViewAdapter);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tableView.setLayoutParams(tlp);
        return tableView;
    }

    /**
     * 加载表头、行头和单元格数据
     */
    public void loadData() {
        // Headers and blank cells are built from mLeftData and mTitleData, then appended to the
        // lists handed to the adapter. Cell rows line up with mCellList by index, since both have
        // one entry per size.
        List<RowHeader> rowHeaders = getRowHeaderList();
        List<List<Cell>> cellList = getCellListForSortingTest();
        List<ColumnHeader> columnHeaders = getColumnHeaderList();
        mRowHeaderList.addAll(rowHeaders);
        for (int i = 0; i < cellList.size(); i++) {
            List<Cell> cells = cellList.get(i);
            mCellList.get(i).addAll(cells);
        }
        mColumnHeaderList.addAll(columnHeaders);
        //填充数据
        mTableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
    }


    /**
     * 初始化表格左侧头部数据
     *
     * @return 返回列表
     */
    private List<RowHeader> getRowHeaderList() {
        List<RowHeader> list = new ArrayList<>();
        for (int i = 0; i < mLeftData.size(); i++) {
            String rh = mLeftData.get(i);
            // The row id is the position as text, so the third size gets id "2".
            RowHeader header = new RowHeader(String.valueOf(i), rh);
            list.add(header);
        }
        return list;
    }

    /**
     * 初始化表格头部数据
     *
     * @return 返回列表
     */
    private List<ColumnHeader> getColumnHeaderList() {
        List<ColumnHeader> list = new ArrayList<>();
        for (int i = 0; i < mTitleData.size(); i++) {
            String title = mTitleData.get(i);
            ColumnHeader header = new ColumnHeader(String.valueOf(i), title);
            list.add(header);
        }
        return list;
    }

    /**
     * 初始化表格中部数据(全部是白色框框)
     *
     * @return 返回CellList列表
     */
    private List<List<Cell>> getCellListForSortingTest() {
        return getAllNullCell();
    }

    /**
     * 生成全部为空的单元格(全部是白色框框)
     *
     * @return Cell列表
     */
    private List<List<Cell>> getAllNullCell() {
        List<List<Cell>> list = new ArrayList<>();
        for (int i = 0; i < mLeftData.size(); i++) {
            List<Cell> cellList = new ArrayList<>();
            for (int j = 0; j < mTitleData.size(); j++) {
                String text = "";
                // For column 1, row 0 the id is "1-0". The text starts empty, and onCellClicked,
                // setAllSelect and clearAllSelect skip any cell whose data is still empty.
                String id = j + "-" + i;//默认给上(列-行)
                final Cell cell = new Cell(id, text);
                cellList.add(cell);
            }
            list.add(cellList);
        }
        return list;
    }

    /**
     * The defaults 黑色 and 白色 come first, and old colors not already listed follow in the order
     * found. Old colors [蓝色, 黑色] give the titles [黑色, 白色, 蓝色].
     */
    private ArrayList<String> getTitleData() {
        ArrayList<String> list = new ArrayList<>();
        if (oldTitleList != null) {
            list.addAll(getNewOldColor(oldTitleList, getOldColor()));
        } else {
            list.addAll(getOldColor());
        }
        return list;
    }

    private ArrayList<String> getOldColor() {
        ArrayList<String> list = new ArrayList<>();
        list.add("黑色");
        list.add("白色");
        return list;
    }

    private ArrayList<String> getNewOldColor(ArrayList<String> oldTitleList, ArrayList<String> oldColor) {
        ArrayList<String> newOldColorList = new ArrayList<>();
        newOldColorList.addAll(oldColor);
        for (String color : oldTitleList) {
            if (!newOldColorList.contains(color)) {
                newOldColorList.add(color);
            }
        }
        return newOldColorList;
    }

    /**
     * 实例化第一行第一列数据(鞋)
     */
    private ArrayList<String> getLeftData() {
        ArrayList<String> list = new ArrayList<>();
        // An empty or unmatched subType falls back to the men's sizes; every branch merges in the
        // sizes the options already use.
        if (!TextUtils.isEmpty(subType) && subType.equals("女鞋")) {
            list.addAll(getNewOldLeftData(oldLeftList, getWomanLeftData()));
        } else if (!TextUtils.isEmpty(subType) && subType.equals("男鞋")) {
            list.addAll(getNewOldLeftData(oldLeftList, getManLeftData()));
        } else if (!TextUtils.isEmpty(subType) && subType.equals("中性鞋")) {
            list.addAll(getNewOldLeftData(oldLeftList, getMidLeftData()));
        } else if (!TextUtils.isEmpty(subType) && subType.equals("童鞋")) {
            list.addAll(getNewOldLeftData(oldLeftList, getChildLeftData()));
        } else {
            list.addAll(getNewOldLeftData(oldLeftList, getManLeftData()));
        }
        return list;
    }

    /**
     * 实例化第一行第一列数据(衣服)
     */
    private ArrayList<String> getLeftClothesData() {
        ArrayList<String> list = new ArrayList<>();
        // Clothes sizes are not merged with old ones, and an unknown or empty subType leaves the
        // list empty, so the table gets no rows.
        if (!TextUtils.isEmpty(subType) && subType.equals("SML")) {
            list.addAll(getSMLLeftData());
        } else if (!TextUtils.isEmpty(subType) && subType.equals("身高")) {
            list.addAll(getShengaoLeftData());
        } else if (!TextUtils.isEmpty(subType) && subType.equals("均码")) {
            list.addAll(getJunmaLeftData());
        }
        return list;
    }

    /**
     * 实例化SML衣服数据(衣服)
     */
    private ArrayList<String> getSMLLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("S");
        list.add("M");
        list.add("L");
        list.add("XL");
        list.add("XXL");
        list.add("XXXL");
        return list;
    }

    /**
     * 实例化身高衣服数据(衣服)
     */
    private ArrayList<String> getShengaoLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("150");
        list.add("155");
        list.add("160");
        list.add("165");
        list.add("170");
        list.add("175");
        list.add("180");
        list.add("185");
        list.add("190");
        list.add("195");
        return list;
    }

    /**
     * 实例化均码衣服数据(衣服)
     */
    private ArrayList<String> getJunmaLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("F(均码)");
        return list;
    }

    /**
     * Adds each existing size that is missing from the defaults. It assumes every entry is a
     * number once "码" is removed; anything else throws NumberFormatException. Only the last
     * comparison of the inner loop sets the index, so the size goes after the end when it is
     * larger than the last entry and at the front otherwise. With defaults 38码..44码, 45码 goes last
     * and 30码 goes first.
     */
    private ArrayList<String> getNewOldLeftData(ArrayList<String> oldLeftList, ArrayList<String> manLeftData) {
        ArrayList<String> newOldLeftList = new ArrayList<>();
        newOldLeftList.addAll(manLeftData);
        if (oldLeftList == null) return newOldLeftList;
        for (String old : oldLeftList) {
            // oldLeftList already holds each size once, so a size missing from the defaults is
            // inserted only once.
            if (!manLeftData.contains(old)) {
                int index = 0;
                for (int i = 0; i < newOldLeftList.size(); i++) {
                    double oldSize = Double.parseDouble(old.replace("码", ""));
                    double newOldSize = Double.parseDouble(newOldLeftList.get(i).replace("码", ""));
                    if (oldSize > newOldSize) {
                        index = i + 1;
                    } else {
                        index = 0;
                    }
                }
                newOldLeftList.add(index, old);
            }
        }
        return newOldLeftList;
    }

    /**
     * 实例化女鞋数据(鞋)
     */
    private ArrayList<String> getWomanLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("35码");
        list.add("36码");
        list.add("37码");
        list.add("38码");
        list.add("39码");
        list.add("40码");
        return list;
    }

    /**
     * 实例化男鞋数据(鞋)
     */
    private ArrayList<String> getManLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("38码");
        list.add("39码");
        list.add("40码");
        list.add("41码");
        list.add("42码");
        list.add("43码");
        list.add("44码");
        return list;
    }

    /**
     * 实例化中性鞋数据(鞋)
     */
    private ArrayList<String> getMidLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("35码");
        list.add("36码");
        list.add("37码");
        list.add("38码");
        list.add("39码");
        list.add("40码");
        list.add("41码");
        list.add("42码");
        list.add("43码");
        list.add("44码");
        return list;
    }

    /**
     * 实例化童鞋数据(鞋)
     */
    private ArrayList<String> getChildLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("19码");
        list.add("20码");
        list.add("21码");
        list.add("22码");
        list.add("23码");
        list.add("24码");
        list.add("25码");
        list.add("26码");
        list.add("27码");
        list.add("28码");
        return list;
    }

    private ArrayList<String> getManData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("34码");
        list.add("41码");
        list.add("42码");
        list.add("43码");
        list.add("44码");
        return list;
    }

    /**
     * Drops the lists, the adapter and the selection map; the methods that use them then throw
     * NullPointerException, so this must be the last call.
     */
    public void onDestroy() {
        if (mRowHeaderList != null) {
            mRowHeaderList.clear();
            mRowHeaderList = null;
        }
        if (mColumnHeaderList != null) {
            mColumnHeaderList.clear();
            mColumnHeaderList = null;
        }
        if (mCellList != null) {
            mCellList.clear();
            mCellList = null;
        }
        if (mTableViewAdapter != null) {
            mTableViewAdapter = null;
        }
        if (allSelect != null) {
            allSelect.clear();
            allSelect = null;
        }
    }

    /**
     * Toggles a filled cell. A missing or false entry in allSelect becomes true and allCount rises
     * by one; a true entry becomes false and allCount falls by one. The cell gets the keyword 选中
     * or 取消, the whole table is refreshed, and the new total goes to the view.
     */
    public void onCellClicked(int columnPosition, int rowPosition) {
        CommLog.e("位置" + columnPosition + "::::::" + rowPosition);
        final Cell cell = (Cell) mTableViewAdapter.getCellItem(columnPosition, rowPosition);
        String price = "" + cell.getData();
        if (TextUtils.isEmpty(price)) return;
        String optionId = cell.getOptionId();
        // containsKey is checked first, so the Boolean from get is never null when it is unboxed.
        if (allSelect.containsKey(optionId) && allSelect.get(optionId)) {
            allSelect.put(optionId, false);
            cell.setFilterKeyword(String.valueOf("取消"));
            allCount--;
        } else {
            allSelect.put(optionId, true);
            cell.setFilterKeyword(String.valueOf("选中"));
            allCount++;
        }
        mTableViewAdapter.notifyDataSetChanged();
        showAllSelectNum(allCount);
    }

    /**
     * @description: 显示全部选中的数量
     */
    private void showAllSelectNum(int allCount) {
        tableFragmentView.showAllSelectNum(allCount);
    }

    public List<ColumnHeader> getmColumnHeaderList() {
        return mColumnHeaderList;
    }

    public List<RowHeader> getmRowHeaderList() {
        return mRowHeaderList;
    }

    public List<List<Cell>> getmCellList() {
        return mCellList;
    }

    /**
     * Returns a color's column, or 0 when the color is absent, which is the same as the first
     * column. With the default titles, 白色 gives 1.
     */
    public int getColorIndex(String color) {
        int index = 0;
        for (int i = 0; i < mTitleData.size(); i++) {
            if (color.equals(mTitleData.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The same lookup for a size row: an unknown size also maps to row 0.
     */
    public int getSizeIndex(String size) {
        int index = 0;
        for (int i = 0; i < mLeftData.size(); i++) {
            if (size.equals(mLeftData.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * @description: 通知某个cell改变
     */
    public void notifyCell(String id, int column, int row, String data, boolean isSelected) {
        // Stores the option id and data in the cell at (column, row); once its data is non-empty,
        // the click and select-all methods stop skipping it. When isSelected is true the id is
        // marked in allSelect and allCount rises, and changeCellItem redraws only this cell.
        final Cell cell = (Cell) mTableViewAdapter.getCellItem(column, row);
        cell.setOptionId(id);
        cell.setData(String.valueOf(data));
        if (isSelected) {
            allSelect.put(id, true);
            allCount++;
            cell.setFilterKeyword(String.valueOf("选中"));
        }
        mTableViewAdapter.changeCellItem(column, row, cell);
    }

    public int getSelectNum() {
        return allCount;
    }

    /**
     * Returns the options from typeList whose option_id has a true entry in allSelect, in typeList
     * order; ids turned false by a second click are left out.
     */
    public ArrayList<GoodsInfo.goodsOption> getSelectListInfo() {
        ArrayList<GoodsInfo.goodsOption> list = new ArrayList<>();
        for (int i = 0; i < typeList.size(); i++) {
            GoodsInfo.goodsOption goodsOption = typeList.get(i);
            for (Map.Entry<String, Boolean> s : allSelect.entrySet()) {
                String key = s.getKey();
                boolean value = s.getValue();
                if (!value) continue;
                if (goodsOption.option_id.equals(key)) {
                    list.add(goodsOption);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Gives one "0" per color column, for example ["0","0"] when only the two default colors are
     * present.
     */
    public ArrayList<String> initAddNull() {
        ArrayList<String> allCountList = new ArrayList<>();
        for (int i = 0; i < mTitleData.size(); i++) {
            allCountList.add("0");
        }
        return allCountList;
    }

    /**
     * @description: 全部选中
     */
    public void setAllSelect() {
        // Rebuilds allSelect from scratch over every filled cell, so allCount ends up as the
        // number of distinct option ids and two cells sharing an id count once. The outer index is
        // the column and the inner one the row, matching getCellItem(column, row).
        allSelect.clear();
        for (int i = 0; i < mTitleData.size(); i++) {
            for (int j = 0; j < mLeftData.size(); j++) {
                final Cell cell = (Cell) mTableViewAdapter.getCellItem(i, j);
                String price = "" + cell.getData();
                if (TextUtils.isEmpty(price)) continue;
                String optionId = cell.getOptionId();
                allSelect.put(optionId, true);
                cell.setFilterKeyword(String.valueOf("选中"));
            }
        }
        allCount = allSelect.size();
        mTableViewAdapter.notifyDataSetChanged();
        showAllSelectNum(allCount);
    }

    /**
     * @description: 清除全部select
     */
    public void clearAllSelect() {
        // Marks each filled cell 取消 and then empties allSelect, so allCount becomes 0; empty cells
        // keep their keyword.
        for (int i = 0; i < mTitleData.size(); i++) {
            for (int j = 0; j < mLeftData.size(); j++) {
                final Cell cell = (Cell) mTableViewAdapter.getCellItem(i, j);
                String price = "" + cell.getData();
                if (TextUtils.isEmpty(price)) continue;
                cell.setFilterKeyword(String.valueOf("取消"));
            }
        }
        allSelect.clear();
        allCount = allSelect.size();
        mTableViewAdapter.notifyDataSetChanged();
        showAllSelectNum(allCount);
    }
}
