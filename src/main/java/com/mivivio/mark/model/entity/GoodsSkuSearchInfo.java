/*
 * Page of SKU search results; each item pairs one Goodsinfo with its list of Option entries
 * carrying option name, ID, price and quantity.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsSkuSearchInfo implements Serializable
{
    public ArrayList<item> items;
    public int page;
    public int nextpage;

    public class Goodsinfo implements Serializable{

        public String shop_id;
        public String goods_id;
        public String name;
        public String price;
        public String image;

        /**
         * Decodes the image JSON array on each call; null image gives null and malformed JSON
         * makes Gson throw JsonSyntaxException.
         */
        public ArrayList<String> getImage() {
            Gson gson = new Gson();
            ArrayList<String> result = gson.fromJson(image,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());

            return result;
        }

    }

    public class Option implements Serializable{

        public String option_name;
        public String goods_option_id;
        public String price;
        public String quantity;
    }

    public class item implements Serializable{

        public Goodsinfo goodsinfo;
        public ArrayList<Option> option;
    }

}
