/*
 * Lists stock log entries for one goods item by filling in the hooks of BaseListActivity.
 * initTitle reads the goods item from the intent extra, getListData requests one page for its
 * shop_id and goods_id, and getListDataSuccess merges the response into mGoodsList and updates the
 * inherited pageCount and nextPage.
 */
package com.mivivio.app.shop.activity;

import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.GoodsStockLogListAdapter;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.GoodsStockListInfo;

import java.util.ArrayList;

public class GoodsStockLogActivity extends BaseListActivity {

    private GoodsStockLogListAdapter logListAdapter;
    private ArrayList<GoodsStockListInfo.item> mGoodsList = new ArrayList<>();
    private GoodsListInfo.item item;

    @Override
    protected void initTitle() {
        // getListData dereferences this item, so it must be set before any request.
        item = (GoodsListInfo.item) getIntent().getSerializableExtra("item");
        setToolbarTitle(R.id.toolbar_title, getString(R.string.title_goods_stock_log));
    }

    @Override
    protected void initAdapter(View footView) {
        logListAdapter = new GoodsStockLogListAdapter(this, footView);
        recycle_goods.setAdapter(logListAdapter);
    }

    @Override
    protected void getListData(int pageCount, String type) {
        // Paging state comes from the caller, together with the load type.
        presenter.getLogListInfo(item.shop_id, item.goods_id, pageCount, type);
    }


    @Override
    protected void getListDataSuccess(Object[] objects) {
        GoodsStockListInfo goodsListInfo = (GoodsStockListInfo) objects[0];
        if (goodsListInfo == null) {
            setNoDataTip(mGoodsList, R.string.now_no_diary_to_add_tip);
        } else {
            // A full load replaces the list and load-more appends to it; nextPage is taken from
            // the response.
            if (((String) objects[1]).equals("load_all"))
                mGoodsList.clear();
            pageCount++;
            nextPage = goodsListInfo.nextpage;
            mGoodsList.addAll(goodsListInfo.items);
            setNoDataTip(mGoodsList, R.string.now_no_diary_to_add_tip);
            setFootViewIsShow(nextPage, mGoodsList);
            logListAdapter.setData(mGoodsList);
        }
    }

}
