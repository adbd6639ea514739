/*
 * Declares the callbacks through which a table reports taps and long presses. Cells receive both a
 * column and a row index, column headers only a column, and row headers only a row. Each callback
 * also gets the tapped view holder, which is marked non-null.
 */
package com.mivivio.tablelibrary.tableview.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * 表格点击、长按回调
 */
public interface ITableViewListener {

    void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row);

    void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row);

    void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column);

    void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column);

    void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row);

    void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row);
}
