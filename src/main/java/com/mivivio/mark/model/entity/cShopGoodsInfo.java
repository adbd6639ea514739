/*
 * Holds one page of shop goods whose image field carries a JSON array of path strings.
 * getImageList turns that string into FileInfo objects, and CustomerManager.shopGoods then
 * overwrites image with one resolved path.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class cShopGoodsInfo implements Serializable{
    public String page;
    public String nextpage;
    public ArrayList<item> items;
    public class item{
        public String goods_id,shop_id,image,name,price,quantity,currency_id,date_added,viewed,sale_count,shareurl;

        private ArrayList<FileInfo> imageList;
        /**
         * Parses image as a JSON string array, e.g. ["a.jpg","b.jpg"] gives two FileInfo entries;
         * a null parse keeps the previous list and parse errors are swallowed, so a first failing
         * call returns null.
         */
        public  ArrayList<FileInfo> getImageList(){
            try{
                Gson gson = new Gson();
                ArrayList<String> arrayList = gson.fromJson(image,new TypeToken<ArrayList<String>>(){}.getType());
                if(arrayList!= null){
                    imageList  = new ArrayList<FileInfo>();
                    for (String path:arrayList) {
                        FileInfo fileInfo = new FileInfo(path);
                        imageList.add(fileInfo);
                    }
                }

            }catch(Exception e){
            }
            return imageList;
        }

    }
}
