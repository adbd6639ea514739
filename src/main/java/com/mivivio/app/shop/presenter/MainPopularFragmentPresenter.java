/*
 * Presenter for the popular screen that only stores its view; the view is not passed to the base
 * class constructor.
 */
package com.mivivio.app.shop.presenter;

import com.mivivio.app.shop.interfaceview.IMainPopularFragmentView;
import com.mivivio.mark.common.base.BasePresenter;

public class MainPopularFragmentPresenter extends BasePresenter {
    private IMainPopularFragmentView iView;

    public MainPopularFragmentPresenter(IMainPopularFragmentView iView) {
        this.iView = iView;
    }
}
