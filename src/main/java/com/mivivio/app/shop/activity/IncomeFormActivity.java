/*
 * Hosts a two-tab pager of IncomeFormListFragment pages, one per title, with a
 * TabViewPagerIndicator above it. initFragmentPagerAdapter builds the titles and fragments in
 * matching order, because the adapter receives them as parallel vectors. It then sets the adapter
 * on the pager and links the indicator to that pager.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.IncomeFormListFragment;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;

import java.util.Vector;

public class IncomeFormActivity extends BaseActivity {

    private TabViewPagerIndicator form_indicator;
    private ViewPager form_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_income_form);

        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.income_form));

        initView();
        initFragmentPagerAdapter();

    }

    private void initView() {
        form_indicator = (TabViewPagerIndicator) findViewById(R.id.form_indicator);
        form_pager = (ViewPager) findViewById(R.id.form_pager);
    }

    private void initFragmentPagerAdapter() {
        Vector<Fragment> mTabContents = new Vector<Fragment>();
        Vector<String> mDatas = new Vector<String>();

        mDatas.add(getResources().getString(R.string.income_money));
        mDatas.add(getResources().getString(R.string.withdraw_money));
        // Each fragment is created from its own tab title, so adding a title here adds a page.
        for (int i = 0; i < mDatas.size(); i++) {
            IncomeFormListFragment homeFragment = IncomeFormListFragment.newInstance(mDatas.get(i));
            mTabContents.add(homeFragment);
        }
        MainFragmentPagerAdapter mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.setTabContents(mTabContents);
        mAdapter.setDatas(mDatas);
        form_pager.setAdapter(mAdapter);
        // The pager already has its adapter when the indicator is linked to it.
        form_indicator.setViewPager(form_pager);
    }


}
