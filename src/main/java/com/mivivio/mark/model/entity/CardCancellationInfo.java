/*
 * Page of card redemption records; each item keeps its coupons as a JSON string in couponinfo,
 * which getCouponinfo turns into coupon entries of limit, ID and sale price.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class CardCancellationInfo implements Serializable {
    public ArrayList<item> items = new ArrayList<item>();;
    public int nextpage = 0;

    public class item {
        public String uid;
        public String order_num_alias;
        public String pay_type;
        public String status;
        public String date_start;
        public String total;
        public String text;
        public String userpic;
        public String nickname;
        private String couponinfo;

        /**
         * Decodes couponinfo on each call into a new list; null input gives null and malformed
         * JSON makes Gson throw.
         */
        public ArrayList<coupon> getCouponinfo() {
            Gson gson = new Gson();
            return gson.fromJson(couponinfo,
                    new TypeToken<ArrayList<coupon>>() {
                    }.getType());
        }

        public class coupon {
            public String minlimit;
            public String id;
            public String saleprice;
        }
    }

}
