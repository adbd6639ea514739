/*
 * View contract that exposes its host Activity to callers.
 */
package com.mivivio.app.shop.interfaceview;

import android.app.Activity;

import com.mivivio.mark.common.base.IBaseView;

public interface IMainManageFragmentView extends IBaseView {
    Activity getActivity();
}
