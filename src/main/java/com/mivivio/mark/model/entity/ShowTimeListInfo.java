/*
 * One page of ShowTimeInfo entries with a nextpage value; items is null until filled.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:  秀时光，在架、下架商品列表结果数据model
 */
public class ShowTimeListInfo implements Serializable {
    public int nextpage;
    public ArrayList<ShowTimeInfo> items;
}
