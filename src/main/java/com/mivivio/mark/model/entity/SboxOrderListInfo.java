/*
 * One page of box orders with a nextpage value; each Item keeps totals, payment id, order number
 * and status as strings, and items is null until filled.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SboxOrderListInfo implements Serializable {
    public int nextpage;
    public ArrayList<Item> items;

    public class Item {
        public String total; // 订单总额
        public String oldprice;
        public String payment_id; // 支付方式id
        public String date_added; // 下单时间
        public String order_num_alias; // 订单编号
        public String order_status_id; // 订单状态
        public String box_id;
        public String shop_id;
    }


}
