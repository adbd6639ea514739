/*
 * Keeps picture entries with title, description and path in items, and a JSON copy of them in
 * image; items is the source the FileInfo list is derived from and written back into.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageData implements Serializable {

    public ArrayList<Item> items = new ArrayList<Item>();
    private ArrayList<FileInfo> imageList = new ArrayList<FileInfo>();
    public String image = "";

    public class Item {
        public String pictitle = "";
        public String picdes = "";
        public String picpath = "";
    }

    /**
     * Pairs entries by index: item i gets the full path of imageList entry i, so imageList needs
     * at least as many entries as items and extras are ignored. The Item objects are changed in
     * place, then image is rewritten; null clears the stored list and leaves image unchanged.
     */
    public void setImageList(ArrayList<FileInfo> imageList) {
        this.imageList = imageList;
        if (this.imageList == null) {
            return;
        }
        ArrayList<Item> items = new ArrayList<Item>();

        for (int i = 0; i < this.items.size(); i++) {
            FileInfo fileInfo = this.imageList.get(i);
            Item item = this.items.get(i);
            item.picpath = fileInfo.getPathFilename();
            items.add(item);
        }

        Gson gson = new Gson();
        image = gson.toJson(items);
    }

    public void setImageJson() {
        if (items != null) {
            Gson gson = new Gson();
            image = gson.toJson(items);
        }
    }

    /**
     * Rebuilds the FileInfo list from each item's picpath on every call; if items is null, the
     * last stored list is returned.
     */
    public ArrayList<FileInfo> getImageList() {
        try {
            if (items != null) {
                imageList = new ArrayList<FileInfo>();
                for (Item item : this.items) {
                    FileInfo fileInfo = new FileInfo(item.picpath);
                    imageList.add(fileInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }
}
