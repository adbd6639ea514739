/*
 * Pages of stock-taking records; each Item's content holds a JSON array of goods with their old
 * and new stock counts, decoded on demand.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 盘点记录
 */
public class SboxStockTakingLogInfo implements Serializable {
    public int nextpage;
    public ArrayList<Item> items;

    public class Item {
        public String id;
        public String buser_name;
        public String buser_id;
        public String box_id;
        public String shop_id;
        public String date_added; // 添加时间

        public String content; // 盘点商品列表（JSON）

        // 格式化列表内容
        public ArrayList<goodsItem> getGoodsList() {
            Gson gson = new Gson();
            ArrayList<goodsItem> list = gson.fromJson(content, new TypeToken<ArrayList<Item.goodsItem>>() {
            }.getType());
            return list;
        }

        public class goodsItem {
            public String goods_id; // 商品id
            public String option_id; // 属性id
            public String oldnum; // 原库存
            public String newnum; // 新库存
        }
    }
}
