/*
 * Holds a payout bank card binding: holder identity, contact, bank and branch, licence and photo
 * references, and binding status, all as strings with no logic.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class PayCardInfo implements Serializable {
    public String holder;                   // 持卡人
    public String identity;                 // 身份证
    public String email;                    // 邮箱
    public String bank_card;                // 银行卡号
    public String bank_area;                // 开户行所在地
    public String license;                  // 营业执照
    public String status;                   // 绑定状态
    public String bank_name;                 // 银行
    public String branch_name;              // 支行
    public String holder_id_front_photo;    // 身份证正面照
    public String holder_id_back_photo;     // 身份证反面照


}
