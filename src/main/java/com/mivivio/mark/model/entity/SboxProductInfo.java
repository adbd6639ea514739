/*
 * A product found by search: category, code, name, image, size and unit, all strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * @Description : 搜索商品信息
 */


public class SboxProductInfo implements Serializable {
    public String  product_category;
    public String product_code;
    public String product_name;
    public String product_img;
    public String product_size;
    public String product_unit;

}
