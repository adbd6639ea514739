/*
 * Presenter for the manage screen that keeps its view and adds no message handling beyond the base
 * class; its constructor does not pass the view to the base class.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IMainManageFragmentView;
import com.mivivio.mark.common.base.BasePresenter;

public class MainManageFragmentPresenter extends BasePresenter {
    private IMainManageFragmentView iView;

    public MainManageFragmentPresenter(IMainManageFragmentView iView) {
        this.iView = iView;
    }
    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
    }
}
