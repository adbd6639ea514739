/*
 * A page of coupons with an openurl; each item has its validity dates, total and claimed counts,
 * face value, active flag and minimum spend, all strings, so comparing num with quantity needs
 * parsing.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description : 优惠券信息
 */


public class WidgetCouponListInfo implements Serializable {
    public ArrayList<item> items;
    public int nextpage;
    public String openurl = "";

    public class item {
        public String date_start;
        public String date_end;
        public String date_add;
        public String quantity; // 可总领取数
        public String num; // 现领取量
        public String saleprice; // 销售价格
        public String active; // 是否激活 1生效，0 不生效
        public String shop_id;
        public String id;
        public String minlimit; // 使用条件
    }
}
