/*
 * Holds one page of coupon items with a page label and a numeric nextpage; items is null until
 * assigned, and each item's fields default to empty strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class cCouponList implements Serializable{
    public String page;
    public int nextpage;
    public ArrayList<item> items;
    public class item {
        public String id="";
        public String shop_id="";
        public String date_start="";
        public String date_end="";
        public String minlimit="";
        public String saleprice="";
    }
}
