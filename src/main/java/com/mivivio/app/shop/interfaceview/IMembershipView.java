/*
 * View contract for a membership overview. It fills data as strings, controls the refresh state
 * and exposes the Activity. It also opens the member lists, the card list, scan search and an
 * overlay page for a given level.
 */
package com.mivivio.app.shop.interfaceview;

import android.app.Activity;

import com.mivivio.mark.common.base.IBaseView;

public interface IMembershipView extends IBaseView {
    void setDataIntoView(String... data);

    void go2UnderlineMembersList();

    void go2RepurchaseMembersList();

    void go2NewAddMembersList();

    void go2MembershipAllMembersPage();

    void go2MembershipCardList();

    void setSwipeLayoutStatus(boolean value);

    void go2ScanSearchPage();

    Activity getActivity();

    void go2OverlayUsePage(String membershipLevel);
}
