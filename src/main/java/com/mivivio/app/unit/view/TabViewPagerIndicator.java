/*
 * Follows a ViewPager through pageListener, which updates currentPosition and currentOffset for
 * onDraw and passes every callback on to the user listener. Tabs are TextViews built from the
 * adapter in setViewPager, so the adapter must be set before that call. selectTab recolours the
 * tabs and scrolls the strip; it runs when the tabs are built, when a page is selected and when
 * scrolling settles. The divider and underline are painted in this view's own onDraw.
 */
package com.mivivio.app.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page titled by the adapter's getPageTitle, an underline
 * under the current page that follows the swipe, a tap on a tab selects its page. Page events are
 * passed on to the listener set with setOnPageChangeListener. Tabs share the width while they fit
 * and scroll sideways when they don't.
 */
public class TabViewPagerIndicator extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFFE8453C;
    private static final int COLOR_NORMAL = 0xFF666666;

    /**
     * The scroll view's only child. Its children are all tab TextViews, which selectTab relies on
     * when casting.
     */
    private final LinearLayout tabsContainer;
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int underlineHeight;
    private final int tabPadding;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener userListener;
    private int currentPosition = 0;
    private float currentOffset = 0f;

    /**
     * This listener is the one registered on the pager, so the strip always gets events and the
     * caller's listener is optional.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page left of the swipe and positionOffset its fraction toward the
            // next page; onDraw uses both to slide the underline.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (userListener != null) {
                userListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (userListener != null) {
                userListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the tabs are synced to the pager's actual item, including a
            // swipe that settles back on the page it started from.
            if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
                selectTab(viewPager.getCurrentItem());
            }
            if (userListener != null) {
                userListener.onPageScrollStateChanged(state);
            }
        }
    };

    public TabViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the weighted tabs stretch across the whole width when their texts are
        // narrower than the view.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default, and clearing this flag is what lets the underline and
        // divider be drawn.
        setWillNotDraw(false);
        underlineHeight = dp(2);
        tabPadding = dp(12);
        underlinePaint.setColor(COLOR_SELECTED);
        dividerPaint.setColor(0xFFE0E0E0);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaching from the previous pager stops that pager from moving this strip's
            // underline.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        buildTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.userListener = listener;
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives an empty strip, and selectTab then finds no tab to
        // scroll to.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // WRAP_CONTENT with weight 1 gives each tab its text width plus an equal share of any
            // space left over. When the texts are wider than the view, the strip scrolls instead.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        currentPosition = position;
        currentOffset = 0f;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        final View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Posted so the scroll uses tab positions after layout; when the tabs are first built,
            // they have not been laid out yet.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: a tab with left edge 400 and width 100 in a strip 300 wide
                    // scrolls to 400 - 100 = 300. The result is floored at 0 for the first tabs.
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // A divider one pixel high along the bottom, as wide as the wider of the view and the tab
        // row, so it still runs under tabs scrolled into view.
        canvas.drawRect(0, height - 1, Math.max(getWidth(), tabsContainer.getWidth()), height, dividerPaint);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // For example, current tab 0 to 100, next tab 100 to 220 and offset 0.5 give an underline
        // from 50 to 160.
        if (next != null && currentOffset > 0f) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        canvas.drawRect(left, height - underlineHeight, right, height, underlinePaint);
    }

    private int dp(int value) {
        // The cast truncates the result to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
