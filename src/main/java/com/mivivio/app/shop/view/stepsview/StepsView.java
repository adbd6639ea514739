package com.mivivio.app.shop.view.stepsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Step indicator of a wizard: a row of numbered dots joined by a bar. The dots and bar up to the
 * completed position (zero-based) are drawn in the progress colour, the rest in the bar colour;
 * the step numbers are drawn in the label colour, white inside a reached dot. The setters return
 * the view so they chain; drawView applies them.
 */
public class StepsView extends View {

    private int labels;
    private int barColor = Color.LTGRAY;
    private int progressColor = Color.BLUE;
    private int labelColor = Color.BLUE;
    private int completedPosition;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Number of steps. */
    public StepsView setLabels(int count) {
        labels = count;
        return this;
    }

    public StepsView setBarColorIndicator(int color) {
        barColor = color;
        return this;
    }

    public StepsView setProgressColorIndicator(int color) {
        progressColor = color;
        return this;
    }

    public StepsView setLabelColorIndicator(int color) {
        labelColor = color;
        return this;
    }

    /** The last reached step, counted from 0. */
    public StepsView setCompletedPosition(int position) {
        completedPosition = position;
        return this;
    }

    public void drawView() {
        // requestLayout re-measures and invalidate redraws, so new setter values take effect only
        // after this call.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content height is fixed at 40 dp plus padding. resolveSize lets an exact or at-most
        // parent spec win.
        int height = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setLabels gets a positive count.
        if (labels <= 0) {
            return;
        }
        float radius = 11 * density;
        // The first and last dots sit one diameter (22 dp) in from the padding.
        float left = getPaddingLeft() + radius * 2;
        float right = getWidth() - getPaddingRight() - radius * 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: 360 px wide, no padding, density 2. Radius is 22, left 44, right 316; with 4
        // steps, step = 272 / 3 ≈ 90.7 px.
        float step = labels > 1 ? (right - left) / (labels - 1) : 0;

        paint.setStrokeWidth(3 * density);
        for (int i = 0; i < labels - 1; i++) {
            // Segment i joins dot i and dot i + 1. With completedPosition 2, segments 0 and 1 and
            // dots 0 to 2 use the progress colour.
            paint.setColor(i < completedPosition ? progressColor : barColor);
            canvas.drawLine(left + i * step, cy, left + (i + 1) * step, cy, paint);
        }
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels; i++) {
            // A single step is centred across the whole width.
            float cx = labels > 1 ? left + i * step : getWidth() / 2f;
            boolean reached = i <= completedPosition;
            paint.setStyle(reached ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(reached ? progressColor : barColor);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(reached ? Color.WHITE : labelColor);
            // ascent is negative, so subtracting half of descent + ascent centres the digits
            // vertically on cy.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
