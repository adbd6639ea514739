/*
 * A box group record: shop, group id, name, image and creation and update times, all strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * @Description : 分组信息
 */


public class SboxBoxGroupInfo implements Serializable {
    public String shop_id;
    public String bgroup_id;
    public String name; // 分组名称
    public String image;
    public String create_time;
    public String update_time;


}
