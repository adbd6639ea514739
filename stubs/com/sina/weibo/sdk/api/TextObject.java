package com.sina.weibo.sdk.api;

/**
 * Stand-in for Weibo's TextObject: the text of a Weibo post, with its title and link.
 */
public class TextObject {

    public String title;
    public String text;
    public String actionUrl;
}
