/*
 * Loads the membership card list into a swipe-refresh list. initLoadListData turns the refresh
 * indicator on and requests the list. processMainHandleMessage turns the indicator off for every
 * result. On success it stores the items in mListData and pushes them to the view. A null result,
 * empty items or an error code shows the no-data tip instead.
 */
package com.mivivio.app.shop.presenter;

import android.os.Message;

import com.mivivio.app.shop.interfaceview.IMembershipCardListView;
import com.mivivio.mark.common.base.BasePresenter;
import com.mivivio.mark.model.entity.CardInfo;
import com.mivivio.mark.model.entity.CardListInfo;
import com.mivivio.mark.model.manager.MemberManager;
import com.mivivio.mark.model.manager.NetManager;

import java.util.ArrayList;
import java.util.List;

public class MembershipCardListPresenter extends BasePresenter {

    /**
     * The list last shown. It starts empty and is replaced wholesale, not appended to, on each
     * successful load.
     */
    private List<CardInfo> mListData = new ArrayList<>();

    private IMembershipCardListView iView;

    public MembershipCardListPresenter(IMembershipCardListView iView) {
        this.iView = iView;
    }

    public void initLoadListData() {
        iView.setSwipeLayoutState(true);
        MemberManager.cardList(new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                sendMainHandlerMessage(69, response);
            }

            @Override
            public void onResponseError(String response) {
                sendMainHandlerMessage(72, response);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-69, "加载失败");
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Stopped before the switch, so the early returns below still end the refresh.
        iView.setSwipeLayoutState(false);
        switch (msg.what) {
            case 69: {
                CardListInfo cardListInfo = (CardListInfo) msg.obj;
                if (cardListInfo == null) {
                    setNoDataTips();
                    return;
                }
                // Null and empty items both count as no data, so setListDataIntoView never
                // receives an empty list from a load.
                if (cardListInfo.items == null || cardListInfo.items.size() <= 0) {
                    setNoDataTips();
                    return;
                }
                mListData = cardListInfo.items;
                setDataIntoView();
                break;
            }
            // Server errors and transport failures are handled alike: no toast, only the no-data
            // tip.
            case 72:
            case -69: {
                setNoDataTips();
                break;
            }
        }
    }

    public void go2AddMembershipCard() {
        iView.go2AddMembershipCard();
    }

    private void setNoDataTips() {
        iView.setNoDataTips();
    }

    private void setDataIntoView() {
        iView.setListDataIntoView(mListData);
    }

    public void go2EditMembershipCard(Object object) {
        iView.go2EditMembershipCard(object);
    }
}
