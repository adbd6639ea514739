/*
 * Plain callback pair, not based on the base view, that passes scroll-up and scroll-down events to
 * a goods list activity.
 */
package com.mivivio.app.shop.interfaceview;

public interface IGoodsListActivity {
    void toScrollUp();

    void toScrollDown();
}
