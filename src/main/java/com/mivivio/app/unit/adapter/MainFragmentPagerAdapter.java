/*
 * Feeds a ViewPager with fragments and titles from vectors the caller sets, with an option to keep
 * pages from being removed. Pages come from mTabContents by position, and titles come from mDatas,
 * which gives empty titles while it is null.
 */
package com.mivivio.app.unit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.Vector;

public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Vector<Fragment> mTabContents = new Vector<>();
    private Vector<String> mDatas = null;
    private boolean needClear = false;

    public MainFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setNeedClear(boolean neeedClear) {
        this.needClear = neeedClear;
    }

    public void setTabContents(Vector<Fragment> tabContents) {
        this.mTabContents = tabContents;
    }

    public void setDatas(Vector<String> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mTabContents.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mTabContents.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Once set, mDatas needs at least as many entries as mTabContents, or Vector.get throws
        // for the higher positions.
        return mDatas == null ? "" : mDatas.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only when needClear is true does the base class remove the page's fragment; otherwise
        // the call does nothing and the fragment is not removed.
        if (needClear) {
            super.destroyItem(container, position, object);
        }
    }
}
