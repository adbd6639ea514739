/*
 * View contract for a membership card list that is also a click listener itself. It sets up the
 * views, the refresh state, the empty tips and the card data, and opens the add or edit screens.
 */
package com.mivivio.app.shop.interfaceview;

import android.view.View;

import com.mivivio.mark.common.base.IBaseView;
import com.mivivio.mark.model.entity.CardInfo;

import java.util.List;

public interface IMembershipCardListView extends IBaseView, View.OnClickListener {
    void initView();

    void initFooterView();

    void initListener();

    void initRecycleView();

    void setSwipeLayoutState(boolean value);

    void setNoDataTips();

    void setListDataIntoView(List<CardInfo> list);

    void go2AddMembershipCard();

    void go2EditMembershipCard(Object obj);

}
