/*
 * Flat serializable record of product attribute strings keyed by product_id, with no behavior of
 * its own.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class GoodsMetaInfo implements Serializable {

    public String product_id;
    public String category;
    public String price;
    public String price_vip;
    public String component;
    public String care;
    public String level;
    public String safety;
    public String size;
    public String brand_name;
    public String location;
    public String gb;
}
