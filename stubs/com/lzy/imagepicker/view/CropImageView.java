package com.lzy.imagepicker.view;

/**
 * Stand-in for the image picker library's crop view (com.lzy.imagepicker): only the crop frame
 * shape setting the app passes to ImagePicker.setStyle.
 */
public class CropImageView {

    /**
     * Only RECTANGLE here; the library's Style also has CIRCLE.
     */
    public enum Style {
        RECTANGLE
    }
}
