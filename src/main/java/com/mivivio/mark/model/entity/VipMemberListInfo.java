/*
 * A page of members with page and nextpage values; items starts as an empty list. Each MemberItem
 * mirrors the fields of VipMemberInfo, and its three private date fields have no accessors, so
 * only reflection-based mapping such as Gson fills them.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 会员信息
 */


public class VipMemberListInfo implements Serializable {
    public int page;
    public int nextpage;

    public List<MemberItem> items = new ArrayList<>();

    public class MemberItem implements Serializable {
        public String uid;
        public String shop_id;
        public String usercard_id; // 会员卡类型ID
        public String card_name;
        public String nickname;// 用户昵称
        public String userpic;// 用户头像
        public String buynum;// 购物总次数
        public String down; // 单笔订单充值范围（最低额）
        public String discount;// 折扣
        public String total;// 充值总额
        public String mobile;// 手机号码
        public String name;// 门店名称


        private String date_add;
        private String date_modify;
        private String buy_modify;

    }
}
