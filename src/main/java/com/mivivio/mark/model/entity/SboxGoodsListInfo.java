/*
 * Lists the goods held in a box; each goodsItem names its shop, box, goods and option ids, with
 * price, quantity and sales counts kept as strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description : sbox 盒子商品列表
 */


public class SboxGoodsListInfo implements Serializable {
    /**
     * Has no initializer, so it stays null until it is set or filled from JSON.
     */
    public List<goodsItem> items;

    public class goodsItem implements Serializable {
        public String shop_id = "";
        public String box_id = "";
        public String goods_id = "";
        public String option_id = "";
        public String model = "";
        public String price = "";
        public String quantity = ""; // 商品数量
        public String sale_count = "";
        public String date_added = "";
        public String temp_change_count = "";
    }
}
