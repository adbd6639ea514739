package com.mivivio.app.unit.zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen's density and size, read once when the application starts.
 */
public class ZXingLibrary {

    public static float density;
    public static int screenWidthPx;
    public static int screenHeightPx;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
