/*
 * Feeds a VH table view: titleData sets the column count and header cells, and contentData holds
 * one list per row. Every cell is a fixed-size centered TextView from newCell. getTableCellView
 * reuses a recycled TextView and parses the option-quantity-stock cells into a colored
 * "quantity/stock" text. Row clicks are ignored.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.view.vhtableview.VHBaseAdapter;

import java.util.ArrayList;

/**
 * 库存分析的颜色×尺码表：表头为颜色，每行以尺码开头，其余单元格为 "option-本期数量-当前库存"，
 * 显示为 "本期数量/当前库存"，入库蓝色、卖出红色
 */
public class VHTableAdapter implements VHBaseAdapter {

    private Activity mContext;
    private ArrayList<String> titleData;
    private ArrayList<ArrayList<String>> contentData;

    public VHTableAdapter(Activity context, ArrayList<String> titleData, ArrayList<ArrayList<String>> contentData) {
        mContext = context;
        this.titleData = titleData;
        this.contentData = contentData;
    }

    @Override
    public int getContentColumn() {
        // Each content row must have at least this many entries, or get(column) will throw.
        return titleData.size();
    }

    @Override
    public View getTitleView(int position, ViewGroup parent) {
        TextView title = newCell();
        title.setText(titleData.get(position));
        title.setTextColor(Color.parseColor("#333333"));
        title.setBackgroundColor(Color.parseColor("#F4F4F4"));
        return title;
    }

    @Override
    public View getTableCellView(int row, int column, View convertView, ViewGroup parent) {
        // A recycled cell is reused only if it is a TextView; otherwise a new one is made.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : newCell();
        String value = contentData.get(row).get(column);
        // The color is reset first because a recycled cell may still carry the blue or red of
        // another cell.
        cell.setTextColor(Color.parseColor("#333333"));
        // Column 0 holds the size label and is never parsed.
        if (column > 0 && !value.isEmpty()) {
            // "in-5-3" 或 "sell-2-3"：去掉符号后取本期数量与当前库存
            ArrayList<String> parts = new ArrayList<>();
            // Consecutive dashes produce empty pieces, which are dropped before counting; "in-5-3"
            // gives ["in","5","3"] and is shown blue as "5/3", while "sell-2-3" is shown red as
            // "2/3".
            for (String part : value.split("-")) {
                if (!part.isEmpty()) parts.add(part);
            }
            // Only a three-piece value is reformatted; any other value is shown as is, in the
            // default color, and any first piece other than "in" gets red.
            if (parts.size() == 3) {
                cell.setTextColor(Color.parseColor(parts.get(0).equals("in") ? "#1E88E5" : "#E53935"));
                value = parts.get(1) + "/" + parts.get(2);
            }
        }
        cell.setText(value);
        return cell;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row list, not a single cell.
        return contentData.get(position);
    }

    @Override
    public void OnClickContentRowItem(int position, View convertView) {
    }

    @Override
    public int getContentRows() {
        return contentData.size();
    }

    private TextView newCell() {
        TextView cell = new TextView(mContext);
        // 72dp by 36dp are converted to pixels with the screen density, so every cell is the same
        // size on any screen.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, mContext.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics());
        cell.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return cell;
    }
}
