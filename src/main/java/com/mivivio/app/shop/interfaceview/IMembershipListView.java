/*
 * Shared view contract for the member list screens, covering setup steps, the empty-data tip, list
 * data, the footer and pull-to-refresh state.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

/**
 * 描述:会员-> 门店会员-> 会员列表共有方法
 */

public interface IMembershipListView extends IBaseView {

    void initView();

    void initRecycleView();

    void initFooterView();

    void go2SearchActivity();

    void setNoDataTips(boolean isShow);

    void setAdapterData(Object data);

    void setFootViewIsShow(int status, Object items);

    void setSwipeLayoutStatus(boolean isLoad);
}
