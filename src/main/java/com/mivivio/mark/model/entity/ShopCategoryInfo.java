/*
 * A shop category with name, image, meta text, sort order and update time, all starting as empty
 * strings.
 */
package com.mivivio.mark.model.entity;

public class ShopCategoryInfo {
    public String category_id="";
    public String name="";
    public String image="";
    public String meta_keyword="";
    public String meta_description="";
    public String sort_order="";
    public String update_time="";

}
