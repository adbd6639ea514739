/*
 * Holds three lists, currencies, categories and groups, behind getters and setters, and prints
 * itself as Gson JSON. The element classes are inner classes, so creating one directly in Java
 * needs an enclosing GoodsConfigInfo instance.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsConfigInfo implements Serializable {
    private ArrayList<currencyInfo> currencyInfos = new ArrayList<currencyInfo>();
    private ArrayList<categoryInfo> categoryInfos = new ArrayList<categoryInfo>();
    private ArrayList<groupInfo> groupInfos = new ArrayList<groupInfo>();

    public GoodsConfigInfo() {
    }

    public void setCategoryInfos(ArrayList<categoryInfo> categoryInfos) {
        this.categoryInfos = categoryInfos;
    }

    /**
     * Ignores null, so currencyInfos never becomes null through this setter; setCategoryInfos and
     * setGroupInfos store null as given.
     */
    public void setCurrencyInfos(ArrayList<currencyInfo> currencyInfos) {
        if (currencyInfos != null) {
            this.currencyInfos = currencyInfos;
        }
    }

    public void setGroupInfos(ArrayList<groupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }

    public ArrayList<categoryInfo> getCategoryInfos() {
        return categoryInfos;
    }

    /**
     * Returns the held list itself, so a caller that modifies it changes this object.
     */
    public ArrayList<currencyInfo> getCurrencyInfos() {
        return currencyInfos;
    }

    public ArrayList<groupInfo> getGroupInfos() {
        return groupInfos;
    }

    public class groupInfo implements Serializable{

        public String tier_id;
        public String name;
        public String meta_keyword;
        public String meta_description;
        public String image;
        public String shop_id;
        public String update_time;
        public String sort_order;
    }

    public class categoryInfo implements Serializable {
        public String category_id;
        public String name;
        public String sort_order;
        public String meta_keyword;
        public String meta_description;
        public String image;
        public String update_time;
    }

    public class currencyInfo implements Serializable {
        public String currency_id;
        public String name;
    }

    /**
     * Serializes the three lists with Gson; a list that is null is left out of the output.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
