/*
 * A page of box sales reports: the overall sales total and order count, plus per-date ReportItem
 * rows with sales, order, online and total figures as strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SboxReportBoxInfo implements Serializable {
    public int page;
    public int nextpage;

    public String sale_total; // 总计销售额
    public String sale_num;// 销售单量
    public ArrayList<ReportItem> items = new ArrayList<>();

    public class ReportItem implements Serializable {
        public String date_add;
        public String saletotal_m; //  销售额数
        public String sellnum_m; // 销售单量
        public String onlinenum_m; // 在线人数
        public String selltotal_m; // 销售总计
    }
}
