package com.mivivio.tablelibrary.tableview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivivio.tablelibrary.tableview.ITableView;
import com.mivivio.tablelibrary.tableview.TableView;
import com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格适配器基类：持有列头、行头和单元格（按行存放，每行按列）的数据，
 * 由子类创建并绑定各部分的 ViewHolder。调用方传入的列表直接被引用，
 * 调用方修改列表后用 notifyDataSetChanged 或 add/change 方法刷新表格。
 */
public abstract class AbstractTableAdapter<CH, RH, C> {

    protected Context mContext;
    /**
     * Empty lists by default, so both counts are 0 before any data is set.
     */
    protected List<CH> mColumnHeaderItems = new ArrayList<>();
    protected List<RH> mRowHeaderItems = new ArrayList<>();
    protected List<List<C>> mCellItems = new ArrayList<>();

    private TableView mTableView;

    public AbstractTableAdapter(Context context) {
        mContext = context;
    }

    public void setTableView(TableView tableView) {
        mTableView = tableView;
    }

    public ITableView getTableView() {
        return mTableView;
    }

    /**
     * The lists are kept by reference, not copied; a null list becomes a new empty one. Columns
     * are counted from the column headers and rows from the row headers; the cell lists are not
     * checked against them.
     */
    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
        mColumnHeaderItems = columnHeaderItems != null ? columnHeaderItems : new ArrayList<CH>();
        mRowHeaderItems = rowHeaderItems != null ? rowHeaderItems : new ArrayList<RH>();
        mCellItems = cellItems != null ? cellItems : new ArrayList<List<C>>();
        notifyDataSetChanged();
    }

    public void setCellItems(List<List<C>> cellItems) {
        mCellItems = cellItems != null ? cellItems : new ArrayList<List<C>>();
        notifyDataSetChanged();
    }

    public int getColumnCount() {
        return mColumnHeaderItems.size();
    }

    public int getRowCount() {
        return mRowHeaderItems.size();
    }

    public CH getColumnHeaderItem(int column) {
        // An out-of-range position gives null rather than throwing.
        return column >= 0 && column < mColumnHeaderItems.size() ? mColumnHeaderItems.get(column) : null;
    }

    public RH getRowHeaderItem(int row) {
        return row >= 0 && row < mRowHeaderItems.size() ? mRowHeaderItems.get(row) : null;
    }

    /**
     * 按列、行取单元格，越界时返回 null
     */
    public C getCellItem(int column, int row) {
        // Null for a row out of range, a null row list, or a column outside that row.
        if (row < 0 || row >= mCellItems.size()) return null;
        List<C> rowItems = mCellItems.get(row);
        if (rowItems == null || column < 0 || column >= rowItems.size()) return null;
        return rowItems.get(column);
    }

    public void changeCellItem(int column, int row, C cellItem) {
        // An out-of-range row returns without any refresh. An out-of-range column still refreshes
        // the table.
        if (row < 0 || row >= mCellItems.size()) return;
        List<C> rowItems = mCellItems.get(row);
        // Compared by identity. Passing the object already there skips the set but still
        // refreshes, so a change made in place is redrawn.
        if (column >= 0 && column < rowItems.size() && rowItems.get(column) != cellItem) {
            rowItems.set(column, cellItem);
        }
        notifyDataSetChanged();
    }

    public void changeColumnHeader(int column, CH columnHeaderItem) {
        if (column >= 0 && column < mColumnHeaderItems.size() && mColumnHeaderItems.get(column) != columnHeaderItem) {
            mColumnHeaderItems.set(column, columnHeaderItem);
        }
        notifyDataSetChanged();
    }

    /**
     * 在 column 处插入一列；cellColumnItems 为该列每行的单元格。
     * 调用方已放进列表里的同一对象不再重复插入。
     */
    public void addColumn(int column, CH columnHeaderItem, List<C> cellColumnItems) {
        if (!containsSame(mColumnHeaderItems, columnHeaderItem)) {
            // The position is clamped to [0, size]. With 3 headers, column -1 inserts at 0 and
            // column 9 appends at 3.
            mColumnHeaderItems.add(Math.min(Math.max(column, 0), mColumnHeaderItems.size()), columnHeaderItem);
        }
        if (cellColumnItems != null) {
            // Stops at the shorter of the given cells and the existing rows. Extra cells are
            // ignored, and rows beyond them get no new cell.
            for (int i = 0; i < cellColumnItems.size() && i < mCellItems.size(); i++) {
                List<C> rowItems = mCellItems.get(i);
                C cell = cellColumnItems.get(i);
                // Each row is checked on its own, so a header already present still lets new cells
                // in.
                if (!containsSame(rowItems, cell)) {
                    rowItems.add(Math.min(Math.max(column, 0), rowItems.size()), cell);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 在 row 处插入一行；调用方已放进列表里的同一对象不再重复插入。
     */
    public void addRow(int row, RH rowHeaderItem, List<C> cellRowItems) {
        if (!containsSame(mRowHeaderItems, rowHeaderItem)) {
            mRowHeaderItems.add(Math.min(Math.max(row, 0), mRowHeaderItems.size()), rowHeaderItem);
        }
        // A null cell row adds only the header, so the row count runs ahead of the cell rows and
        // getCellItem returns null there.
        if (cellRowItems != null && !containsSame(mCellItems, cellRowItems)) {
            mCellItems.add(Math.min(Math.max(row, 0), mCellItems.size()), cellRowItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Identity (==), not equals: two equal but distinct objects are both inserted.
     */
    private static boolean containsSame(List<?> list, Object item) {
        for (Object o : list) {
            if (o == item) return true;
        }
        return false;
    }

    /**
     * Does nothing before setTableView. It is final, so subclasses cannot skip the table refresh.
     */
    public final void notifyDataSetChanged() {
        if (mTableView != null) {
            mTableView.notifyTableChanged();
        }
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract int getCellItemViewType(int column, int rowPosition);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition);

    public abstract RecyclerView.ViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition);

    public abstract RecyclerView.ViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition);

    public abstract View onCreateCornerView();

    public abstract int getColumnHeaderItemViewType(int position);

    public abstract int getRowHeaderItemViewType(int position);
}
