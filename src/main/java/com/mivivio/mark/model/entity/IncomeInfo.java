/*
 * Page of income records, each with a user ID, order alias, pay type, status, start date, total
 * and text, all as strings; items starts empty.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class IncomeInfo implements Serializable
{
    public ArrayList<item> items = new ArrayList<item>();
    public int nextpage = 0;

    public class item
    {
        public String uid;
        public String order_num_alias;
        public String pay_type;
        public String status;
        public String date_start;
        public String total;
        public String text;
    }
}
