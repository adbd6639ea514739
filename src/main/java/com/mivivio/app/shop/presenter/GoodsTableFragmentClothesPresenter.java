/*
 * Drives an editable stock grid for clothing variants. Rows are sizes picked by subType, then a
 * price row and a total row; columns are colors, then a trailing add column. initData builds the
 * row and column labels from defaults plus the colors and sizes parsed from existing options' JSON
 * typeName. createTableView creates the adapter and loadData fills it with blank cells, so the
 * calls must come in that order. Taps on cells and headers, and dialog results, then edit the
 * shared header and cell lists and the adapter together, while allCountList keeps one running
 * quantity per column for the bottom row.
 */
package com.mivivio.app.shop.presenter;

import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mivivio.app.shop.interfaceview.IGoodsTableFragmentView;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTableFragmentClothesPresenter extends BasePresenter {

    /**
     * Set only in createTableView; every method that reads or writes cells goes through it, so it
     * must exist before loadData or any click handler.
     */
    private AbstractTableAdapter mTableViewAdapter;
    private IGoodsTableFragmentView tableFragmentView;

    private List<RowHeader> mRowHeaderList;
    private List<ColumnHeader> mColumnHeaderList;
    /**
     * One inner list per row, indexed [row][column]; saveTitleColor and addLeftSize keep it in
     * step with the adapter.
     */
    private List<List<Cell>> mCellList;
    /**
     * Per-column selected quantities stored as decimal strings, indexed by column;
     * showAllSelectNum writes them into the last row.
     */
    private ArrayList<String> allCountList;
    /**
     * Last quantity written by onCellClicked; it keeps its value between calls.
     */
    private int count = 0;

    /**
     * Column labels from getTitleData; getColorIndex searches this list.
     */
    private ArrayList<String> mTitleData;
    /**
     * Row labels from getLeftData; its length sets how many row lists mCellList gets and where
     * notifyCellPrice finds the price row.
     */
    private ArrayList<String> mLeftData;
    /**
     * Distinct sizes and colors read from typeList, in first-seen order; both stay null when
     * typeList is null or empty.
     */
    private ArrayList<String> oldLeftList;
    private ArrayList<String> oldTitleList;
    private ArrayList<GoodsInfo.goodsOption> typeList;
    private String subType;

    public GoodsTableFragmentClothesPresenter(IGoodsTableFragmentView tableFragmentView) {
        allCountList = new ArrayList();
        this.tableFragmentView = tableFragmentView;
    }

    /**
     * 初始化json，和旧数据
     */
    public void initData(ArrayList<GoodsInfo.goodsOption> typeList,String subType) {
        this.typeList = typeList;
        this.subType = subType;
        mRowHeaderList = new ArrayList<>();
        mColumnHeaderList = new ArrayList<>();
        mCellList = new ArrayList<>();
        // Seeds two zero totals, one for each default color column.
        allCountList.add("0");
        allCountList.add("0");
        // Must run before getTitleData, which merges oldTitleList only when it is non-null.
        getOldLeftData();
        mLeftData = getLeftData();
        mTitleData = getTitleData();
        // Pre-creates one empty list per row label so loadData can addAll into each row by index.
        for (int i = 0; i < mLeftData.size(); i++) {
            mCellList.add(new ArrayList<Cell>());
        }
    }

    /**
     * 获取旧数据
     */
    private void getOldLeftData() {
        if (typeList == null || typeList.size() == 0) {
            return;
        }
        oldLeftList = new ArrayList<>();
        oldTitleList = new ArrayList<>();
        for (GoodsInfo.goodsOption goodsOption1 : typeList) {
            String name = goodsOption1.typeName;
            try {
                // Each typeName is read as a JSON object with optional color and size keys; a name
                // that is not valid JSON is printed and skipped, and a missing key is simply
                // ignored.
                JSONObject jsonObject = new JSONObject(name);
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

    public TableView createTableView() {
        final TableView tableView = new TableView(CommUtils.getContext());
        // The adapter is kept in a field because all later edits go through it; the view fills its
        // parent FrameLayout.
        mTableViewAdapter = new TableViewAdapter(CommUtils.getContext(),true,true);
        tableView.setAdapter(mTableViewAdapter);

        final FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        tableView.setLayoutParams(tlp);
        return tableView;
    }
    /**
     * Assumes initData and then createTableView have run; a second call appends another copy of
     * the headers and cells to the lists.
     */
    public void loadData() {
        List<RowHeader> rowHeaders = getRowHeaderList();
        List<List<Cell>> cellList = getCellListForSortingTest();
        List<ColumnHeader> columnHeaders = getColumnHeaderList();

        mRowHeaderList.addAll(rowHeaders);
        // cellList and mCellList both have mLeftData.size() rows, so the indexes line up.
        for (int i =0;i<cellList.size();i++){
            mCellList.get(i).addAll(cellList.get(i));
        }
        mColumnHeaderList.addAll(columnHeaders);

        mTableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
    }

    private List<RowHeader> getRowHeaderList() {
        List<RowHeader> list = new ArrayList<>();
        for (int i = 0; i < mLeftData.size(); i++) {
            String rh = mLeftData.get(i);
            RowHeader header = new RowHeader(String.valueOf(i), rh);
            list.add(header);
        }
        return list;
    }

    private List<ColumnHeader> getColumnHeaderList() {
        List<ColumnHeader> list = new ArrayList<>();

        for (int i = 0; i < mTitleData.size(); i++) {
            String title = mTitleData.get(i);
            ColumnHeader header = new ColumnHeader(String.valueOf(i), title);
            list.add(header);
        }

        return list;
    }

    private List<List<Cell>> getCellListForSortingTest() {
        List<List<Cell>> list = getAllNullCell();
        return list;
    }

    //封装空数据
    private List<List<Cell>> getAllNullCell() {
        List<List<Cell>> list = new ArrayList<>();
        //生成每一条数据
        for (int i = 0; i < mLeftData.size(); i++) {
            List<Cell> cellList = new ArrayList<>();
            for (int j = 0; j < mTitleData.size(); j++) {
                String text = "";
                // Cell id is column-row, e.g. "2-5" for the third column of the sixth row.
                String id = j + "-" + i;
                Cell cell = new Cell(id, text);
                cellList.add(cell);
            }
            list.add(cellList);
        }
        return list;
    }

    private ArrayList<String> getTitleData() {
        ArrayList<String> list = new ArrayList<>();
        if (oldTitleList != null) {
            // Example: old colors [blue, 黑色] give [黑色, 白色, blue], and 添加 is then appended as the
            // last column, whose header click asks for a new color.
            list.addAll(getNewOldColor(oldTitleList, getOldColor()));
        } else {
            list.addAll(getOldColor());
        }
        list.add("添加");
        return list;
    }

    private ArrayList<String> getOldColor() {
        ArrayList<String> list = new ArrayList<>();
        list.add("黑色");
        list.add("白色");
        return list;
    }

    //默认颜色在前，追加未包含的旧颜色
    private ArrayList<String> getNewOldColor(ArrayList<String> list, ArrayList<String> list2) {
        // Duplicates inside list are also dropped, since each entry is checked against list3 as it
        // grows.
        ArrayList<String> list3 = new ArrayList<>();
        list3.addAll(list2);
        for (String old : list) {
            if (!list3.contains(old)) {
                list3.add(old);
            }
        }
        return list3;
    }

    private ArrayList<String> getLeftData() {
        ArrayList<String> list = new ArrayList<>();
        // A subType other than the three known values gives no size rows, leaving only the price
        // and total rows.
        if(!TextUtils.isEmpty(subType) && subType.equals("SML")) {  // SML码
            list.addAll(getSMLLeftData());
        } else  if(!TextUtils.isEmpty(subType) && subType.equals("身高")) {  // 身高
            list.addAll(getShengaoLeftData());
        } else  if(!TextUtils.isEmpty(subType) && subType.equals("均码")) {  // 均码
            list.addAll(getJunmaLeftData());
        }
        // The price row is always second to last and the total row last; the click handlers find
        // them by these positions.
        list.add("售价");
        list.add("总计");
        return list;
    }

    private ArrayList<String> getNewOldLeftData(ArrayList<String> list, ArrayList<String> list2) {
        ArrayList<String> list3 = new ArrayList<>();
        list3.addAll(list2);
        if (list != null) {
            for (String old : list) {
                //将旧数据根据新数据存在的尺码按顺序插入
                if (!list2.contains(old)) {
                    // Because index is reset to 0 whenever old is not greater than an entry, only
                    // the last entry of list3 decides the position: with [38码, 40码, 42码], 41码 goes
                    // to index 0 and 43码 to index 3. Every entry must parse as an integer once 码
                    // is removed, or parseInt throws.
                    int index = 0;
                    for (int i = 0; i < list3.size(); i++) {
                        int s = Integer.parseInt(old.replace("码", ""));
                        int s2 = Integer.parseInt(list3.get(i).replace("码", ""));
                        if (s > s2) {
                            index = i + 1;
                        } else {
                            index = 0;
                        }
                    }
                    list3.add(index, old);
                }
            }
        }
        return list3;
    }

    private ArrayList<String> getSMLLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("XXS");
        list.add("XS");
        list.add("S");
        list.add("M");
        list.add("L");
        list.add("XL");
        list.add("XXL");
        list.add("XXXL");
        return list;
    }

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

    private ArrayList<String> getJunmaLeftData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("F(均码)");
        return list;
    }

    /**
     * Drops the table lists and the adapter reference; allCountList is cleared rather than nulled,
     * so getSelectNum afterwards returns 0.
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
        if(allCountList != null) {
            allCountList.clear();
        }

    }


    /**
     * Cell点击
     *
     * @param column
     * @param row
     */
    public void onCellClicked(int column, int row) {
        CommLog.e("位置" + column + "::::::" + row);
        //点击的需不是总计或者售价栏
        if (row != mRowHeaderList.size() - 1 && column != mColumnHeaderList.size() - 1) {
            // Example: a cell showing 2 in column 1 becomes 3, and allCountList[1] goes from 5 to
            // 6, which the total row then shows as 6件.
            Cell click = (Cell) mTableViewAdapter.getCellItem(column, row);
            String data = "" + click.getData();
            //如果是售价，直接打开dialog
            if (row == mRowHeaderList.size() - 2) {
                tableFragmentView.clickPriceCell(data, column, row);
            } else {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        count = Integer.parseInt(data) + 1;
                    } catch (Exception e) {

                    }
                } else {
                    count = 1;
                }
                click.setData("" + count);
                // Each click adds exactly one to the column total, matching the one added to the
                // cell.
                int num = Integer.parseInt(allCountList.get(column));
                int allCount = num + 1;
                allCountList.set(column, "" + allCount);
                showAllSelectNum(column, allCount);
            }
        }
    }

    //底部总数
    private void showAllSelectNum(int col, int count) {
        // Writes into the last row, the total row, with the 件 suffix, then redraws the whole
        // table.
        Cell click = (Cell) mTableViewAdapter.getCellItem(col, mRowHeaderList.size() - 1);
        click.setData(count + "件");
        mTableViewAdapter.notifyDataSetChanged();
    }

    /**
     * Cell长点击
     *
     * @param column
     * @param row
     */

    public void onCellLongPressed(int column, int row) {
        //点击的需不是总计或者售价栏
        if (row != mRowHeaderList.size() - 1 && column != mColumnHeaderList.size() - 1) {
            Cell click = (Cell) mTableViewAdapter.getCellItem(column, row);
            // The cell is cleared in one step; an empty or non-numeric value counts as 0.
            int num = 0;
            try {
                num = Integer.parseInt("" + click.getData());
            } catch (Exception e) {

            }
            click.setData("");
            //非售价栏进行减
            if (row != mRowHeaderList.size() - 2) {
                // Subtracts the cell's whole quantity, undoing all the single-step clicks that
                // built it.
                int count = Integer.parseInt(allCountList.get(column));
                int allCount = count - num;
                allCountList.set(column, "" + allCount);
                showAllSelectNum(column, allCount);
            } else {
                // Price cells never count toward totals, so only a redraw is needed.
                mTableViewAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onColumnHeaderClicked(int column) {
        //控制title编辑弹窗
        if (column == mColumnHeaderList.size() - 1) {
            tableFragmentView.showTitleColorDialog(true,column,"");
        } else {
            String s = "" + mColumnHeaderList.get(column).getData();
            tableFragmentView.showTitleColorDialog(false,column,s);
        }
    }

    public void onRowHeaderClicked(int row) {
        if (row == mRowHeaderList.size() - 3) {
        }
    }

    public void saveTitleColor(int column, String color) {

        // A color already used as any header label is ignored.
        for (ColumnHeader columnHeader : mColumnHeaderList) {
            if (color.equals(columnHeader.getData())) {
                return;
            }
        }

        // The clicked column, normally the trailing add column, takes the new color, and a fresh
        // trailing header labelled 新的 is appended so there is still a last column for adding.
        ColumnHeader columnHeader = new ColumnHeader(String.valueOf(column + 1), "新的");
        mColumnHeaderList.get(column).setData(color);
        mColumnHeaderList.add(columnHeader);  // column + 1

        // 新列
        List<Cell> list = new ArrayList<>();
        // Each row gets a blank cell for the new column, appended both to that row of mCellList
        // and to the list passed to the adapter.
        for (int i = 0; i < mRowHeaderList.size(); i++) {
            String id = column + 1 + "-" + i;
            Cell cell = new Cell(id, "");
            list.add(cell);
            mCellList.get(i).add(cell);
        }
        // One more zero total keeps allCountList indexed by column.
        allCountList.add("0");
        mTableViewAdapter.addColumn(column + 1, columnHeader, list);  // column + 1
        mTableViewAdapter.setCellItems(mCellList);
    }

    // 修改titlecolor名字
    public void editTitleColor(int column, String color) {
        // Unlike saveTitleColor, this does no duplicate check and adds no column.
        ColumnHeader col = mColumnHeaderList.get(column);
        col.setData(color);
        mTableViewAdapter.changeColumnHeader(column, col);
    }

    /**
     * 保存售价
     *
     * @param column
     * @param row
     * @param price
     */
    public void savePrice(int column, int row, String price) {
        // Expects the price row position, as onCellClicked reports it to the view through
        // clickPriceCell.
        Cell click = (Cell) mTableViewAdapter.getCellItem(column, row);
        click.setData(String.valueOf(price));
        mTableViewAdapter.changeCellItem(column, row, click);

    }

    public ArrayList<String> getSizeList() {
        ArrayList<String> list = new ArrayList<>();
        return list;
    }

    public void selectAddSize(String name, int row) {
        // The insert position is worked out from the size name by getIndexInsert.
        addLeftSize(name, getIndexInsert(name));
    }

    /**
     * 插入尺码
     *
     * @param size
     * @param row
     */
    private void addLeftSize(String size, int row) {
        // Header and cell ids use row + 1, while the row itself is inserted at index row.
        RowHeader rowHeader = new RowHeader(String.valueOf(row + 1), size);
        mRowHeaderList.add(row, rowHeader);

        List<Cell> list = new ArrayList<>();
        for (int j = 0; j < mColumnHeaderList.size(); j++) {
            String id = j + "-" + (row + 1);
            list.add(new Cell(id, ""));
        }
        // mCellList and the adapter get the new row at the same index, so later clicks map to the
        // same cell list.
        mCellList.add(row, list);
        mTableViewAdapter.addRow(row, rowHeader, list);
        mTableViewAdapter.setCellItems(mCellList);
    }

    /**
     * 动态插入协调位置
     *
     * @param size
     * @return
     */
    private int getIndexInsert(String size) {
        // Returns one past the last 码 row whose number is smaller; rows without 码, such as price
        // and total, are skipped. Example: rows [40码, 44码, 售价, 总计] and 42码: 42 > 40 sets index 1
        // and 42 > 44 fails, so the new row goes between them. With no 码 rows it returns 0. The
        // size must parse as an integer once 码 is removed.
        int s = Integer.parseInt(size.replace("码", ""));
        int index = 0;
        for (int i = 0; i < mRowHeaderList.size(); i++) {
            String data = "" + mRowHeaderList.get(i).getData();
            if (data.contains("码")) {
                int s2 = Integer.parseInt(data.replace("码", ""));
                if (s > s2) {
                    index = i + 1;
                }
            }
        }
        return index;
    }

    //清空所有选择
    public void clearAllSelect() {
        // Empties every cell, price row included, then resets each column total and writes 0件 into
        // the total row.
        for (int i = 0; i < mColumnHeaderList.size(); i++) {
            //清零已选
            for (int j = 0; j < mRowHeaderList.size(); j++) {
                Cell click = (Cell) mTableViewAdapter.getCellItem(i, j);
                if (click != null) {
                    click.setData("");
                }
            }
        }
        //清零底部
        for (int i = 0; i < allCountList.size(); i++) {
            allCountList.set(i, "0");
            showAllSelectNum(i, 0);
        }
    }

    /**
     * These getters return the presenter's own lists, so changes made by a caller alter the table
     * state.
     */
    public List<ColumnHeader> getmColumnHeaderList() {
        return mColumnHeaderList;
    }

    public List<RowHeader> getmRowHeaderList() {
        return mRowHeaderList;
    }

    public List<List<Cell>> getmCellList() {
        return mCellList;
    }

    public int getColorIndex(String color) {
        // Returns 0, the first column, when nothing matches; it searches the labels from initData
        // only, so colors added later by saveTitleColor are not found.
        for (int i=0;i<mTitleData.size();i++) {
            if (color.equals(mTitleData.get(i))) {
                return i;
            }
        }
        return 0;
    }

    public int getSizeIndex(String size) {
        // Returns 0, the first row, when nothing matches; sizes added by addLeftSize are not in
        // mLeftData.
        for (int i=0;i<mLeftData.size();i++) {
            if (size.equals(mLeftData.get(i))) {
                return i;
            }
        }
        return 0;
    }

    public void notifyCell(String optionId,int colorIndex, int sizeIndex, String stock) {
        // Fills a quantity cell from saved data and records its option id; totals are left to
        // setAllSelectNum.
        Cell click = (Cell) mTableViewAdapter.getCellItem(colorIndex, sizeIndex);
        click.setOptionId(optionId);
        click.setData(String.valueOf(stock));
        mTableViewAdapter.changeCellItem(colorIndex, sizeIndex, click);
    }

    public void notifyCellPrice(int colorIndex,String price) {
        // The price row is taken as mLeftData.size() - 2, the second-to-last label from initData.
        Cell click = (Cell) mTableViewAdapter.getCellItem(colorIndex, mLeftData.size() - 2);
        click.setData(String.valueOf(price));
        mTableViewAdapter.changeCellItem(colorIndex, mLeftData.size() - 2, click);
    }
    public void setAllSelectNum(ArrayList<String> allCountList) {
        // Replaces the totals list with the caller's list, one entry per column, then redraws each
        // total cell.
        this.allCountList = allCountList;
        for (int i=0;i<allCountList.size();i++) {
            showAllSelectNum(i,Integer.parseInt(allCountList.get(i)));
        }
    }

    // 获取已选中的件数
    public int getSelectNum() {
        // Sums the per-column totals; each entry must be an integer string for parseInt.
        int allCount = 0;
        for(String count : allCountList) {
            int num = Integer.parseInt(count);
            allCount +=num;
        }
        return allCount;
    }

    // 初始化全为0的allCountList
    public ArrayList<String> initAddNull() {
        ArrayList<String> allCountList = new ArrayList<>();
        // One zero per column except the trailing 添加 column, e.g. [黑色, 白色, 添加] gives ["0", "0"].
        for(int i = 0;i < mTitleData.size() -1;i++) {
            allCountList.add("0");
        }
        return allCountList;
    }
}
