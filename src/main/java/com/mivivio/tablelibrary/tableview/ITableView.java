package com.mivivio.tablelibrary.tableview;

/**
 * 表格视图（适配器的 getTableView 返回它）
 */
public interface ITableView {
}
