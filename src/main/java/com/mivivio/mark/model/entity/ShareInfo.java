/*
 * Carries what a share action needs: shop and goods ids, title, text, links and images, activity
 * details, and the coupon, show, discount or tier id that applies. Strings default to empty and
 * activityType to 0, while imageList is left null.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareInfo implements Serializable {
    public String shopId = "";
    public String goodsId = "";


    public String title = "";
    public String content = "";
    public String shareUrl = "";
    public String downUrl = "";
    public String miniurl = "";
    public String imgUrl = "";
    public String shopLogo = "";
    public String shopDes = "";
    public String shopName = "";
    public String shopBgImage = "";
    public String shopUrl = "";

    public String activityName = "";
    public String activityStartTime = "";
    public String activityPrice = "";
    public int activityType = 0;
    public String lastDiscount = "";
    public String description = "";
    public ArrayList<FileInfo> imageList;
    public String model = "";

    public String couponId = ""; // 优惠券分享时使用

    public String webTitle = ""; // 微信的网页分享title

    public String show_id = ""; // 秀时光ID
    public String discount_id = ""; // 折扣活动ID
    public String tier_id = ""; // 套装ID
}
