/*
 * One page of order summaries, each item giving uid, time, order number and status, with a
 * nextpage value.
 */
package com.mivivio.mark.model.entity;

import java.util.ArrayList;

public class OrderListInfo {
    public int nextpage;
    public ArrayList<item> items;

    public class item {
        public String uid;
        public String date_added; // 下单时间
        public String order_num_alias; // 订单编号
        public String order_status_id; // 订单状态
    }
}
