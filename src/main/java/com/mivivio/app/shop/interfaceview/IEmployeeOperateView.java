/*
 * View contract for an employee add or edit form. Getters read name, phone, captcha and avatar,
 * setters fill them in, and the check methods return whether each value passes.
 * setCaptchaViewStatus takes an int state.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IEmployeeOperateView extends IBaseView {

    void initView();

    void setDataToView(String... data);

    String getEmployeeName();

    String getPhone();

    String getCaptcha();

    String getAvatar();

    void setName(String name);

    void setPhone(String phone);

    void setAvatar(String avatar);

    boolean checkName(String name);

    boolean checkPhone(String phone);

    boolean checkCaptcha(String captcha);

    boolean checkAvatar(String avatar);

    void go2SelectAvatar();

    void goBackPageAndNotifyRefresh();

    void setCaptchaViewStatus(int status);
}
