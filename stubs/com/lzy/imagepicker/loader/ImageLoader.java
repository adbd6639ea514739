package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the image picker library's loader interface (com.lzy.imagepicker fork): the
 * display methods the app calls. A width or height of 0 means the view's own size.
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImage2(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    /** Loads synchronously (call it off the main thread); null when the image can't be had. */
    Bitmap getBitmap(Activity activity, String path, int width, int height);
}
