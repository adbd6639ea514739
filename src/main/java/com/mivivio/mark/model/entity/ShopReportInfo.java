/*
 * One period's shop statistics: orders and turnover, refunds and refund rate, customer count and
 * the change from the previous period, all as strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class ShopReportInfo implements Serializable {
    public String shop_id;
    public String turnover_order; // 本次统计日期订单量
    public String turnover; // 本次统计日期营业额
    public String refund_order; // 本次统计日期退款订单量
    public String refund; // 本次退款额
    public String refund_rate; // 退款率
    public String date; // 本次统计日期
    public String customers; // 旗下顾客
    public String pct; // 环比涨幅
    public String unpaid;

}
