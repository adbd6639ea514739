/*
 * Supplies boot-screen pages to a ViewPager, one per layout id in the list, in list order.
 */
package com.mivivio.app.unit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the boot screen: one page per layout id, inflated when the pager asks for it.
 */
public class BootPagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<Integer> mListResId;

    public BootPagePagerAdapter(Context context, ArrayList<Integer> listResId) {
        this.mContext = context;
        this.mListResId = listResId;
    }

    @Override
    public int getCount() {
        return mListResId.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching and then added by hand. The view itself is
        // returned as the page key, so isViewFromObject compares by identity and destroyItem can
        // cast it back to remove it.
        View view = LayoutInflater.from(mContext).inflate(mListResId.get(position), container, false);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
