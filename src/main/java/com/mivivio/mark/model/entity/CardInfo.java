/*
 * Serializable card record whose private string fields are reached only through getters and
 * setters.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class CardInfo implements Serializable{

    private String shop_id;
    private String card_id;
    private String card_name;
    private String price;
    private String discount;
    private String cart_show;
    private String date_add;
    private String date_modify;


    /**
     * Sets only name, discount and price; card_id and shop_id stay null on an object built here.
     */
    public CardInfo(String name, String discount, String price) {
        super();
        this.card_name = name;
        this.discount = discount;
        this.price = price;

    }

    /**
     * Returns card_id without surrounding whitespace, so card_id must be non-null when this is
     * called; getCard_name and getPrice follow the same rule for their fields.
     */
    public String getCard_id() {
        return card_id.trim();
    }

    public String getShop_id() {
        return shop_id;
    }



    public String getCard_name() {
        return card_name.trim();
    }

    public void setCard_name(String name) {
        this.card_name = name;
    }


    public String getPrice() {
        return price.trim();
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCart_show() {
        return cart_show;
    }

    public void setCart_show(String show) {
        this.cart_show = show;
    }

}
