/*
 * View contract for an employee permission list, with refresh, empty-state and adapter hooks, that
 * also exposes its activity as a Context.
 */
package com.mivivio.app.shop.interfaceview;

import android.content.Context;

import com.mivivio.mark.common.base.IBaseView;

public interface IEmployeePermissionView extends IBaseView {
    void initView();

    void initListener();

    void initRecycleView();

    void setSwipeLayoutStatus(boolean refreshOk);

    void setNoDataTips(boolean show);

    void setAdapterData(Object dataList);

    Context getActivity();
}
