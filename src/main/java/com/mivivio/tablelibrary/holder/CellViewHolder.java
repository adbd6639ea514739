package com.mivivio.tablelibrary.holder;

import android.view.View;
import android.widget.TextView;

import com.mivivio.tablelibrary.R;
import com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * 普通单元格：数量、价格或提示文字
 */
public class CellViewHolder extends AbstractViewHolder {
    public final TextView cell_textview;

    public CellViewHolder(View itemView) {
        super(itemView);
        cell_textview = (TextView) itemView.findViewById(R.id.cell_data);
    }

    /**
     * A null data shows as the text "null". The default colour is set on every call because a
     * reused holder may still carry a tip colour.
     */
    public void setData(Object data) {
        cell_textview.setText(String.valueOf(data));
        cell_textview.setTextColor(cell_textview.getResources().getColor(R.color.cell_text_default_color));
    }

    /**
     * 提示文字，如“点击添加”
     */
    public void setTipData(String tip) {
        cell_textview.setText(tip);
        cell_textview.setTextColor(cell_textview.getResources().getColor(R.color.table_cell_hint_color));
    }

    /**
     * colorRes is a colour resource id, resolved through the view's resources, not a colour value.
     */
    public void setRedTipData(Object data, int colorRes) {
        cell_textview.setText(String.valueOf(data));
        cell_textview.setTextColor(cell_textview.getResources().getColor(colorRes));
    }
}
