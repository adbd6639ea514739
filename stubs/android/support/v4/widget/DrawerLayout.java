// Stand-in for the Android support library's android.support.v4.widget.DrawerLayout
// (support-v4): the first child is the content; a child with layout_gravity start/left or
// end/right is a drawer, kept outside the view while closed and laid over the content while
// open. A tap outside an open drawer closes it. Open and close go to the DrawerListeners.
// (Opening by an edge swipe and the slide animation are left out.)
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays each drawer fully in or fully out on every layout, by whether it is in mOpen, and calls the
 * listeners synchronously from openDrawer and closeDrawer. The support library's DrawerLayout
 * extends ViewGroup rather than FrameLayout. It also slides drawers, and tells listeners only once
 * a drawer settles.
 */
public class DrawerLayout extends FrameLayout {
    /**
     * The support library's DrawerListener also declares onDrawerSlide and onDrawerStateChanged.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> mListeners = new ArrayList<>();
    private final List<View> mOpen = new ArrayList<>();
    private boolean mCloseOnUp;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawerListener(DrawerListener listener) {
        mListeners.add(listener);
    }

    private int absoluteGravity(View child) {
        int g = ((LayoutParams) child.getLayoutParams()).gravity;
        return Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawerView(View child) {
        int g = absoluteGravity(child);
        return g == Gravity.LEFT || g == Gravity.RIGHT;
    }

    private View findDrawerWithGravity(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && absoluteGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    public boolean isDrawerOpen(int drawerGravity) {
        View drawer = findDrawerWithGravity(drawerGravity);
        return drawer != null && mOpen.contains(drawer);
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        if (!mOpen.contains(drawer)) {
            mOpen.add(drawer);
            requestLayout();
            for (DrawerListener l : new ArrayList<>(mListeners)) {
                l.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawerWithGravity(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        closeDrawerView(drawer);
    }

    private void closeDrawerView(View drawer) {
        if (mOpen.remove(drawer)) {
            requestLayout();
            for (DrawerListener l : new ArrayList<>(mListeners)) {
                l.onDrawerClosed(drawer);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isDrawerView(child)) {
                continue;
            }
            boolean leftSide = absoluteGravity(child) == Gravity.LEFT;
            int w = child.getMeasuredWidth();
            int l = mOpen.contains(child) ? (leftSide ? 0 : width - w) : (leftSide ? -w : width);
            child.layout(l, child.getTop(), l + w, child.getBottom());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (!isDrawerView(child) && !mOpen.isEmpty()) {
            // The scrim is full strength whenever a drawer is open; the support library fades this
            // default colour with the drawer's slide.
            canvas.drawColor(0x99000000);
        }
        return result;
    }

    private View openDrawerUnder(float x, float y) {
        for (View drawer : mOpen) {
            if (x >= drawer.getLeft() && x < drawer.getRight() && y >= drawer.getTop() && y < drawer.getBottom()) {
                return drawer;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mCloseOnUp = !mOpen.isEmpty() && openDrawerUnder(ev.getX(), ev.getY()) == null;
        }
        return mCloseOnUp || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCloseOnUp) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                mCloseOnUp = false;
                for (View drawer : new ArrayList<>(mOpen)) {
                    closeDrawerView(drawer);
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
