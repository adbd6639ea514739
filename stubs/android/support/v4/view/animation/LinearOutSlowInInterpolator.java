// Stand-in for the Android support library's
// android.support.v4.view.animation.LinearOutSlowInInterpolator (support-v4): the material
// "deceleration" curve, a cubic Bezier through (0,0), (0,0), (0.2,1), (1,1).
package android.support.v4.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class LinearOutSlowInInterpolator implements Interpolator {
    private final PathInterpolator mCurve = new PathInterpolator(0f, 0f, 0.2f, 1f);

    @Override
    public float getInterpolation(float input) {
        return mCurve.getInterpolation(input);
    }
}
