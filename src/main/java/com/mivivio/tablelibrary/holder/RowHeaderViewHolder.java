package com.mivivio.tablelibrary.holder;

import android.view.View;
import android.widget.TextView;

import com.mivivio.tablelibrary.R;
import com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * 行头（尺码、售价、总计）
 */
public class RowHeaderViewHolder extends AbstractViewHolder {
    /**
     * Only finds the text view with id row_header_textview; the adapter binding rows sets its text
     * directly.
     */
    public final TextView row_header_textview;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_textview = (TextView) itemView.findViewById(R.id.row_header_textview);
    }
}
