package com.mivivio.tablelibrary.holder;

import android.view.View;
import android.widget.TextView;

import com.mivivio.tablelibrary.R;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.tableview.ITableView;
import com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * 列头（颜色）
 */
public class ColumnHeaderViewHolder extends AbstractViewHolder {
    public final TextView column_header_textview;
    public ColumnHeaderViewHolder(View itemView, ITableView tableView) {
        super(itemView);
        column_header_textview = (TextView) itemView.findViewById(R.id.column_header_textview);
    }

    /**
     * The header's data is shown through String.valueOf, so null data reads "null". columnHeader
     * itself must not be null.
     */
    public void setColumnHeader(ColumnHeader columnHeader) {
        column_header_textview.setText(String.valueOf(columnHeader.getData()));
    }
}
