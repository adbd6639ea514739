/*
 * View contract for an employee list screen. It covers view setup, refresh and empty-state
 * control, the paging footer, and opening the add, edit or permission screens. Lists and selected
 * items are passed as Object.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IEmployeeManageView extends IBaseView {
    void initView();

    void initListener();

    void initRecycleView();

    void initFooterView();

    void setSwipeLayoutStatus(boolean refreshOk);

    void setNoDataTips(boolean show);

    void setFootViewIsShow(int nextPage, Object dataList);

    void setAdapterData(Object dataList);

    void showMoreOptionsDialog();

    void dismissCustomDialog();

    void go2AddEmployee();

    void go2EmployeePermission(Object o);

    void go2EmployeeEdit(Object o);

    void showDeleteDialog();
}
