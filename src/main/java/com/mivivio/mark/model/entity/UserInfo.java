/*
 * The signed-in user's profile and credentials, with gesture lock fields, registration type and
 * VIP expiry. buildJSONString and init convert it to and from JSON, so the whole user can be kept
 * as one string.
 */
package com.mivivio.mark.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * @Description :用户资料
 */
public class UserInfo implements Serializable {
    public String uid = "";
    public String username = "";
    public String password = "";
    public String secKey = "";
    public String email = "";
    public String errorMsg = "";
    public String phoneNumber = "";
    public String nickname = "";
    public String userpic = "";
    public String sex = "";
    public String info = "";
    public String token = "";
    public String isadmin = "";

    public String gesture;
    public String gestureType;
    public int gestureError;

    public int registerType = 0; // 用户注册类型

    public String vipExpireDate = ""; // vip的失效时间


    /**
     * Every field goes into the output except null ones, which Gson leaves out by default, such as
     * unset gesture fields.
     */
    public String buildJSONString() {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(this);
        return jsonStr;
    }

    // 解析失败时返回 null
    public static UserInfo init(String jsonStr) {
        UserInfo info = null;
        Gson gson = new Gson();
        try {
            // A null or empty input string makes Gson return null here without throwing.
            info = gson.fromJson(jsonStr, UserInfo.class);
        } catch (JsonSyntaxException e) {
        }
        return info;
    }
}
