/*
 * One page of income entries, each with a time, a total and a payment label for display; items
 * starts empty.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TradingIncomeInfo implements Serializable {
    public int nextpage;
    public ArrayList<item> items =  new ArrayList<>();

    public class item {
        public String date_added; // 时间
        public String total; // 总额
        public String pay_subject; // 支付方式，用于显示
    }
}
