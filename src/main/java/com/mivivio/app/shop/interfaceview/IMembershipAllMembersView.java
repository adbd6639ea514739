/*
 * View contract that sets up a member list fragment, toggles the empty-state tips and opens member
 * search.
 */
package com.mivivio.app.shop.interfaceview;

import com.mivivio.mark.common.base.IBaseView;

public interface IMembershipAllMembersView extends IBaseView {

    void initFragment(Object fragment);

    void setNoDataTips(boolean show);

    void go2SearchMemberPage();
}
