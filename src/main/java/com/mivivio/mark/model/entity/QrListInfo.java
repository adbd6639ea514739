/*
 * One page of QR code records with page and nextpage values; items starts as an empty list, and
 * each qrDetail keeps its counts and its print, use and bind fields as strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QrListInfo implements Serializable {
    public int page;
    public int nextpage;

    public ArrayList<qrDetail> items = new ArrayList<>();

    public class qrDetail {
        public String shop_id;
        public String name;
        public String total; // 获得总数（限领取）
        public String today; // 本日获得数（限领取）
        public String date_add;
        public String isprint; // 是否打印过
        public String isuse; // 是否使用过或是过期（满足使用条件下）
        public String ticket;
        public String bind_add;
        public String bind_id;

    }
}
