package com.mivivio.app.unit.view.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that remembers the path or URL of the image it shows; the image itself is loaded by
 * the caller's image loader.
 */
public class UrlImageView extends ImageView {

    /**
     * Only stored. Setting it neither loads nor changes the image.
     */
    private String imgPath;

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
