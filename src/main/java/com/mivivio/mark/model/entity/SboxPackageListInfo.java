/*
 * A page of combination templates in which each packageItem keeps its goods both as a list and as
 * the JSON string goods_list. setGoods writes both at once, getGoods rebuilds the list from
 * goods_list, and getGoods_list encodes the current list. The two forms therefore agree only when
 * changes go through these methods.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description :搭配模板列表
 */


public class SboxPackageListInfo implements Serializable {
    public ArrayList<packageItem> items = new ArrayList<>();
    public int page;
    public int nextpage;

    public class packageItem implements Serializable {
        public String shop_id;
        public String template_id; // 模板id
        public String name; // 模板名字
        public String create_time; // 添加时间
        public String status;


        private String goods_list; // 搭配商品id
        private ArrayList<goodsItem> goods = new ArrayList<>();

        /**
         * Returns the encoding of the goods list, not the stored goods_list, so it reflects the
         * list as last set or parsed.
         */
        public String getGoods_list() {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(goods);
            return jsonStr;
        }

        public ArrayList<goodsItem> getGoods() {
            try {
                Gson gson = new Gson();
                // Overwrites goods on every call; a null or empty goods_list, or malformed JSON,
                // leaves an empty list.
                goods = gson.fromJson(goods_list, new TypeToken<ArrayList<goodsItem>>() {
                }.getType());
                if (goods == null) {
                    goods = new ArrayList<>();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                goods = new ArrayList<>();
            }
            return goods;
        }

        public void setGoods(ArrayList<goodsItem> goods) {
            this.goods = goods;
            Gson gson = new Gson();
            goods_list = gson.toJson(this.goods);
        }

        public class goodsItem implements Serializable {
            public String goods_id;
            public String option_id;
            public String quantity; // 搭配数量
        }
    }


}
