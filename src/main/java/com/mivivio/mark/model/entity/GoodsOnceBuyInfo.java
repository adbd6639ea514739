/*
 * Wraps a single result item carrying an openurl and an order_num_alias; items is one object, not
 * a list.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class GoodsOnceBuyInfo implements Serializable
{
    public GoodsOnceBuyItem items;

    public class GoodsOnceBuyItem implements Serializable{
        public String openurl;
        public String order_num_alias;
    }
}
