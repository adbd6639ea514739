// Stand-in for the Android support library's android.support.v4.app.ActivityCompat
// (support-v4): the runtime-permission request, passed to the platform (API 23+).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * Needs API 23, unlike the library, which also handles older releases.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
