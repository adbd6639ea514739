/*
 * Serializable record for one box: its shop, owner group and user, default address, status,
 * images, timestamps and sales totals, all kept as strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class BoxInfo implements Serializable
{
    public String shop_id;//店铺ID
    public String box_id;//直播盒子ID
    public String name;//直播盒子名称
    public String country_id;//默认地址国家
    public String province_id;//默认地址省
    public String city_id;//默认地址市
    public String address;//默认地址
    public String status;//状态
    public String boxcode;//盒子编号
    public String boxpic;
    public String background;
    public String bgroup_name;
    public String buser_name;
    public String bgroup_id;
    public String buser_id;
    public String create_time;
    public String update_time;
    public String sale_total;
    public String sale_num;
    public String sale_goodsnum;
    public String sale_totalprice;
    public String country;

    public String getBox_id() {
        return box_id;
    }

    /**
     * Delegates to Object.toString, so the result is the class name and hash code, not the field
     * values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
