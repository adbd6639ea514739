// Stand-in for the Android support library's android.support.v4.view.PagerAdapter (support-v4):
// supplies the pages of a ViewPager. The pager calls instantiateItem/destroyItem and
// setPrimaryItem, then finishUpdate, for each change of its pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library's class, this has no notifyDataSetChanged.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
