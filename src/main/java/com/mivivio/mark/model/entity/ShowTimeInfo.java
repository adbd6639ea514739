/*
 * A display item whose images exist in two forms: imageList of FileInfo, and image, a JSON array
 * of path strings. setImageList and getImage encode the list into image, getImageList decodes
 * image back into a new list, and getImagePathList decodes showpic on its own. Only setImageList
 * and getImage rewrite image, so reading the field directly can return a value older than the
 * list.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowTimeInfo implements Serializable {
    public String show_id;
    public String shop_id;
    public String goods_id;
    public String status; // 状态（数据库不添加直接取值，服务端判断）
    public String date_add; // 添加日期（数据库）
    public String timelimit; // 在架期限
    private ArrayList<FileInfo> imageList = new ArrayList<>(); // 秀时光图片
    public String image = ""; // 秀时光图片
    public String showpic; // 图片
    public String music;


    /**
     * Stores the list and, when it is non-null, rewrites image as a JSON array of each entry's
     * getPathFilename; a null list leaves image unchanged.
     */
    public void setImageList(ArrayList<FileInfo> data) {
        imageList = data;
        if (imageList != null) {
            ArrayList<String> dataList = new ArrayList<>();
            for (FileInfo fileInfo : imageList) {
                dataList.add(fileInfo.getPathFilename());
            }
            Gson gson = new Gson();
            String jsonStr = gson.toJson(dataList);
            image = jsonStr;
        }
    }

    public ArrayList<FileInfo> getImageList() {
        // An empty image string leaves imageList as it was. Otherwise a successful parse replaces
        // it, so ["a.jpg","b.jpg"] yields two FileInfo objects built from those paths, while a
        // parse failure is only logged.
        if (!image.equals("")) {
            try {
                Gson gson = new Gson();
                ArrayList<String> dataList = gson.fromJson(image, new TypeToken<ArrayList<String>>() {
                }.getType());
                if (dataList != null) {
                    imageList = new ArrayList<>();
                    for (String str : dataList) {
                        FileInfo fileInfo = new FileInfo(str);
                        imageList.add(fileInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageList;
    }

    public ArrayList<String> getImagePathList() {
        ArrayList<String> dataList = new ArrayList<>();
        // Decodes showpic on each call; null or empty showpic, or a failed parse, returns the
        // empty list created above.
        if (showpic != null && !showpic.equals("")) {
            try {
                Gson gson = new Gson();
                dataList = gson.fromJson(showpic, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    /**
     * Rewrites image from imageList when that list has entries; otherwise image is returned as it
     * is.
     */
    public String getImage() {
        if (imageList != null && !imageList.isEmpty()) {
            ArrayList<String> dataList = new ArrayList<>();
            for (FileInfo fileInfo : imageList) {
                dataList.add(fileInfo.getPathFilename());
            }
            Gson gson = new Gson();
            String jsonStr = gson.toJson(dataList);
            image = jsonStr;
        }
        return image;
    }
}
