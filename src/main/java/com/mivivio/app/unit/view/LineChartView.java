/*
 * Places one point per data item in a slot stepSpace dp wide, and scales the y positions between
 * the smallest and largest value, with zero always inside that range. The measured width follows
 * the item count. The height is 180 dp plus padding unless the parent sets it. onDraw reads state
 * written by the setters, the animator and touch handling (dataList, selection, showTable,
 * animProgress), so each change is followed by invalidate. A tap is mapped back to a slot with the
 * same stepSpace arithmetic that pointX uses.
 */
package com.mivivio.app.unit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of one value per step (e.g. a month's turnover). The points sit stepSpace dp apart, so
 * the view grows wider with the data and is meant to sit in a HorizontalScrollView. Each point's
 * x-axis text is written under it; the selected point (at first the last one) is drawn larger with
 * its display text above it. Tapping a point selects it and reports it to the HandleTouchListener.
 * playAnim draws the line from left to right.
 */
public class LineChartView extends View {

    public interface HandleTouchListener {
        void onPointClick(int selection);
    }

    /**
     * The texts default to empty; an empty displayText draws no bubble.
     */
    public static class Data {
        private int value;
        private String displayText = "";
        private String xAxisText = "";

        public Data() {
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }

        public void setXAxisText(String xAxisText) {
            this.xAxisText = xAxisText;
        }
    }

    private static final int COLOR_LINE = 0xFFE8453C;
    private static final int COLOR_TABLE = 0xFFE0E0E0;
    private static final int COLOR_TEXT = 0xFF666666;
    /**
     * Number of bands in the grid, so showTable draws TABLE_ROWS + 1 horizontal lines from
     * chartTop to chartBottom.
     */
    private static final int TABLE_ROWS = 4;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tablePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<Data> dataList = new ArrayList<>();
    private HandleTouchListener handleTouchListener;
    private boolean showTable = false;
    /**
     * In dp; it is converted with dp() wherever it is used for measuring, drawing or hit-testing.
     */
    private int stepSpace = 50;
    /**
     * Index of the highlighted point, or -1 when there is no data.
     */
    private int selection = -1;
    /**
     * Starts at 1, so the chart is drawn in full until playAnim is called.
     */
    private float animProgress = 1f;
    private ValueAnimator animator;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(COLOR_LINE);
        linePaint.setStrokeWidth(dp(2));
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(COLOR_LINE);
        tablePaint.setColor(COLOR_TABLE);
        tablePaint.setStrokeWidth(1);
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextSize(sp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setColor(COLOR_LINE);
        bubbleTextPaint.setColor(0xFFFFFFFF);
        bubbleTextPaint.setTextSize(sp(12));
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnHandleTouchListener(HandleTouchListener listener) {
        this.handleTouchListener = listener;
    }

    public void setShowTable(boolean showTable) {
        this.showTable = showTable;
        invalidate();
    }

    public void setData(List<Data> data) {
        // The list is kept as given, not copied, so later changes to it show on the next layout
        // and draw. Null is treated as an empty list.
        dataList = data == null ? new ArrayList<Data>() : data;
        // The last point becomes selected; an empty list gives -1, which onDraw skips.
        selection = dataList.size() - 1;
        // requestLayout is needed because the measured width depends on the item count.
        requestLayout();
        invalidate();
    }

    /** Space between two points, in dp. */
    public void setStepSpace(int stepSpace) {
        this.stepSpace = stepSpace;
        requestLayout();
        invalidate();
    }

    public void playAnim() {
        // Cancelling the previous animator keeps two animations from writing animProgress at the
        // same time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 12 items at stepSpace 50 want 600 dp plus padding, and an empty list still
        // reserves one slot.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + Math.round(dp(stepSpace) * Math.max(1, dataList.size()));
        int desiredHeight = getPaddingTop() + getPaddingBottom() + Math.round(dp(180));
        // Only an EXACTLY width is honoured. With AT_MOST, the desired width is used anyway, so
        // the chart can grow past its parent inside a horizontal scroll container.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : desiredWidth;
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    private float pointX(int i) {
        // Each point is centred in its slot: with stepSpace 50, point 0 is at 25 dp and point 2 at
        // 125 dp past the left padding.
        return getPaddingLeft() + dp(stepSpace) * (i + 0.5f);
    }

    private float chartTop() {
        // Three text heights are kept above the plot for the bubble, and chartBottom keeps two
        // below for the x-axis text.
        return getPaddingTop() + textPaint.getTextSize() * 3;
    }

    private float chartBottom() {
        return getHeight() - getPaddingBottom() - textPaint.getTextSize() * 2;
    }

    private float pointY(int i, int min, int max) {
        float top = chartTop();
        float bottom = chartBottom();
        // Maps a value linearly to y: with min 0 and max 50, a value of 20 sits 40% of the way up
        // from chartBottom. onDraw starts min at 0 and max at 1, so max - min is at least 1 and
        // the division never divides by zero.
        return bottom - (bottom - top) * (dataList.get(i).value - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dataList.size();
        float top = chartTop();
        float bottom = chartBottom();
        // The grid is drawn before the empty check, so it still appears with no data.
        if (showTable) {
            float left = getPaddingLeft();
            float right = getWidth() - getPaddingRight();
            for (int r = 0; r <= TABLE_ROWS; r++) {
                float y = top + (bottom - top) * r / TABLE_ROWS;
                canvas.drawLine(left, y, right, y, tablePaint);
            }
            for (int i = 0; i < count; i++) {
                canvas.drawLine(pointX(i), top, pointX(i), bottom, tablePaint);
            }
        }
        if (count == 0) {
            return;
        }
        // Starting at 0 and 1 keeps zero on the scale and stops an all-equal or all-zero list from
        // collapsing the range.
        int min = 0;
        int max = 1;
        for (Data d : dataList) {
            min = Math.min(min, d.value);
            max = Math.max(max, d.value);
        }
        // The line grows from the first point to the last while animProgress runs from 0 to 1.
        float reach = animProgress * (count - 1);
        // With 5 points, animProgress 0.6 gives a reach of 2.4. Segments 0 and 1 are drawn whole,
        // and segment 2 is drawn 40% of the way toward point 3.
        for (int i = 0; i < count - 1 && i < reach; i++) {
            float part = Math.min(1f, reach - i);
            float x0 = pointX(i), y0 = pointY(i, min, max);
            float x1 = pointX(i + 1), y1 = pointY(i + 1, min, max);
            canvas.drawLine(x0, y0, x0 + (x1 - x0) * part, y0 + (y1 - y0) * part, linePaint);
        }
        float textY = getHeight() - getPaddingBottom() - textPaint.getTextSize() * 0.6f;
        for (int i = 0; i < count; i++) {
            float x = pointX(i);
            // A point appears only once the line has reached it, so at reach 2.4 points 0 to 2 are
            // drawn; the x-axis texts are always drawn.
            if (i <= reach) {
                canvas.drawCircle(x, pointY(i, min, max), dp(i == selection ? 6 : 3.5f), pointPaint);
            }
            canvas.drawText(dataList.get(i).xAxisText, x, textY, textPaint);
        }
        // The bubble likewise waits until the line reaches the selected point.
        if (selection >= 0 && selection < count && selection <= reach) {
            drawBubble(canvas, dataList.get(selection).displayText, pointX(selection), pointY(selection, min, max));
        }
    }

    private void drawBubble(Canvas canvas, String text, float x, float pointY) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Adds 6 dp of padding on each side of the text.
        float halfWidth = bubbleTextPaint.measureText(text) / 2 + dp(6);
        float height = bubbleTextPaint.getTextSize() * 1.6f;
        float bottom = pointY - dp(10);
        // The bubble sits 10 dp above the point and is kept inside the padded area. It is pushed
        // right if it would cross the left edge; then right is capped and left recomputed, so the
        // width stays 2 * halfWidth.
        float left = Math.max(getPaddingLeft(), x - halfWidth);
        float right = Math.min(getWidth() - getPaddingRight(), left + halfWidth * 2);
        left = right - halfWidth * 2;
        RectF rect = new RectF(left, bottom - height, right, bottom);
        canvas.drawRoundRect(rect, dp(4), dp(4), bubblePaint);
        // The baseline is set so the text sits roughly centred inside the rounded rectangle.
        canvas.drawText(text, rect.centerX(), rect.bottom - (height - bubbleTextPaint.getTextSize()) / 2 - dp(1), bubbleTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is required to receive the ACTION_UP that selects a point.
                return true;
            case MotionEvent.ACTION_UP:
                // The inverse of pointX: a tap 1.7 slots right of the left padding gives index 1.
                // The int cast truncates toward zero, so a tap less than one slot left of the
                // padding also gives 0.
                int index = (int) ((event.getX() - getPaddingLeft()) / dp(stepSpace));
                if (index >= 0 && index < dataList.size()) {
                    selection = index;
                    invalidate();
                    if (handleTouchListener != null) {
                        handleTouchListener.onPointClick(index);
                    }
                    // performClick lets click listeners and accessibility services see the tap.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
