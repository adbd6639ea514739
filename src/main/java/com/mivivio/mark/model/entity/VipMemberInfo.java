/*
 * A shop member's card type, discount, purchase count and total, contact and name. The three date
 * fields are private with no accessors here, so only reflection-based mapping such as Gson reaches
 * them.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

/**
 * @Description : 会员信息
 */


public class VipMemberInfo implements Serializable {
    public String uid;
    public String shop_id;
    public String usercard_id; // 会员卡类型ID
    public String card_name;
    public String nickname; // 用户昵称
    public String userpic; // 用户头像
    public String buynum; // 购物总次数
    public String down;
    public String discount;
    public String total; // 购物总金额
    public String mobile; // 手机号码
    public String name;

    private String date_add;
    private String date_modify;
    private String buy_modify;

}
