package com.mivivio.tablelibrary.tableview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivivio.tablelibrary.R;
import com.mivivio.tablelibrary.tableview.adapter.AbstractTableAdapter;
import com.mivivio.tablelibrary.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.mivivio.tablelibrary.tableview.listener.ITableViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格视图：左上角为角标，顶部为横向滚动的列头，左侧为纵向滚动的行头，
 * 其余为单元格（每行一条横排）。列头横向滚动时单元格随之平移，
 * 单元格与行头纵向滚动保持同步。
 */
public class TableView extends FrameLayout implements ITableView {

    /**
     * Null until setAdapter receives one; until then the three inner adapters report zero items.
     */
    private AbstractTableAdapter mAdapter;
    private ITableViewListener mTableViewListener;

    private RecyclerView mColumnHeaderRecyclerView;
    private RecyclerView mRowHeaderRecyclerView;
    private RecyclerView mCellRecyclerView;
    private View mCornerView;

    private final ColumnHeaderAdapter mColumnHeaderAdapter = new ColumnHeaderAdapter();
    private final RowHeaderAdapter mRowHeaderAdapter = new RowHeaderAdapter();
    private final CellRowAdapter mCellRowAdapter = new CellRowAdapter();

    private int mRowHeaderWidth;
    private int mColumnHeaderHeight;
    /** 列头当前的横向滚动距离，单元格行按它平移 */
    private int mHorizontalOffset = 0;
    /**
     * Set while one list scrolls the other, so the other's scroll callback does not echo back into
     * this list.
     */
    private boolean mSyncingVertical = false;

    public TableView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // The row header column is one cell wide and the header row is one cell high. These sizes
        // also place the corner and offset the cells.
        mRowHeaderWidth = getResources().getDimensionPixelSize(R.dimen.table_cell_width);
        mColumnHeaderHeight = getResources().getDimensionPixelSize(R.dimen.table_cell_height);

        mColumnHeaderRecyclerView = new RecyclerView(getContext());
        // Only the column headers scroll horizontally. Cell rows have no horizontal scroller of
        // their own and follow this list's offset.
        mColumnHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mColumnHeaderRecyclerView.setAdapter(mColumnHeaderAdapter);
        LayoutParams columnParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mColumnHeaderHeight, Gravity.TOP);
        columnParams.leftMargin = mRowHeaderWidth;
        // The left margin leaves the top-left corner free for the corner view.
        addView(mColumnHeaderRecyclerView, columnParams);

        mRowHeaderRecyclerView = new RecyclerView(getContext());
        mRowHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRowHeaderRecyclerView.setAdapter(mRowHeaderAdapter);
        LayoutParams rowParams = new LayoutParams(mRowHeaderWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        rowParams.topMargin = mColumnHeaderHeight;
        addView(mRowHeaderRecyclerView, rowParams);

        // The cells form one vertical list of rows; each row is a horizontal LinearLayout built by
        // CellRowAdapter.
        mCellRecyclerView = new RecyclerView(getContext());
        mCellRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mCellRecyclerView.setAdapter(mCellRowAdapter);
        LayoutParams cellParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cellParams.leftMargin = mRowHeaderWidth;
        cellParams.topMargin = mColumnHeaderHeight;
        addView(mCellRecyclerView, cellParams);

        mColumnHeaderRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx == 0) return;
                // Running sum of dx, clamped at 0. For example, from 120 a scroll of dx = -150
                // gives 0, not -30.
                mHorizontalOffset = Math.max(0, mHorizontalOffset + dx);
                // Only rows currently attached are moved here; rows bound later take the offset in
                // onBindViewHolder.
                for (int i = 0; i < mCellRecyclerView.getChildCount(); i++) {
                    // scrollTo shifts the row's content, not the row view, so the cells slide in
                    // step with the column headers.
                    mCellRecyclerView.getChildAt(i).scrollTo(mHorizontalOffset, 0);
                }
            }
        });
        // Each list forwards its vertical scroll to the other, and both listeners share one guard
        // flag.
        mCellRecyclerView.addOnScrollListener(new VerticalSync(mRowHeaderRecyclerView));
        mRowHeaderRecyclerView.addOnScrollListener(new VerticalSync(mCellRecyclerView));
    }

    private class VerticalSync extends RecyclerView.OnScrollListener {
        private final RecyclerView other;

        VerticalSync(RecyclerView other) {
            this.other = other;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // other.scrollBy reports its own onScrolled while the flag is still set, so that
            // listener returns here instead of scrolling this list back.
            if (dy == 0 || mSyncingVertical) return;
            mSyncingVertical = true;
            other.scrollBy(0, dy);
            mSyncingVertical = false;
        }
    }

    public void setAdapter(AbstractTableAdapter tableAdapter) {
        mAdapter = tableAdapter;
        // A null adapter is stored and returns early; the lists are not notified.
        if (mAdapter == null) return;
        mAdapter.setTableView(this);
        // A corner view from an earlier adapter is removed before the new one is added.
        if (mCornerView != null) {
            removeView(mCornerView);
        }
        mCornerView = mAdapter.onCreateCornerView();
        if (mCornerView != null) {
            // Added after the three lists, so it draws above them in the top-left cell the margins
            // left free.
            addView(mCornerView, new LayoutParams(mRowHeaderWidth, mColumnHeaderHeight, Gravity.TOP | Gravity.LEFT));
        }
        notifyTableChanged();
    }

    public void setTableViewListener(ITableViewListener tableViewListener) {
        mTableViewListener = tableViewListener;
    }

    public RecyclerView getColumnHeaderRecyclerView() {
        return mColumnHeaderRecyclerView;
    }

    public RecyclerView getCellRecyclerView() {
        return mCellRecyclerView;
    }

    /**
     * 数据变化后刷新三部分
     */
    public void notifyTableChanged() {
        mColumnHeaderAdapter.notifyDataSetChanged();
        mRowHeaderAdapter.notifyDataSetChanged();
        mCellRowAdapter.notifyDataSetChanged();
    }

    private class ColumnHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // Zero without an adapter. getItemViewType and the create and bind calls assume an
            // adapter, which holds because they only run for a positive count.
            return mAdapter == null ? 0 : mAdapter.getColumnCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getColumnHeaderItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mAdapter.onCreateColumnHeaderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            mAdapter.onBindColumnHeaderViewHolder((AbstractViewHolder) holder, mAdapter.getColumnHeaderItem(position), position);
            // Listeners are set again on every bind because a recycled holder may now show another
            // position; each listener captures the position just bound.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTableViewListener != null) {
                        mTableViewListener.onColumnHeaderClicked(holder, position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mTableViewListener != null) {
                        mTableViewListener.onColumnHeaderLongPressed(holder, position);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    private class RowHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // Row headers and cell rows both take their count from the row headers, not from the
            // cell lists.
            return mAdapter == null ? 0 : mAdapter.getRowCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getRowHeaderItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mAdapter.onCreateRowHeaderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            mAdapter.onBindRowHeaderViewHolder((AbstractViewHolder) holder, mAdapter.getRowHeaderItem(position), position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTableViewListener != null) {
                        mTableViewListener.onRowHeaderClicked(holder, position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mTableViewListener != null) {
                        mTableViewListener.onRowHeaderLongPressed(holder, position);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 一行单元格：横排的 LinearLayout，按列放置由适配器创建的单元格 ViewHolder
     */
    private static class CellRowHolder extends RecyclerView.ViewHolder {
        /**
         * cells, cellTypes and the row layout's children stay aligned: index i is the holder at
         * column i and the view type it was created for.
         */
        final LinearLayout rowLayout;
        final List<RecyclerView.ViewHolder> cells = new ArrayList<>();
        final List<Integer> cellTypes = new ArrayList<>();

        CellRowHolder(LinearLayout rowLayout) {
            super(rowLayout);
            this.rowLayout = rowLayout;
        }
    }

    private class CellRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // One item per row header. A row without a cell list still appears, and its cells bind
            // to null.
            return mAdapter == null ? 0 : mAdapter.getRowCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout rowLayout = new LinearLayout(parent.getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CellRowHolder(rowLayout);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int row) {
            CellRowHolder rowHolder = (CellRowHolder) viewHolder;
            int columns = mAdapter.getColumnCount();
            for (int column = 0; column < columns; column++) {
                int type = mAdapter.getCellItemViewType(column, row);
                final RecyclerView.ViewHolder cellHolder;
                // A holder already at this column is reused only when its type matches; otherwise
                // a new one replaces it at the same index.
                if (column < rowHolder.cells.size() && rowHolder.cellTypes.get(column) == type) {
                    cellHolder = rowHolder.cells.get(column);
                } else {
                    cellHolder = mAdapter.onCreateCellViewHolder(rowHolder.rowLayout, type);
                    if (column < rowHolder.cells.size()) {
                        // The old view is removed first, so the new one lands at the same child
                        // index and the three lists stay aligned.
                        rowHolder.rowLayout.removeViewAt(column);
                        rowHolder.cells.set(column, cellHolder);
                        rowHolder.cellTypes.set(column, type);
                    } else {
                        rowHolder.cells.add(cellHolder);
                        rowHolder.cellTypes.add(type);
                    }
                    rowHolder.rowLayout.addView(cellHolder.itemView, column);
                }
                // getCellItem returns null for a missing row or column, so the subclass bind must
                // accept null.
                mAdapter.onBindCellViewHolder((AbstractViewHolder) cellHolder, mAdapter.getCellItem(column, row), column, row);
                final int col = column;
                cellHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTableViewListener != null) {
                            mTableViewListener.onCellClicked(cellHolder, col, row);
                        }
                    }
                });
                cellHolder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mTableViewListener != null) {
                            mTableViewListener.onCellLongPressed(cellHolder, col, row);
                        }
                        return true;
                    }
                });
            }
            // Drops holders beyond the current column count from the end. For example, 5 cells and
            // 3 columns removes index 4, then index 3.
            while (rowHolder.cells.size() > columns) {
                int last = rowHolder.cells.size() - 1;
                rowHolder.rowLayout.removeViewAt(last);
                rowHolder.cells.remove(last);
                rowHolder.cellTypes.remove(last);
            }
            // A row bound now takes the current header offset, so rows scrolled into view line up
            // with the column headers.
            rowHolder.rowLayout.scrollTo(mHorizontalOffset, 0);
        }
    }
}
