/*
 * A page of special-price activities with an openurl; each item has its date range, active flag
 * and goods id, and a nested option holding the option id, price and init value.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description : 特价活动列表
 */


public class SpecialOffListInfo implements Serializable {
    public ArrayList<item> items;
    public int nextpage;
    public String openurl = "";

    public class item {
        public String date_start;
        public String date_end;
        public String name;
        public String active; // 是否激活 1生效，0 不生效
        public String shop_id;
        public String id;
        public option define;
        public String goods_id; // 商品id
        public String goods_option;

        public class option {
            public String option_id;
            public String price;
            public String init;
        }
    }
}
