/*
 * Holds one count cell's text, selection marker and container, each looked up by id once in the
 * constructor. The adapter toggles view_select itself and then calls setData. setData rewrites the
 * text, text color, container background and width on every bind, so a recycled holder keeps none
 * of its earlier styling.
 */
package com.mivivio.tablelibrary.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.tablelibrary.R;
import com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * 数量与选中的内容
 */
public class AllCountCellViewHolder extends AbstractViewHolder {
    public final TextView cell_all_data;
    public final View view_select;
    public final LinearLayout cell_all_container;

    public AllCountCellViewHolder(View itemView) {
        super(itemView);
        cell_all_data = (TextView) itemView.findViewById(R.id.cell_all_data);
        view_select = itemView.findViewById(R.id.view_select);
        cell_all_container = (LinearLayout) itemView.findViewById(R.id.cell_all_container);
    }

    public void setData(Object data) {
        cell_all_data.setText(String.valueOf(data));
        cell_all_data.setTextColor(cell_all_data.getResources().getColor(R.color.cell_text_default_color));
        cell_all_container.setBackgroundColor(cell_all_container.getResources().getColor(R.color.cell_text_half_red_price_color));
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, which stretches the container across the
        // cell; requestLayout then applies the changed width.
        cell_all_container.getLayoutParams().width = -1;
        //刷新宽度
        cell_all_data.requestLayout();
    }
}
