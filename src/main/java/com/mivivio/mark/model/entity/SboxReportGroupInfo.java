/*
 * Group report rows, each naming a box by box_id with a name and a data string; items starts
 * empty.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SboxReportGroupInfo implements Serializable {
    public ArrayList<ReportItem> items = new ArrayList<>();

    public class ReportItem implements Serializable {
        public String name;
        public String data;
        public String box_id;
    }
}
