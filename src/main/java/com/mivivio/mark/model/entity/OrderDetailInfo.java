/*
 * Holds one order's detail in two parts: the header in order and the purchased lines in goods,
 * with field names that match the JSON keys so Gson can map a response onto them. Prices,
 * quantities, dates and statuses are all kept as strings, so any arithmetic or comparison needs
 * parsing first. toString turns the whole tree back into JSON through a new Gson instance, so the
 * printed form is the same JSON shape.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailInfo implements Serializable {
    public orderDetail order;
    public ArrayList<goodsDetail> goods;
    /**
     * Kept alongside the order data; nothing in this class reads or sets it.
     */
    public String cacheTime;

    public class orderDetail implements Serializable {
        public String uid;
        public String nickname;
        public String tel;
        public String goods_id;
        public String payment_id;
        public String pay_subject;
        public String price; // 支付价格，订单最终支付价格
        public String oriprice; // 原价
        public String total; // 真实总价（显示）
        public String date_added; // 下单日期
        public String order_num_alias; // 单号
        public String order_status_id; // 订单状态
        public String box_id;
        public String shop_id;
        public String payment_code;
        public String comment; // 评论
        public String shipping_name; // 配送方式
        public String shipping_tel; // 自提点
        public String thumb_img; // 头像
        /**
         * These two lists have no initializer, so they are null unless the JSON supplies them or a
         * caller sets them; check before iterating.
         */
        public ArrayList<CouponInfo> couponinfo; // 对象集合；订单中使用到的优惠券集合，条目包含主要是saleprice，表示优惠券面额（优惠了多少）
        public ArrayList<CardInfo> cartinfo; // 对象集合；订单中使用到的折扣卡信息
        public String savingmoney; // 该订单最终为顾客节省的
        public String pay_time;
        public String shipping_method; // String ; 配送方式类型,  pickup自提 express快递

        public String shipping_code = "";
        public String shipping_info = "";

        public class CouponInfo implements Serializable {
            public String id; // 表示优惠券id
            public String minlimit; // 优惠券使用条件
            public String saleprice; // 优惠券面额（优惠了多少）
        }

        public class CardInfo implements Serializable {
            public String card_id; // 折扣卡id
            public String card_name; // 折扣卡名字
            public String discount; // 折扣卡折扣（如9.0折）
            public String price; // 本次购物用折扣卡为顾客节省了多少
        }
    }

    public class goodsDetail implements Serializable {
        public String shareurl;
        public String name; // 商品名称
        public String shop_name;
        public String pay_subject;
        public String total; // 总价
        public String quantity; // 购物数量
        public String price; // 商品现价
        public String oldprice; // 商品原价格
        public String thumb_img; // 商品头像
        public String image;
        public String product_code;
    }

    @Override
    public String toString() {
        // Serializes order, goods and cacheTime together; Gson's default settings leave null
        // fields out of the output.
        Gson gson = new Gson();
        String str = gson.toJson(this);
        return str;
    }
}
