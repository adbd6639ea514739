/*
 * Page of replenishment jobs, each JobItem tied to one or more box IDs and carrying its goods as a
 * JSON string that getGoodsList decodes with Gson into GoosItem entries of goods, option and
 * quantity. Paging state sits in page and nextpage.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoxReplenishListInfo implements Serializable
{
    public int page = 0;
    public int nextpage = 0;
    public String member_id;
    public ArrayList<JobItem> items = new ArrayList<JobItem>();

    public class JobItem implements Serializable
    {
        public String id;
        public String name;
        public String template_id;
        public String shop_id;
        public String status;
        public String buser_id;
        public String buser_name;
        public String create_time;
        public String update_time;
        public List<String> boxlist = null;//直播盒子ID
        public String box_id;//直播盒子
        private String goods_list;
        private List<GoosItem> goodsList;

        /**
         * Parses goods_list anew on every call and returns a fresh list; a null goods_list gives
         * null, and malformed JSON makes Gson throw.
         */
        public ArrayList<GoosItem> getGoodsList()
        {
            Gson gson = new Gson();
            return gson.fromJson(goods_list, new TypeToken<ArrayList<GoosItem>>(){}.getType());
        }

        public class GoosItem
        {
            public String goods_id;
            public String option_id;
            public String quantity;
        }
    }
}
