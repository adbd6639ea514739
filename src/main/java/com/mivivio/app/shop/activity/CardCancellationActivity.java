/*
 * Shows the shop's redemption records one page at a time. BaseListActivity triggers getListData,
 * GoodsStockLogPresenter fetches the page, and the reply comes back through getListDataSuccess,
 * which merges it into mList.
 */
package com.mivivio.app.shop.activity;

import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.CardCancellationListAdapter;
import com.mivivio.mark.model.entity.CardCancellationInfo;

import java.util.ArrayList;

/**
 * Coupon redemption records (核销记录) of the shop; paging and list widgets come from
 * BaseListActivity, the pages from GoodsStockLogPresenter.getCardCancellationListInfo.
 */
public class CardCancellationActivity extends BaseListActivity {

    private CardCancellationListAdapter listAdapter;
    private ArrayList<CardCancellationInfo.item> mList = new ArrayList<>();

    @Override
    protected void initTitle() {
        setToolbarTitle(R.id.toolbar_title, getString(R.string.title_card_cancellation));
    }

    @Override
    protected void initAdapter(View footView) {
        listAdapter = new CardCancellationListAdapter(this, footView);
        recycle_goods.setAdapter(listAdapter);
    }

    @Override
    protected void getListData(int pageCount, String type) {
        presenter.getCardCancellationListInfo(pageCount, type);
    }

    @Override
    protected void getListDataSuccess(Object[] objects) {
        // The reply array holds the page info at index 0 and the request type ("load_all" or
        // "load_more") at index 1.
        CardCancellationInfo info = (CardCancellationInfo) objects[0];
        if (((String) objects[1]).equals("load_all")) {
            mList.clear();
        }
        // Raised after every reply, so after the first page pageCount is 2 and the next scroll
        // asks for page 2; a load_all in the base class first resets it to 1.
        pageCount++;
        nextPage = info.nextpage;
        mList.addAll(info.items);
        setNoDataTip(mList, R.string.now_no_diary_to_add_tip);
        setFootViewIsShow(nextPage, mList);
        listAdapter.setData(mList);
    }
}
