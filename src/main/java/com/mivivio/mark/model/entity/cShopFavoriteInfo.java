/*
 * Holds one page of shop items; CustomerManager.shopFavorite replaces each item's shoppic with the
 * OssWorker.getObjectUrl result for OSS files.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class cShopFavoriteInfo implements Serializable {
    public String page;
    public int nextpage;
    public ArrayList<item> items;
    public class item {
        public String shop_id="",buynum="",name="", shoppic="", shopurl="";
    }
}
