/*
 * Passes each boot-screen action straight to the IBootView given in the constructor, with no state
 * or logic of its own.
 */
package com.mivivio.app.unit.presenter;

import com.mivivio.app.unit.interfaceview.IBootView;

/**
 * 初始启动Presenter，实现Model跟View交互
 **/

public class BootPagePresenter {

    private IBootView iView;

    /**
     * The view is held for the presenter's lifetime and must not be null, since every method calls
     * it.
     */
    public BootPagePresenter(IBootView iView){
        this.iView = iView;
    }

    /**
     * 显示背景图片
     */
    public void show(){
        iView.renderBackground();
    }

    /**
     * 跳转到登录界面
     */
    public void login(){
        iView.toLoginActivity();
    }

    /**
     * 跳转到注册界面
     */
    public void register(){
        iView.toRegisterActivity();
    }

    public void dismissRegistration() {
        iView.dismissRegistration();
    }

}
