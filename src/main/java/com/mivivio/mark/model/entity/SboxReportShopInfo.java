/*
 * A page of shop sales reports: a total plus per-date ReportItem rows of sales, order count, box
 * count and active boxes, all strings, with paging values.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SboxReportShopInfo implements Serializable {
    public int page;
    public int nextpage;


    public String total; // 销售总计

    public ArrayList<ReportItem> items = new ArrayList<>();

    public class ReportItem implements Serializable {
        public String saletotal; //  销售额
        public String sellnum; // 销售单量
        public String boxnum; // 盒子总量
        public String date_add; // 时间
        public String activebox; // 活跃盒子
        public String selltotal; // 销售总计
    }
}
