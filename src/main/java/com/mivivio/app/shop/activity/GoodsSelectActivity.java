/*
 * Lets the user pick one goods item. It loads the groups once in the background with no group
 * preselected, and shows one GoodsSelectListFragment per group. Picking an item, either directly
 * or through SearchGoodsSelectActivity, ends in setGoodsToSelect, which returns the item to the
 * caller.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.GoodsSelectListFragment;
import com.mivivio.app.shop.interfaceview.IGoodsListView;
import com.mivivio.app.shop.presenter.GoodsListActivityPresenter;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 选择一个在售商品：按分组分标签页，或搜索；选中后以结果码 119 和 "item" 返回
 */
public class GoodsSelectActivity extends BaseActivity implements IGoodsListView, View.OnClickListener {

    /**
     * Request code for the search screen. The search screen's result is accepted only with result
     * code 119.
     */
    private static final int REQUEST_CODE_SEARCH = 120;
    private TabViewPagerIndicator goods_indicator;
    private ViewPager goods_pager;
    private GoodsListActivityPresenter goodsListActivityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_select);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.goods_select_title));
        goods_indicator = (TabViewPagerIndicator) findViewById(R.id.goods_indicator);
        goods_pager = (ViewPager) findViewById(R.id.goods_pager);
        findViewById(R.id.iv_toolbar_search).setOnClickListener(this);
        goodsListActivityPresenter = new GoodsListActivityPresenter(this);
        showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // An empty key means no tab is preselected. privodeGroupInfo ignores fragmentKey
                // in any case.
                goodsListActivityPresenter.getGroupListData("");
            }
        });
    }

    @Override
    public void privodeGroupInfo(ArrayList<GoodsConfigInfo.groupInfo> arrayList, String fragmentKey) {
        // Local to this method, because this screen does not track the current tab.
        Vector<Fragment> mTabContents = new Vector<Fragment>();
        Vector<String> mDatas = new Vector<String>();
        for (GoodsConfigInfo.groupInfo group : arrayList) {
            mDatas.add(group.name);
            mTabContents.add(GoodsSelectListFragment.newInstance(group.name, group.tier_id));
        }
        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mainFragmentPagerAdapter.setTabContents(mTabContents);
        mainFragmentPagerAdapter.setDatas(mDatas);
        goods_pager.setAdapter(mainFragmentPagerAdapter);
        goods_indicator.setViewPager(goods_pager);
    }

    /**
     * Returns result code 119 rather than RESULT_OK, with the item under "item", so callers must
     * check for 119.
     */
    public void setGoodsToSelect(GoodsListInfo.item item) {
        Intent intent = new Intent();
        intent.putExtra("item", item);
        setResult(119, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_toolbar_search) {
            startActivityForResult(new Intent(this, SearchGoodsSelectActivity.class), REQUEST_CODE_SEARCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the search screen's pick through the same path. The item is passed as is, and
        // may be null if the extra is missing.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == 119 && data != null) {
            setGoodsToSelect((GoodsListInfo.item) data.getSerializableExtra("item"));
        }
    }
}
