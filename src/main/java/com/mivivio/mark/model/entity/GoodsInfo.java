/*
 * Goods record that keeps two pairs in step: the detail JSON string with detailList, and the image
 * JSON string with imageList. The getters and setters of each pair convert one side into the other
 * with Gson, so which side is current depends on the last call, and getImageUrl reuses the image
 * field for a single path. toString and getTypeListJson give JSON of the whole record and of the
 * option list.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfo implements Serializable {
    public String producer = "";

    /**
     * Typed detail entry, stored in detail as a JSON array of type and value pairs.
     */
    public static class goodsDetail implements Serializable {
        public String type = "";
        public String value = "";
    }

    public static class goodsOption implements Serializable {
        public String typeName = "";
        public String option_id = "";
        public String price = "1.00";
        public String stock = "1";
        public String oriprice = "";
    }

    public String name = "";
    public String shop_id = "";
    public String goods_id = "";
    public String createTime = "";
    public String editTime = "";
    public String sale_count = "";
    public String quantity = "";
    public String price = "";
    public String favoriteCount = "";
    public String currency_id = "";
    public String currencyName = "";
    public String categoryId = "";
    public String categoryName = "";
    public String classification = "";
    public int isOnSale = 1;

    public String shareurl = "";
    public String model = "";

    //商品详情
    private ArrayList<goodsDetail> detailList;
    private String detail = "";
    public String payment = "1";
    public String weight = "";
    public String weight_id = "";
    public String goodstype = "";

    //商品图片列表
    private String image = "";
    private ArrayList<FileInfo> imageList = new ArrayList<FileInfo>();
    public ArrayList<goodsOption> typeList = new ArrayList<goodsOption>();

    public GoodsInfo() {
    }

    /**
     * Re-parses detail on every call and replaces detailList with the result; an empty detail,
     * which Gson reads as null, and malformed JSON both give an empty list. Because detailList is
     * then non-null, later getDetail calls re-serialize it.
     */
    public ArrayList<goodsDetail> getDetailList() {
        try {
            Gson gson = new Gson();
            detailList = gson.fromJson(detail,
                    new TypeToken<ArrayList<goodsDetail>>() {
                    }.getType());
            if (detailList == null) {
                detailList = new ArrayList<goodsDetail>();
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            detailList = new ArrayList<goodsDetail>();
        }
        return detailList;
    }

    /**
     * Stores the list and its JSON together; passing null stores the string "null" in detail.
     */
    public void setDetailList(ArrayList<goodsDetail> detailList) {
        this.detailList = detailList;
        Gson gson = new Gson();
        detail = gson.toJson(this.detailList);
    }

    /**
     * Re-serialises detailList when it is set; otherwise the stored detail string is returned.
     */
    public String getDetail() {
        if (detailList != null) {
            Gson gson = new Gson();
            detail = gson.toJson(detailList);
        }
        return detail;
    }

    /**
     * Rebuilds image as a JSON array of full paths whenever imageList is non-empty.
     */
    public String getImage() {
        // An imageList holding path "/sdcard" and name "a.png" turns image into ["/sdcard/a.png"].
        if (imageList != null && !imageList.isEmpty()) {
            ArrayList<String> strlist = new ArrayList<String>();
            for (FileInfo fileInfo : imageList) {
                strlist.add(fileInfo.getPathFilename());
            }
            Gson gson = new Gson();
            image = gson.toJson(strlist);
        }

        return image;
    }

    /**
     * Refreshes imageList from image via getImageList, then overwrites image with the first full
     * path, so image holds one path rather than a JSON array until getImage or setImageList
     * rebuilds it. With no entries, image is returned unchanged.
     */
    public String getImageUrl() {
        if (getImageList() != null) {
            ArrayList<String> strlist = new ArrayList<String>();
            // Iterates the field, which getImageList has just refreshed.
            for (FileInfo fileInfo : imageList) {
                strlist.add(fileInfo.getPathFilename());
            }
            if (!strlist.isEmpty()) {
                image = strlist.get(0);
            }
        }
        return image;
    }

    /**
     * Stores the list and rewrites image as a JSON array of full paths; an empty list gives "[]"
     * and null leaves image untouched.
     */
    public void setImageList(ArrayList<FileInfo> imageList) {
        this.imageList = imageList;
        if (this.imageList != null) {
            ArrayList<String> strlist = new ArrayList<String>();
            for (FileInfo fileInfo : this.imageList) {
                strlist.add(fileInfo.getPathFilename());
            }

            Gson gson = new Gson();
            image = gson.toJson(strlist);
        }
    }

    /**
     * When image is non-empty, parses it as a JSON array of paths and rebuilds imageList through
     * the FileInfo String constructor, so each entry is split into path, name and type. Parse
     * errors are printed and the previous imageList is returned.
     */
    public ArrayList<FileInfo> getImageList() {
        if (!image.equals("")) {
            try {
                Gson gson = new Gson();
                ArrayList<String> reultList = gson.fromJson(image,
                        new TypeToken<ArrayList<String>>() {
                        }.getType());

                if (reultList != null) {
                    imageList = new ArrayList<FileInfo>();
                    for (String result : reultList) {
                        FileInfo fileInfo = new FileInfo(result);
                        imageList.add(fileInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageList;
    }

    /**
     * Serializes typeList alone as a JSON array.
     */
    public String getTypeListJson() {
        Gson gson = new Gson();
        return gson.toJson(typeList);
    }

    /**
     * Gson includes the private detail and image strings along with any non-null lists.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
