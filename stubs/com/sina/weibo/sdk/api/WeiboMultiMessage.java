package com.sina.weibo.sdk.api;

/**
 * Stand-in for Weibo's WeiboMultiMessage: the parts of one Weibo post.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
