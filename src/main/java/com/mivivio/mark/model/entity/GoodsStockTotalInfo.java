/*
 * Three count totals returned as strings, one each for SKUs, goods and types.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class GoodsStockTotalInfo implements Serializable {
    public String sku_tatal;//SKU总数
    public String goods_total;//产品总数
    public String type_total;//属性及类目总数
}
