// Stand-in for the Android support library's android.support.v4.view.GravityCompat
// (support-v4): the relative gravity constant START, as the platform defines it.
package android.support.v4.view;

import android.view.Gravity;

public class GravityCompat {
    public static final int START = Gravity.START;
}
