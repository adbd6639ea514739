/*
 * Groups the url, miniurl and downurl strings returned together.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class UrlInfo implements Serializable {
    public String url;
    public String miniurl;
    public String downurl;
}
