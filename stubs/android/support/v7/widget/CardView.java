// Stand-in for the Android support library's android.support.v7.widget.CardView (cardview-v7):
// a FrameLayout on a white card with rounded corners and a small elevation.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable mCard = new GradientDrawable();

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML card attributes are ignored here, unlike real CardView.
        float density = context.getResources().getDisplayMetrics().density;
        mCard.setCornerRadius(2 * density);
        mCard.setColor(0xffffffff);
        setBackground(mCard);
        setElevation(2 * density);
    }

    public void setCardBackgroundColor(int color) {
        mCard.setColor(color);
        invalidate();
    }
}
