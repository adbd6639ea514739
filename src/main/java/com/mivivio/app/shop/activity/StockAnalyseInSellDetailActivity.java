/*
 * Opens a screen for one stock item passed in the intent. The title depends on whether the
 * "option" extra equals "in". The detail view is built by a fragment created with the same option
 * and item.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.StockAnalyseInSellDetailFragment;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.GoodsStockTimeInfo;

public class StockAnalyseInSellDetailActivity extends BaseActivity {

    private GoodsStockTimeInfo.item item;
    private String option = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read before the layout, because the title and the fragment depend on
        // them.
        item = (GoodsStockTimeInfo.item) getIntent().getSerializableExtra("item");
        option = getIntent().getStringExtra("option");

        setContentView(R.layout.act_member_vip);
        initToolbar(R.id.toolbar);
        String title;
        if (option.equals("in")) {
            title = "入库商品";
        } else {
            title = "卖出商品";
        }
        setToolbarTitle(R.id.toolbar_title, title);

        initFragment();
    }

    private void initFragment() {

        // The fragment is built before the container is checked, so it is thrown away when a
        // fragment already fills ll_content.
        StockAnalyseInSellDetailFragment mFragment = StockAnalyseInSellDetailFragment.newInstance(option, item);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.ll_content) != null) {
            return;
        }
        FragmentTransaction tt = fm.beginTransaction();
        tt.setTransition(FragmentTransaction.TRANSIT_NONE);
        // Added only when no fragment was restored into the container, so recreating the activity
        // keeps the restored one.
        tt.add(R.id.ll_content, mFragment);
        tt.commit();

    }

}
