/*
 * Gives the table's holders one common RecyclerView.ViewHolder supertype; its constructor only
 * passes the item view up to RecyclerView.ViewHolder.
 */
package com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 表格中单元格、列头、行头的 ViewHolder 基类
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }
}
