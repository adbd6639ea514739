/*
 * A page of discount activities with an openurl; each item has a discount rate, a date, a shop id
 * and the list of tier ids it covers.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description : 折扣信息
 */


public class WidgetDiscountListInfo implements Serializable {
    public ArrayList<item> items;
    public int nextpage;
    public String openurl = "";

    public class item {
        public String discount_id;
        public String name;
        public String discount; // 折扣额度
        public String date_add;
        public String shop_id;
        public ArrayList<String> tier_id; // 套装id集合
    }
}
