/*
 * Page of stock records, each with a status, a quantity and a creation time as strings; items
 * starts null.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsStockListInfo implements Serializable
{
    public ArrayList<item> items;
    public int page;
    public int nextpage;

    public class item implements Serializable{
        public  String status;
        public  String quantity;
        public  String create_time;
    }

}
