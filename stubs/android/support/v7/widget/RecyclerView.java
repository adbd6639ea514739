// Stand-in for the Android support library's android.support.v7.widget.RecyclerView
// (recyclerview-v7): a scrolling list. It creates and binds one ViewHolder per adapter item
// (holders are not recycled), keeps them bound through the adapter's notify* calls, lets its
// LayoutManager measure and place them (with ItemDecoration offsets), and scrolls by drag,
// fling or scrollBy, telling its OnScrollListeners. Item animations are not played.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Adapter notify calls reach onDataSetChanged, onItemRangeInserted or onItemMoved, which update
 * mHolders and the child views during the call. onMeasure and onLayout then have the
 * LayoutManager's layoutItems fill each LayoutParams.mFrame, and onLayout places the children at
 * those frames, shifted by the padding. Scrolling moves the whole content with View.scrollTo,
 * clamped to the content size, so getScrollX and getScrollY hold the offset. The support library's
 * RecyclerView keeps those at 0 and moves its children instead, and its scrollTo only logs a
 * warning. It also binds lazily during layout and draws edge glows on overscroll.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    /**
     * These states are private here; the support library exposes SCROLL_STATE_IDLE,
     * SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING as public constants with the same values 0,
     * 1 and 2.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    LayoutManager mLayout;
    /** One bound holder per adapter position, in position order (also the child order). */
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveOnItemTouchListener;
    private final State mState = new State();
    private boolean mUpdating;
    private boolean mUpdateAgain;

    /** Size of the laid-out content, without padding. */
    private int mContentWidth;
    private int mContentHeight;
    private int mLaidOutWidth = -1;
    private int mLaidOutHeight = -1;

    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mInitialX;
    private float mInitialY;
    private float mLastX;
    private float mLastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        setClipToPadding(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    // ------------------------------------------------------------------ setup

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        removeAllHolders();
        mAdapter = adapter;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
            onDataSetChanged();
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            layout.mRecyclerView = this;
        }
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /** Only a hint for the real widget's layout passes; every change is laid out here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Item animations are not played. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (child.getParent() != this || !(lp instanceof LayoutParams)) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return ((LayoutParams) lp).mViewHolder;
    }

    /** The item view under (x, y) in this view's coordinates, or null. */
    public View findChildViewUnder(float x, float y) {
        float cx = x + getScrollX();
        float cy = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (cx >= child.getLeft() + tx && cx <= child.getRight() + tx
                    && cy >= child.getTop() + ty && cy <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ holders

    private ViewHolder createHolder(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
        if (holder.itemView.getParent() != null) {
            throw new IllegalStateException("ViewHolder views must not be attached when created.");
        }
        holder.mItemViewType = type;
        holder.mOwner = this;
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        LayoutParams rvLp;
        if (lp == null) {
            rvLp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(lp)) {
            rvLp = generateLayoutParams(lp);
        } else {
            rvLp = (LayoutParams) lp;
        }
        rvLp.mViewHolder = holder;
        holder.itemView.setLayoutParams(rvLp);
        return holder;
    }

    @SuppressWarnings("unchecked")
    private void bindHolder(ViewHolder holder, int position) {
        holder.mPosition = position;
        mAdapter.onBindViewHolder(holder, position);
    }

    private void removeHolderAt(int index) {
        ViewHolder h = mHolders.remove(index);
        removeView(h.itemView);
        h.mOwner = null;
        h.mPosition = NO_POSITION;
    }

    private void removeAllHolders() {
        while (!mHolders.isEmpty()) {
            removeHolderAt(mHolders.size() - 1);
        }
    }

    private void renumber(int from) {
        for (int i = from; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    /**
     * Where this stub defers a nested notify call, the support library throws
     * IllegalStateException when its adapter is notified while the RecyclerView is computing a
     * layout or scrolling, as from onBindViewHolder.
     */
    private boolean beginUpdate() {
        if (mUpdating) {
            // A notify call made while binding: bind everything again afterwards.
            mUpdateAgain = true;
            return false;
        }
        mUpdating = true;
        return true;
    }

    private void endUpdate() {
        mUpdating = false;
        if (mUpdateAgain || (mAdapter != null && mHolders.size() != mAdapter.getItemCount())) {
            mUpdateAgain = false;
            onDataSetChanged();
            return;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Binds every position right away, inside notifyDataSetChanged; the support library only marks
     * its holders invalid and requests a layout, then binds just the items it lays out.
     */
    void onDataSetChanged() {
        if (!beginUpdate()) {
            return;
        }
        try {
            int count = mAdapter.getItemCount();
            while (mHolders.size() > count) {
                removeHolderAt(mHolders.size() - 1);
            }
            for (int p = 0; p < count; p++) {
                ViewHolder h = p < mHolders.size() ? mHolders.get(p) : null;
                if (h == null || h.mItemViewType != mAdapter.getItemViewType(p)) {
                    if (h != null) {
                        removeHolderAt(p);
                    }
                    ViewHolder created = createHolder(p);
                    mHolders.add(p, created);
                    addView(created.itemView, p);
                }
                bindHolder(mHolders.get(p), p);
            }
        } finally {
            mUpdateAgain = false;
            endUpdate();
        }
    }

    void onItemRangeInserted(int start, int count) {
        if (start > mHolders.size()) {
            onDataSetChanged();
            return;
        }
        if (!beginUpdate()) {
            return;
        }
        try {
            for (int i = 0; i < count; i++) {
                ViewHolder h = createHolder(start + i);
                mHolders.add(start + i, h);
                addView(h.itemView, start + i);
            }
            renumber(start);
            for (int i = 0; i < count; i++) {
                bindHolder(mHolders.get(start + i), start + i);
            }
        } finally {
            endUpdate();
        }
    }

    void onItemMoved(int from, int to) {
        if (from < 0 || to < 0 || from >= mHolders.size() || to >= mHolders.size()) {
            onDataSetChanged();
            return;
        }
        ViewHolder h = mHolders.remove(from);
        mHolders.add(to, h);
        View v = h.itemView;
        removeViewInLayout(v);
        addViewInLayout(v, to, v.getLayoutParams(), true);
        renumber(Math.min(from, to));
        requestLayout();
        invalidate();
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // With no LayoutManager this falls back to WRAP_CONTENT. The support library's
        // generateDefaultLayoutParams and generateLayoutParams throw IllegalStateException without
        // a LayoutManager and otherwise ask it.
        if (mLayout != null) {
            return mLayout.generateDefaultLayoutParams();
        }
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** Sums the offsets every ItemDecoration asks for around the item view. */
    Rect getItemDecorInsets(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration d : mItemDecorations) {
            tmp.set(0, 0, 0, 0);
            d.getItemOffsets(tmp, child, this, mState);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    /** The measure spec of a child, as the support library computes it for its layout managers. */
    static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding);
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        if (canScroll) {
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                    && (parentMode == MeasureSpec.EXACTLY || parentMode == MeasureSpec.AT_MOST)) {
                return MeasureSpec.makeMeasureSpec(size, parentMode);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(size, parentMode);
        }
        if (parentMode == MeasureSpec.EXACTLY || parentMode == MeasureSpec.AT_MOST) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private void layoutContent(int widthSpec, int heightSpec) {
        int[] size = {0, 0};
        if (mLayout != null) {
            mLayout.layoutItems(widthSpec, heightSpec, size);
        }
        mContentWidth = size[0];
        mContentHeight = size[1];
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int wMode = MeasureSpec.getMode(widthSpec);
        int hMode = MeasureSpec.getMode(heightSpec);
        int w = MeasureSpec.getSize(widthSpec);
        int h = MeasureSpec.getSize(heightSpec);
        layoutContent(MeasureSpec.makeMeasureSpec(Math.max(0, w - padH), wMode),
                MeasureSpec.makeMeasureSpec(Math.max(0, h - padV), hMode));
        int width = resolveSize(mContentWidth + padH, widthSpec);
        int height = resolveSize(mContentHeight + padV, heightSpec);
        mLaidOutWidth = wMode == MeasureSpec.UNSPECIFIED ? -1 : w;
        mLaidOutHeight = hMode == MeasureSpec.UNSPECIFIED ? -1 : h;
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        if (w != mLaidOutWidth || h != mLaidOutHeight) {
            // Measured under another size than the final one: lay out again with the final size.
            layoutContent(MeasureSpec.makeMeasureSpec(Math.max(0, w - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
            mLaidOutWidth = w;
            mLaidOutHeight = h;
        }
        for (ViewHolder holder : mHolders) {
            View child = holder.itemView;
            Rect f = ((LayoutParams) child.getLayoutParams()).mFrame;
            child.layout(getPaddingLeft() + f.left, getPaddingTop() + f.top,
                    getPaddingLeft() + f.right, getPaddingTop() + f.bottom);
        }
        // Keep the scroll position inside the new content.
        int x = Math.max(0, Math.min(getScrollX(), maxScrollX()));
        int y = Math.max(0, Math.min(getScrollY(), maxScrollY()));
        if (x != getScrollX() || y != getScrollY()) {
            scrollTo(x, y);
        }
    }

    // ------------------------------------------------------------------ scrolling

    int getViewportWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    int getViewportHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScrollX() {
        return mLayout != null && mLayout.canScrollHorizontally() ? Math.max(0, mContentWidth - getViewportWidth()) : 0;
    }

    private int maxScrollY() {
        return mLayout != null && mLayout.canScrollVertically() ? Math.max(0, mContentHeight - getViewportHeight()) : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mContentHeight;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getViewportHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mContentWidth;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getViewportWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mLayout == null || !mLayout.canScrollVertically()) {
            return false;
        }
        return direction < 0 ? getScrollY() > 0 : getScrollY() < maxScrollY();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mLayout == null || !mLayout.canScrollHorizontally()) {
            return false;
        }
        return direction < 0 ? getScrollX() > 0 : getScrollX() < maxScrollX();
    }

    /** Scrolls by up to (x, y) pixels, within the content, and tells the scroll listeners. */
    @Override
    public void scrollBy(int x, int y) {
        int nx = Math.max(0, Math.min(getScrollX() + x, maxScrollX()));
        int ny = Math.max(0, Math.min(getScrollY() + y, maxScrollY()));
        int dx = nx - getScrollX();
        int dy = ny - getScrollY();
        if (dx == 0 && dy == 0) {
            return;
        }
        super.scrollTo(nx, ny);
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            mScroller.abortAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (mScrollState != SCROLL_STATE_SETTLING) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            scrollBy(mScroller.getCurrX() - oldX, mScroller.getCurrY() - oldY);
            boolean stuck = oldX == getScrollX() && oldY == getScrollY();
            if (!mScroller.isFinished() && !stuck) {
                postInvalidateOnAnimation();
                return;
            }
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) {
            return false;
        }
        if (!mLayout.canScrollHorizontally() || Math.abs(velocityX) < mMinFlingVelocity) {
            velocityX = 0;
        }
        if (!mLayout.canScrollVertically() || Math.abs(velocityY) < mMinFlingVelocity) {
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            return false;
        }
        mScroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, maxScrollX(), 0, maxScrollY());
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
        return true;
    }

    // ------------------------------------------------------------------ touch

    private boolean dispatchToItemTouchListeners(MotionEvent e, boolean intercept) {
        if (mActiveOnItemTouchListener != null) {
            if (!intercept) {
                mActiveOnItemTouchListener.onTouchEvent(this, e);
            }
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveOnItemTouchListener = null;
            }
            return true;
        }
        for (OnItemTouchListener l : mOnItemTouchListeners) {
            if (l.onInterceptTouchEvent(this, e)) {
                mActiveOnItemTouchListener = l;
                return true;
            }
        }
        return false;
    }

    private boolean startDragIfMoved(float x, float y) {
        boolean h = mLayout.canScrollHorizontally() && Math.abs(x - mInitialX) > mTouchSlop;
        boolean v = mLayout.canScrollVertically() && Math.abs(y - mInitialY) > mTouchSlop;
        if (h || v) {
            mLastX = x;
            mLastY = y;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(SCROLL_STATE_DRAGGING);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchToItemTouchListeners(e, true)) {
            cancelTouch();
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = mLastX = e.getX();
                mInitialY = mLastY = e.getY();
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    startDragIfMoved(e.getX(), e.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        if (mScrollState == SCROLL_STATE_DRAGGING) {
            trackVelocity(e);
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    private void trackVelocity(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
    }

    private void cancelTouch() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        if (mScrollState == SCROLL_STATE_DRAGGING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchToItemTouchListeners(e, false)) {
            cancelTouch();
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = mLastX = e.getX();
                mInitialY = mLastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && !startDragIfMoved(e.getX(), e.getY())) {
                    break;
                }
                int dx = mLayout.canScrollHorizontally() ? (int) (mLastX - e.getX()) : 0;
                int dy = mLayout.canScrollVertically() ? (int) (mLastY - e.getY()) : 0;
                mLastX -= dx;
                mLastY -= dy;
                scrollBy(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int vx = (int) -mVelocityTracker.getXVelocity();
                int vy = (int) -mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mScrollState != SCROLL_STATE_DRAGGING || !fling(vx, vy)) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTouch();
                break;
            default:
                break;
        }
        return true;
    }

    // ------------------------------------------------------------------ nested types

    /** Layout state handed to ItemDecorations (the app's read none of it). */
    public static class State {
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();
        /** Where the layout manager placed the item, in content coordinates. */
        final Rect mFrame = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * The support library's Adapter has further notify methods, such as notifyItemChanged and
     * notifyItemRangeRemoved, and attach and recycle callbacks; this one has three notify calls,
     * each applied to the views during the call.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Stable ids only matter for holder reuse, which this stand-in does not do. */
        public void setHasStableIds(boolean hasStableIds) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) {
                rv.onDataSetChanged();
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) {
                rv.onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (RecyclerView rv : new ArrayList<>(mRecyclerViews)) {
                rv.onItemMoved(fromPosition, toPosition);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = -1;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        /**
         * Updated by each notify call as it happens; in the support library getLayoutPosition
         * keeps the position from the last layout pass until the next one.
         */
        public final int getLayoutPosition() {
            return mPosition;
        }

        /**
         * The support library also gives NO_POSITION for a holder invalidated by
         * notifyDataSetChanged until it is bound again; this stub rebinds at once, so only a
         * removed holder gives it.
         */
        public final int getAdapterPosition() {
            return mOwner == null ? NO_POSITION : mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

    }

    /**
     * layoutItems, measureItem, placeItem and isItemVisible are package-private helpers of this
     * stub; the support library's LayoutManager instead lays out through onLayoutChildren and
     * scrolls through scrollVerticallyBy and scrollHorizontallyBy.
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        /**
         * Measures every item view within the given specs (the RecyclerView's size less its
         * padding), puts its place into its LayoutParams' frame, and returns the content size.
         */
        abstract void layoutItems(int widthSpec, int heightSpec, int[] outContentSize);

        /** Measures an item view, with its margins and decoration insets taken off the specs. */
        void measureItem(View child, int widthSize, int widthMode, int heightSize, int heightMode) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsets(child);
            int ws = getChildMeasureSpec(widthSize, widthMode,
                    lp.leftMargin + lp.rightMargin + insets.left + insets.right, lp.width, canScrollHorizontally());
            int hs = getChildMeasureSpec(heightSize, heightMode,
                    lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height, canScrollVertically());
            child.measure(ws, hs);
        }

        /** Places a measured item with its top-left decorated corner at (left, top); returns its decorated size. */
        void placeItem(View child, int left, int top, int[] outDecoratedSize) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            int l = left + insets.left + lp.leftMargin;
            int t = top + insets.top + lp.topMargin;
            lp.mFrame.set(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            outDecoratedSize[0] = child.getMeasuredWidth() + insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            outDecoratedSize[1] = child.getMeasuredHeight() + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
        }

        /** Whether the item's frame shows inside the scrolled viewport. */
        boolean isItemVisible(View child) {
            RecyclerView rv = mRecyclerView;
            Rect f = ((LayoutParams) child.getLayoutParams()).mFrame;
            int sx = rv.getScrollX();
            int sy = rv.getScrollY();
            return f.right > sx && f.left < sx + rv.getViewportWidth()
                    && f.bottom > sy && f.top < sy + rv.getViewportHeight();
        }
    }

    public abstract static class ItemAnimator {
    }

    /**
     * Only offsets are supported here; the support library's ItemDecoration also has onDraw and
     * onDrawOver, which the RecyclerView calls to paint under and over the items.
     */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Scroll state changes reach no listener here; the support library's OnScrollListener also
     * gets onScrollStateChanged with each new state.
     */
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
