/*
 * Lists the navigation and display callbacks a boot screen's view implements.
 */
package com.mivivio.app.unit.interfaceview;

/**
 * 启动页面UI接口定义
 **/

public interface IBootView {
    void renderBackground();
    void toLoginActivity();
    void toRegisterActivity();
    void dismissRegistration();
}
