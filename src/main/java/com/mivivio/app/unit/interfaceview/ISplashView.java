/*
 * Defines the splash-screen callbacks: show a bitmap, run a timed animation, and navigate onward.
 */
package com.mivivio.app.unit.interfaceview;

import android.graphics.Bitmap;

public interface ISplashView {
    void setBootImage(Bitmap bitmap);
    void doAnimation(int duration);
    void toMainActivity();
    void toBootPageActivity();
}
