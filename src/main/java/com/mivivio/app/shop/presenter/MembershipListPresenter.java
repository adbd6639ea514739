/*
 * Holds the paging state shared by the member list presenters. Subclasses fetch page pageCount,
 * append the returned items to itemsList and advance pageCount; loadListData here only resets the
 * page for a full reload.
 */
package com.mivivio.app.shop.presenter;

import com.mivivio.app.shop.interfaceview.IMembershipListView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.VipMemberListInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class MembershipListPresenter extends BasePresenter {

    protected List<VipMemberListInfo.MemberItem> itemsList;
    public int pageCount;
    public int nextPage;
    private IMembershipListView iView;

    public MembershipListPresenter(IMembershipListView iView) {
        itemsList = new ArrayList<>();
        pageCount = 1;
        nextPage = 0;
        this.iView = iView;
    }

    /**
     * loadType must not be null, because a switch on a null String throws NullPointerException.
     * Any value other than "load_all" leaves pageCount as it is.
     */
    public void loadListData(final String loadType) {
        switch (loadType) {
            case "load_all":
                pageCount = 1;
                break;
            case "load_more":
                break;
        }
    }

    public abstract void go2SearchActivity();
}
