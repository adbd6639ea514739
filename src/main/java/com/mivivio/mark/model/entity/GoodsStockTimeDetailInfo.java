/*
 * Page of per-goods stock detail rows, each holding shop and goods IDs with a total; items starts
 * null.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsStockTimeDetailInfo implements Serializable
{
    public ArrayList<item> items;
    public int page;
    public int nextpage;

    public class item implements Serializable{
        public String shop_id;
        public String goods_id;
        public String total;//数量明细
    }

}
