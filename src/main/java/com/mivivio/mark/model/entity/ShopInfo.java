/*
 * A shop's profile: ids, name, category, location ids and address, images, goods count and average
 * price, identity photos, status, and payment and public-account links. Only incode, wxcode,
 * showpic, authorize_url and wechat_gh start as empty strings; the rest start null.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * @Description: 店铺信息
 */
public class ShopInfo implements Serializable {
    public String incode = "";
    public String wxcode = "";
    public String shoppic;
    public String showpic = "";
    public String shop_id;
    public String uid;
    public String name;
    public String category_id;
    public String country;
    public String province_id;
    public String city_id;
    public String country_id;
    public String address; // 详细地址
    public String shopurl;
    public String background;
    public String goods_num; // 数量
    public String goods_price; // 均价
    public String theme; // 主题
    public String info; // 简介
    public String status;
    public String font_photo; // 正面照
    public String back_photo; // 反面照
    public String regdate; // 注册日期
    public String auth; // 授权商品
    public String authorize_url = ""; // 支付宝授权链接
    public String wechat_gh = ""; // 微信公众号

}
