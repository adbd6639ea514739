// Stand-in for the Android support library's android.support.v7.widget.GridLayoutManager
// (recyclerview-v7): lays the items out in rows of spanCount equal-width cells, scrolling
// vertically; a row is as high as its highest item.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Puts item i in row i / spanCount and column i % spanCount, each cell w / spanCount wide. Unlike
 * the support library's, it has no horizontal form and gives every item one span, with no
 * SpanSizeLookup.
 */
public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    void layoutItems(int widthSpec, int heightSpec, int[] out) {
        int w = MeasureSpec.getSize(widthSpec);
        int wm = MeasureSpec.getMode(widthSpec);
        int h = MeasureSpec.getSize(heightSpec);
        int hm = MeasureSpec.getMode(heightSpec);
        int n = mRecyclerView.mHolders.size();
        int cell = w / mSpanCount;
        int[] size = new int[2];
        int top = 0;
        int widest = 0;
        for (int row = 0; row * mSpanCount < n; row++) {
            int rowHeight = 0;
            for (int col = 0; col < mSpanCount && row * mSpanCount + col < n; col++) {
                View child = mRecyclerView.mHolders.get(row * mSpanCount + col).itemView;
                measureItem(child, cell, wm == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY, h, hm);
                placeItem(child, col * cell, top, size);
                rowHeight = Math.max(rowHeight, size[1]);
                widest = Math.max(widest, col * cell + size[0]);
            }
            top += rowHeight;
        }
        out[0] = Math.max(widest, wm == MeasureSpec.UNSPECIFIED ? 0 : w);
        out[1] = top;
    }
}
