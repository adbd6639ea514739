/*
 * Holds one page of order rows with a nextpage marker and a payurl string; items is null until
 * assigned, and each row keeps every value, ids and dates included, as a string.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class cOrderListInfo implements Serializable{
    public class item implements Serializable{
        public String price,total,order_status_id,order_num_alias,shipping_method,shipping_tel,shipping_name;
        public String payment_code,payment_id,goods_id,date_added,nickname;
        public String uid,comment;
    }
    public String page;
    public int nextpage;
    public ArrayList<item> items;
    public String payurl;
}
