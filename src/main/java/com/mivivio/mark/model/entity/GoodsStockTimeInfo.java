/*
 * Page of stock figure rows with four string values per item, page counters, and an items list
 * that starts null.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsStockTimeInfo implements Serializable
{
    public ArrayList<item> items;
    public int page;
    public int nextpage;

    public class item implements Serializable{
        public  String st;//安全库存
        public  String in;//进货
        public  String et;//库存
        public  String sell;//销售
    }

}
