package com.mivivio.tablelibrary.tableview;

import com.mivivio.tablelibrary.tableview.adapter.AbstractTableAdapter;
import com.mivivio.tablelibrary.tableview.listener.ITableViewListener;

/**
 * 表格视图：适配器与点击回调的宿主
 */
public interface ITableView {

    AbstractTableAdapter getAdapter();

    ITableViewListener getTableViewListener();
}
