/*
 * Page of group-buy entries with one openurl for the whole page; each item describes an offer on a
 * goods ID with its stage, quantity, active flag, date range, price, people count and description.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupbuyListInfo implements Serializable
{
    public ArrayList<item> items;
    public int nextpage;
    public String openurl = "";

    public class item{
        public String shop_id;
        public String goods_id;
        public String id;
        public String name;
        public String stage;
        public String quantity;
        public String active;
        public String date_start;
        public String date_end;
        public String price;
        public String people;
        public String description;
    }
}
