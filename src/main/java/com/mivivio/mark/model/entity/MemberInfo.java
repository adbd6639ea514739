/*
 * Serializable member record; the constructor fills only name, telephone and picture, leaving both
 * IDs null and the counters as empty strings, and selected starts false.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class MemberInfo implements Serializable
{
    public String shop_id;//店铺ID
    public String buser_id;//用户ID
    public String name;//帐号名称
    public String userpic;
    public String telephone;
    public String create_time = "";
    public String update_time = "";
    public String delivery_num = "";
    public String delivery_lately = "";
    public String box_num = "";
    public boolean selected = false;

    public MemberInfo(String m_userName, String m_userPhone, String m_userPic) {
        name = m_userName;
        telephone = m_userPhone;
        userpic = m_userPic;
    }
}
