// Stand-in for the Android support library's android.support.design.widget.AppBarLayout
// (design): a vertical LinearLayout holding the toolbar area, with the material elevation.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setElevation(4 * context.getResources().getDisplayMetrics().density);
    }
}
