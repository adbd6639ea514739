/*
 * Supplies the table widget with views for the corner, column headers, row headers and cells,
 * picking a layout and holder class from each position's view type. The two flags are set once in
 * the constructor and read by both the view-type methods and the bind methods. With the add button
 * on, the last column header and, outside clothes mode, the third-to-last row header become add
 * images, and cells use the plain cell layout. With the add button off, every cell uses the count
 * layout. Binding reads the base class lists mRowHeaderItems and mColumnHeaderItems and treats the
 * last two rows as price and quantity.
 */
package com.mivivio.tablelibrary;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivivio.tablelibrary.holder.AllCountCellViewHolder;
import com.mivivio.tablelibrary.holder.CellViewHolder;
import com.mivivio.tablelibrary.holder.ColumnHeaderViewHolder;
import com.mivivio.tablelibrary.holder.MoodCellViewHolder;
import com.mivivio.tablelibrary.holder.RowHeaderViewHolder;
import com.mivivio.tablelibrary.model.Cell;
import com.mivivio.tablelibrary.model.ColumnHeader;
import com.mivivio.tablelibrary.model.RowHeader;
import com.mivivio.tablelibrary.tableview.adapter.AbstractTableAdapter;
import com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * 数据与界面的适配器类
 */
public class TableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {

    /**
     * View type returned for header positions that show the add image; each create method maps it
     * to the image layout and MoodCellViewHolder.
     */
    private static final int MOOD_CELL_TYPE = 1;
    /**
     * View type for every cell when the add button is off; it maps to the count layout and
     * AllCountCellViewHolder.
     */
    private static final int GENDER_CELL_TYPE = 2;
    private boolean isShowAddButton = true;
    private boolean isShowClothes = false;

    /**
     * Neither flag has a setter, so the view type chosen for a given position does not change
     * while this adapter lives.
     */
    public TableViewAdapter(Context context, boolean isShowAddButton, boolean isShowClothes) {
        super(context);
        this.isShowAddButton = isShowAddButton;
        this.isShowClothes = isShowClothes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        View layout;
        AbstractViewHolder holder;
        // The view type comes from getCellItemViewType; each branch inflates with attachToRoot
        // false because RecyclerView attaches the item view itself.
        switch (viewType) {
            case MOOD_CELL_TYPE:
                layout = LayoutInflater.from(mContext).inflate(R.layout.table_view_image_cell_layout, parent, false);
                holder = new MoodCellViewHolder(layout);
                break;
            case GENDER_CELL_TYPE:
                layout = LayoutInflater.from(mContext).inflate(R.layout.table_view_last_count_cell_layout, parent, false);
                holder = new AllCountCellViewHolder(layout);
                break;
            default:
                layout = LayoutInflater.from(mContext).inflate(R.layout.table_view_cell_layout, parent, false);
                holder = new CellViewHolder(layout);
                break;
        }
        return holder;
    }

    @Override
    public int getCellItemViewType(int column, int rowPosition) {

        // All cells share one type, ignoring column and row: 0 falls to the default CellViewHolder
        // branch and 2 selects the count holder.
        return isShowAddButton ? 0 : GENDER_CELL_TYPE;
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
        Cell cell = (Cell) cellItemModel;
        // Get the holder to update the cell item text
        if (holder instanceof CellViewHolder) {

            CellViewHolder viewHolder = (CellViewHolder) holder;
            //计算内容区域
            if (columnPosition == 0 && rowPosition == 0) {
                //需求：点击添加
                if (TextUtils.isEmpty("" + cell.getData())) {
                    viewHolder.setTipData("点击添加");
                } else {
                    viewHolder.setData(cell.getData());
                }
            } else if (rowPosition == mRowHeaderItems.size() - 2 && columnPosition != mColumnHeaderItems.size() - 1) {
                //价格
                if (TextUtils.isEmpty("" + cell.getData())) {
                    // An empty price shows a prompt in cell_text_half_red_price_color, while a
                    // filled price uses cell_text_red_price_color.
                    viewHolder.setRedTipData("添加价格", R.color.cell_text_half_red_price_color);
                } else {
                    viewHolder.setRedTipData(cell.getData(), R.color.cell_text_red_price_color);
                }

            } else if (rowPosition == mRowHeaderItems.size() - 1 && columnPosition != mColumnHeaderItems.size() - 1) {
                //数量
                if (TextUtils.isEmpty("" + cell.getData())) {
                    // An empty quantity shows a zero-count label instead of a blank cell.
                    viewHolder.setData("0件");
                } else {
                    viewHolder.setData(cell.getData());
                }
            } else {
                viewHolder.setData(cell.getData());
            }

        } else if (holder instanceof AllCountCellViewHolder) {
            AllCountCellViewHolder viewHolder = (AllCountCellViewHolder) holder;

            // The selection marker is driven by the filter keyword, not by the shown data. Only an
            // exact match of "选中" shows view_select, and any other value, including a null keyword
            // rendered as "null", hides it.
            String data = String.valueOf(cell.getFilterableKeyword());
            if ("选中".equals(data)) {
                viewHolder.view_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_select.setVisibility(View.GONE);
            }

            // setData runs after the marker is set and only touches the text, color, background
            // and width, so the marker's visibility is not reset.
            viewHolder.setData(String.valueOf(cell.getData()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        View layout;
        AbstractViewHolder holder;
        switch (viewType) {
            case MOOD_CELL_TYPE:
                layout = LayoutInflater.from(mContext).inflate(R.layout.table_view_image_cell_layout, parent, false);
                holder = new MoodCellViewHolder(layout);
                break;
            default:
                layout = LayoutInflater.from(mContext).inflate(R.layout.table_view_column_header_layout, parent, false);
                // The column header holder is given the table view from the base class.
                holder = new ColumnHeaderViewHolder(layout, getTableView());
                break;
        }


        return holder;
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {
        ColumnHeader columnHeader = (ColumnHeader) columnHeaderItemModel;

        // The holder class already reflects this position's view type; the image holder always
        // gets the add icon and ignores the model.
        if (holder instanceof MoodCellViewHolder) {
            MoodCellViewHolder viewHolder = (MoodCellViewHolder) holder;
            viewHolder.cell_image.setImageResource(R.mipmap.icon_goods_table_add);
        } else {
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;
            columnHeaderViewHolder.setColumnHeader(columnHeader);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        View layout;
        AbstractViewHolder holder;
        switch (viewType) {
            case MOOD_CELL_TYPE:
                layout = LayoutInflater.from(mContext).inflate(R.layout.table_view_image_cell_layout, parent, false);
                holder = new MoodCellViewHolder(layout);
                break;
            default:
                layout = LayoutInflater.from(mContext).inflate(R.layout.table_view_row_header_layout, parent, false);
                holder = new RowHeaderViewHolder(layout);
                break;
        }

        return holder;
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {
        RowHeader rowHeader = (RowHeader) rowHeaderItemModel;

        if (holder instanceof MoodCellViewHolder) {
            MoodCellViewHolder viewHolder = (MoodCellViewHolder) holder;
            viewHolder.cell_image.setImageResource(R.mipmap.icon_goods_table_add);
        } else {
            RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;
            // With the add button on, the price header row (second-to-last) and the quantity
            // header row (last) each get their own text color, and all other rows share a third.
            // Without the add button, every row uses that shared color.
            if (isShowAddButton) {
                if (rowPosition == mRowHeaderItems.size() - 2) {
                    rowHeaderViewHolder.row_header_textview.setTextColor(Color.parseColor("#D03246"));
                } else if (rowPosition == mRowHeaderItems.size() - 1) {
                    rowHeaderViewHolder.row_header_textview.setTextColor(Color.parseColor("#070C22"));
                } else {
                    rowHeaderViewHolder.row_header_textview.setTextColor(Color.parseColor("#2D99F5"));
                }
                rowHeaderViewHolder.row_header_textview.setText(String.valueOf(rowHeader.getData()));
            } else {
                rowHeaderViewHolder.row_header_textview.setTextColor(Color.parseColor("#2D99F5"));
                rowHeaderViewHolder.row_header_textview.setText(String.valueOf(rowHeader.getData()));
            }

        }

    }

    @Override
    public View onCreateCornerView() {

        // Inflated with a null root, so the corner view is created without layout params from a
        // parent.
        View corner = LayoutInflater.from(mContext).inflate(R.layout.table_view_corner_layout, null);
        return corner;
    }

    @Override
    public int getColumnHeaderItemViewType(int position) {

        int itemViewType = 0;
        //显示添加按钮
        if (isShowAddButton) {
            // Only the last column header switches to the image type; for example, with 4 column
            // headers, position 3 shows the add image.
            itemViewType = (position == mColumnHeaderItems.size() - 1) ? MOOD_CELL_TYPE : itemViewType;
        }

        return itemViewType;
    }

    @Override
    public int getRowHeaderItemViewType(int position) {
        int itemViewType = 0;
        //显示添加按钮
        if (isShowAddButton && !isShowClothes) {
            // The add-image row sits just above the price and quantity rows; for example, with 6
            // row headers, position 3 is the image row. In clothes mode no row header becomes an
            // image.
            itemViewType = (position == mRowHeaderItems.size() - 3) ? MOOD_CELL_TYPE : itemViewType;
        }
        return itemViewType;
    }
}
