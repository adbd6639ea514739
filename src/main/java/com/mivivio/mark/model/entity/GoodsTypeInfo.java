/*
 * Pairs a type with a subtype, both empty strings by default; not serializable.
 */
package com.mivivio.mark.model.entity;

public class GoodsTypeInfo {

    public String type = "";
    public String subtype = "";

}
