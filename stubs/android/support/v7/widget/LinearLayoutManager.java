// Stand-in for the Android support library's android.support.v7.widget.LinearLayoutManager
// (recyclerview-v7): lays the items of a RecyclerView out in one vertical (default) or
// horizontal line, scrolling along it, and tells the last item showing in the viewport.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** The app lays out no list in reverse. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        // reverseLayout is ignored, whereas the real manager lays items out from the end when it
        // is true.
        mOrientation = orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    void layoutItems(int widthSpec, int heightSpec, int[] out) {
        int w = MeasureSpec.getSize(widthSpec);
        int wm = MeasureSpec.getMode(widthSpec);
        int h = MeasureSpec.getSize(heightSpec);
        int hm = MeasureSpec.getMode(heightSpec);
        int n = mRecyclerView.mHolders.size();
        int[] size = new int[2];
        int along = 0;
        int across = 0;
        for (int i = 0; i < n; i++) {
            View child = mRecyclerView.mHolders.get(i).itemView;
            measureItem(child, w, wm, h, hm);
            if (mOrientation == VERTICAL) {
                placeItem(child, 0, along, size);
                along += size[1];
                across = Math.max(across, size[0]);
            } else {
                placeItem(child, along, 0, size);
                along += size[0];
                across = Math.max(across, size[1]);
            }
        }
        out[0] = mOrientation == VERTICAL ? across : along;
        out[1] = mOrientation == VERTICAL ? along : across;
    }

    /** Adapter position of the last item showing in the viewport, or NO_POSITION. */
    public int findLastVisibleItemPosition() {
        for (int i = mRecyclerView.mHolders.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder h = mRecyclerView.mHolders.get(i);
            if (isItemVisible(h.itemView)) {
                return h.getLayoutPosition();
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
