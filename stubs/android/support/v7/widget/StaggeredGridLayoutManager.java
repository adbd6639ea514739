// Stand-in for the Android support library's android.support.v7.widget.StaggeredGridLayoutManager
// (recyclerview-v7): spanCount lanes (columns when VERTICAL, rows when HORIZONTAL); each item
// goes at the end of the shortest lane, and the list scrolls along the lanes.
package android.support.v7.widget;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Lays out every item in one pass, each at the end of the lowest-index shortest lane, whereas the
 * library lays out only the visible range, keeps each item's span between passes, and supports
 * full-span items and reverse layout, none of which this stub does.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mSpanCount;
    private final int mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation.");
        }
        mSpanCount = Math.max(1, spanCount);
        mOrientation = orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Returns plain RecyclerView.LayoutParams, unlike the library, which returns its own
        // LayoutParams subclass holding the item's span.
        return mOrientation == VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
        boolean vertical = mOrientation == VERTICAL;
        int crossSize = MeasureSpec.getSize(vertical ? widthSpec : heightSpec);
        int crossMode = MeasureSpec.getMode(vertical ? widthSpec : heightSpec);
        int mainSize = MeasureSpec.getSize(vertical ? heightSpec : widthSpec);
        int mainMode = MeasureSpec.getMode(vertical ? heightSpec : widthSpec);
        int n = mRecyclerView.mHolders.size();
        // Lanes share an exact cross size; otherwise each lane is as wide as its widest item.
        boolean exact = crossMode == MeasureSpec.EXACTLY;
        int lane = exact ? crossSize / mSpanCount : 0;
        int laneMode = exact ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED;
        int[] size = new int[2];
        if (!exact) {
            for (int i = 0; i < n; i++) {
                View child = mRecyclerView.mHolders.get(i).itemView;
                measure(child, vertical, 0, laneMode, mainSize, mainMode);
                placeItem(child, 0, 0, size);
                lane = Math.max(lane, vertical ? size[0] : size[1]);
            }
        }
        int[] ends = new int[mSpanCount];
        for (int i = 0; i < n; i++) {
            View child = mRecyclerView.mHolders.get(i).itemView;
            int shortest = 0;
            for (int s = 1; s < mSpanCount; s++) {
                if (ends[s] < ends[shortest]) {
                    shortest = s;
                }
            }
            measure(child, vertical, lane, laneMode, mainSize, mainMode);
            if (vertical) {
                placeItem(child, shortest * lane, ends[shortest], size);
                ends[shortest] += size[1];
            } else {
                placeItem(child, ends[shortest], shortest * lane, size);
                ends[shortest] += size[0];
            }
        }
        int longest = 0;
        for (int e : ends) {
            longest = Math.max(longest, e);
        }
        int cross = exact ? crossSize : lane * mSpanCount;
        out[0] = vertical ? cross : longest;
        out[1] = vertical ? longest : cross;
    }

    private void measure(View child, boolean vertical, int lane, int laneMode, int mainSize, int mainMode) {
        if (vertical) {
            measureItem(child, lane, laneMode, mainSize, mainMode);
        } else {
            measureItem(child, mainSize, mainMode, lane, laneMode);
        }
    }
}
