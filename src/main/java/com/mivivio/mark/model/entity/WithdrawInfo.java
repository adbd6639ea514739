/*
 * Holds a withdrawal summary of totals, service charges, real amounts and binding info as strings,
 * plus a paged list of detail records and a URL.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WithdrawInfo implements Serializable {
    public String totaling,total,wx_servicecharge,wx_servicemoney,wx_real_total,servicecharge,servicemoney,real_total,username,wxbind;
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<detail> items=new ArrayList<detail>();
    public class detail implements Serializable{
        public String date,total,holder,bank_card,bank_name,cashtype;

    }
    public int nextpage;
    public String  url;
}
