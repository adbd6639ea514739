package com.mivivio.app.shop.view.vhtableview;

import android.view.View;
import android.view.ViewGroup;

/**
 * header 的适配器
 */

public interface VHBaseAdapter {

    /**
     * 获取header所在列数
     */
    public int getContentColumn();


    /**
     * 获取区域视图
     *
     * @param position
     * @param parent
     */
    public View getTitleView(int position, ViewGroup parent);


    /**
     * 获取内容视图
     *
     * @param row
     * @param column
     * @param convertView
     * @param parent
     */
    public View getTableCellView(int row, int column, View convertView, ViewGroup parent);

    /**
     * 获取对应position的数据
     *
     * @param position
     */
    public Object getItem(int position);


    /**
     * 点击主体某列
     *
     * @param position
     * @param convertView
     */
    void OnClickContentRowItem(int position, View convertView);


    /**
     * 获取主体内容行数
     */
    public int getContentRows();
}
