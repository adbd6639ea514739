package com.sina.weibo.sdk.api;

/**
 * Stand-in for Weibo's ImageObject: the local image file of a Weibo post.
 */
public class ImageObject {

    public String imagePath;
}
