/*
 * Lays out a table from an adapter: a fixed header row of title cells, body rows inside a vertical
 * ScrollView, and the whole table scrolling sideways. setAdapter builds every cell at once with no
 * recycling. Each body row reports clicks with its row index.
 */
package com.mivivio.app.shop.view.vhtableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 表格：表头一行固定，主体各行可上下滚动，整表可左右滚动；单元格由 VHBaseAdapter 提供
 */
public class VHTableView extends HorizontalScrollView {

    /**
     * Single vertical child holding the header and then the body, since a HorizontalScrollView
     * takes only one direct child.
     */
    private final LinearLayout table;

    public VHTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        addView(table);
    }

    public void setAdapter(final VHBaseAdapter adapter) {
        // Clears the previous header and body so that a repeated call rebuilds the table instead
        // of appending to it.
        table.removeAllViews();
        LinearLayout header = newRow();
        for (int column = 0; column < adapter.getContentColumn(); column++) {
            header.addView(adapter.getTitleView(column, header));
        }
        table.addView(header);

        ScrollView body = new ScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < adapter.getContentRows(); row++) {
            LinearLayout line = newRow();
            for (int column = 0; column < adapter.getContentColumn(); column++) {
                line.addView(adapter.getTableCellView(row, column, null, line));
            }
            // Copy of the loop index so that each row's listener keeps its own row number.
            final int position = row;
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.OnClickContentRowItem(position, v);
                }
            });
            rows.addView(line);
        }
        body.addView(rows);
        table.addView(body);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }
}
