// Stand-in for the Android support library's android.support.v4.widget.SwipeRefreshLayout
// (support-v4): wraps one scrolling child. Pulling down while the child is at its top, past a
// threshold, sets it refreshing and calls the OnRefreshListener; while refreshing it draws a
// progress ring in the colour scheme at the top. setRefreshing(...) from code calls no listener.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Starts refreshing when a downward drag is released past 64dp, the drag counted as half the
 * finger's travel from the down point. While refreshing it paints a still 270-degree arc near the
 * top in the first scheme colour, with the remaining quarter in the second. The support library's
 * SwipeRefreshLayout instead shows a circular spinner that drops in with the pull, rotates while
 * refreshing and cycles through every scheme colour.
 */
public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int[] mColors = {0xff000000};
    private final int mTouchSlop;
    private final float mDensity;
    private float mDownY;
    private float mPull;
    private boolean mBeingDragged;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * mDensity);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getContext().getColor(colorResIds[i]);
        }
        if (colors.length > 0) {
            mColors = colors;
        }
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            mRefreshing = refreshing;
            mPull = 0;
            invalidate();
        }
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mPull = Math.max(0, (ev.getY() - mDownY) / 2);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                boolean start = mPull > 64 * mDensity;
                mPull = 0;
                mBeingDragged = false;
                invalidate();
                if (start) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                return true;
            default:
                mPull = 0;
                mBeingDragged = false;
                invalidate();
                return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPull <= 0) {
            return;
        }
        float r = 12 * mDensity;
        float cy = mRefreshing ? 32 * mDensity : Math.min(mPull, 64 * mDensity) - r;
        float cx = getWidth() / 2f;
        mArc.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = mRefreshing ? 270 : Math.min(1f, mPull / (64 * mDensity)) * 270;
        mPaint.setColor(mColors[0]);
        canvas.drawArc(mArc, -90, sweep, false, mPaint);
        if (mRefreshing && mColors.length > 1) {
            mPaint.setColor(mColors[1]);
            canvas.drawArc(mArc, 180, 90, false, mPaint);
        }
    }
}
