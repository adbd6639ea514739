package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for the image picker library's ImageItem (com.lzy.imagepicker fork, with title and
 * des): one picked image, passed between screens in Serializable lists.
 */
public class ImageItem implements Serializable {

    public String path;
    public String title;
    public String des;
}
