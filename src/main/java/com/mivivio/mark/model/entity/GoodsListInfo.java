/*
 * Page of goods list rows; each row stores its images as a JSON string array that getImageList
 * turns into FileInfo entries.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsListInfo implements Serializable{
    public ArrayList<item> items;
    public int nextpage;

    public class item implements Serializable{
        public String name;
        public String sale_count;
        public String shop_id;
        public String date_added;
        public String isOnSale;
        public String model;
        public String goods_id;
        public String price;
        public String stock;
        public String image;
        private ArrayList<FileInfo> imageList;

        /**
         * Re-parses image on each call and replaces imageList; when image is null or parsing
         * fails, with the error swallowed, the previous list is returned, which is null until a
         * parse has succeeded.
         */
        public ArrayList<FileInfo> getImageList() {
            try {
                Gson gson = new Gson();
                ArrayList<String> resultList = gson.fromJson(image,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());

                if (resultList != null) {
                    imageList = new ArrayList<FileInfo>();
                    for (String result : resultList) {
                        FileInfo fileInfo = new FileInfo(result);
                        imageList.add(fileInfo);
                    }
                }
            } catch (Exception e) {
            }
            return imageList;
        }

    }
}
