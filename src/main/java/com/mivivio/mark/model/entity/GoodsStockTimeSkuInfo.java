/*
 * One SKU's stock row with its ID, name and two further string values, as described by the field
 * comments.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class GoodsStockTimeSkuInfo implements Serializable
{
    public  String option_id;//SKU
    public  String option_name;//SKU名称
    public  String one;//安全库存
    public  String two;//7天库存详情，以","分隔
}
