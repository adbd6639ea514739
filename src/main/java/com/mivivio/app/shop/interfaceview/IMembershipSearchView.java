/*
 * View contract for member search. It sets up the toolbar, footer, list and listeners, reads the
 * search text, and shows results, empty tips and the paging footer. It also opens the scan,
 * add-amounts, transaction and edit screens and the delete and long-press dialogs; onBack returns
 * a boolean.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IMembershipSearchView extends IBaseView {
    void initToolbarView();

    void initFooterView();

    void initRecyclerView();

    void initListener();

    void setAdapterData(Object data);

    void setNoDataTips(boolean show);

    void setFootViewIsShow(int nextPage, int DataSize);

    void toScanActivity();

    void toSearch();

    String getSearchInputText();

    boolean onBack();

    void go2AddAmountsPage(Object memberInfo);

    void showDelDialog();

    void go2TransactionDetails(Object obj);

    void dismissOperateDialog();

    void showLongClickDialog();

    void go2MemberModify(Object obj);
}
