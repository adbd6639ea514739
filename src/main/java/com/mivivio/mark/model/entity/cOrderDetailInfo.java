/*
 * Flat record of one order with its alias, ids, totals, quantity, goods, shop and share fields,
 * all strings and null until set.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class cOrderDetailInfo implements Serializable{
    public String order_num_alias,uid,total,pay_subject;
    public String quantity,price;
    public String goods_name,goods_price,goods_image,thumb_img,shareurl;
    public String shop_id,shop_name;
    public String goods_id,nickname;

}
