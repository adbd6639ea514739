package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * @Description : 会员中心首页统计
 */


public class VipShopIndexInfo implements Serializable {
    /**
     * Every count defaults to "0", and the card mode defaults to "1", so the page shows values
     * before data arrives.
     */
    public String all = "0";// 全部会员
    public String news = "0"; // 新用户
    public String again = "0"; // 激活
    public String down = "0"; // 下载
    public String cart_use = "1"; // 会员卡计算模式          1全场 2单品 3套装
    public String autocoupon = "0"; // 优惠券是否自动  1:是
    public String paycoupon = "0"; // 优惠券是否开放付款
}
