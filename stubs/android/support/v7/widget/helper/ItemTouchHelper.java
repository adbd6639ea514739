// Stand-in for the Android support library's android.support.v7.widget.helper.ItemTouchHelper
// (recyclerview-v7): drag to reorder. A long press on an item picks it up (when the Callback
// allows dragging it); the item then follows the finger, and each time it passes over another
// item the Callback's onMove is asked to move it. Release puts it down and calls clearView.
// (Swipe-to-dismiss is left out: the one Callback in the app turns it off.)
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag-to-reorder as a RecyclerView touch listener: a down on an item posts mLongPress, which
 * selects that item if the Callback allows dragging it, and a move past the touch slop before then
 * cancels it. Once an item is selected, intercepted moves shift the item with the finger and call
 * onMove whenever its centre is over another child. Up or cancel releases the item.
 */
public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private static final int DIRECTION_FLAG_COUNT = 8;
    private static final int ACTION_MODE_DRAG_MASK = 0xff << (DIRECTION_FLAG_COUNT * ACTION_STATE_DRAG);

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSelected;
    private RecyclerView.ViewHolder mPressed;
    private float mDownX;
    private float mDownY;
    private int mTouchSlop;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            RecyclerView.ViewHolder holder = mPressed;
            mPressed = null;
            if (holder != null && mCallback.isLongPressDragEnabled()
                    && (mCallback.getMovementFlags(mRecyclerView, holder) & ACTION_MODE_DRAG_MASK) != 0) {
                select(holder);
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    /**
     * In this stub, attaching to a second RecyclerView leaves this listener on the first one,
     * unlike the support library, which removes it from the old view.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mTouchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addOnItemTouchListener(this);
        }
    }

    private void select(RecyclerView.ViewHolder holder) {
        mSelected = holder;
        if (mRecyclerView.getParent() != null) {
            mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mCallback.onSelectedChanged(holder, ACTION_STATE_DRAG);
        mRecyclerView.invalidate();
    }

    private void release() {
        RecyclerView.ViewHolder holder = mSelected;
        mSelected = null;
        if (holder != null) {
            mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
            // In this stub, clearView runs at once, whereas the support library first animates the
            // item back into place.
            mCallback.clearView(mRecyclerView, holder);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                mPressed = child == null ? null : rv.getChildViewHolder(child);
                if (mPressed != null) {
                    rv.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelected == null && Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > mTouchSlop) {
                    cancelPress(rv);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelPress(rv);
                release();
                break;
            default:
                break;
        }
        return mSelected != null;
    }

    private void cancelPress(RecyclerView rv) {
        rv.removeCallbacks(mLongPress);
        mPressed = null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mSelected == null) {
            return;
        }
        View view = mSelected.itemView;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                view.setTranslationX(e.getX() - mDownX);
                view.setTranslationY(e.getY() - mDownY);
                float cx = view.getLeft() + view.getTranslationX() + view.getWidth() / 2f - rv.getScrollX();
                float cy = view.getTop() + view.getTranslationY() + view.getHeight() / 2f - rv.getScrollY();
                View over = findOtherChildAt(rv, view, cx, cy);
                if (over != null) {
                    RecyclerView.ViewHolder target = rv.getChildViewHolder(over);
                    int oldLeft = view.getLeft();
                    int oldTop = view.getTop();
                    if (mCallback.onMove(rv, mSelected, target)) {
                        // The item now sits elsewhere: keep it under the finger.
                        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
                        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
                        mDownX += view.getLeft() - oldLeft;
                        mDownY += view.getTop() - oldTop;
                        view.setTranslationX(e.getX() - mDownX);
                        view.setTranslationY(e.getY() - mDownY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
    }

    private static View findOtherChildAt(RecyclerView rv, View self, float x, float y) {
        float cx = x + rv.getScrollX();
        float cy = y + rv.getScrollY();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child != self && cx >= child.getLeft() && cx < child.getRight()
                    && cy >= child.getTop() && cy < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public abstract static class Callback {
        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        /**
         * This stub has no swipe: onSwiped is never called and isItemViewSwipeEnabled is ignored,
         * unlike the support library.
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }
    }
}
