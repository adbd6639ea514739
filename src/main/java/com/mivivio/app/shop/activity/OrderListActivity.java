/*
 * Hosts the order list as a tab strip over a ViewPager, with one OrdersListFragment per order
 * status. initTabData fetches the status list from OrderManager on a background thread and hands
 * it to the main thread as GET_ORDERS_TAB_SUCCESS. processMainHandleMessage then dismisses the
 * loading dialog, stores the list and builds the pager. On resume, a shared flag in AppApplication
 * can request a rebuild and a jump to a stored page, and the flag is cleared afterwards so each
 * request rebuilds once.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mivivio.app.shop.AppApplication;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.OrdersListFragment;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.manager.OrderManager;

import java.util.ArrayList;
import java.util.Vector;

public class OrderListActivity extends BaseActivity {

    private TabViewPagerIndicator orders_indicator;
    private ViewPager orders_pager;
    /**
     * Rebuilt from scratch by every initFragmentPagerAdapter call and released in onDestroy.
     */
    private Vector<Fragment> mTabContents = null;
    private static final int GET_ORDERS_TAB_SUCCESS = 32301;
    private ArrayList<OrderStatusInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all_orders);
        //初始化标题
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.main_manage_order));
        //初始化视图
        initView();
        initTabData();
    }

    private void initTabData() {
        showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. This local list is separate from the field, which is
                // set only once the message reaches the main thread.
                ArrayList<OrderStatusInfo> list = OrderManager.orderConfig();
                sendMainHandlerMessage(GET_ORDERS_TAB_SUCCESS, list);
            }
        });
    }
    /**
     * 初始化视图
     */
    private void initView() {
        orders_indicator = (TabViewPagerIndicator) findViewById(R.id.orders_indicator);
        orders_pager = (ViewPager) findViewById(R.id.orders_pager);
    }
    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_ORDERS_TAB_SUCCESS:
                dismissLoadDialog();
                list = (ArrayList<OrderStatusInfo>) msg.obj;
                initFragmentPagerAdapter(list);
                break;
        }
    }
    /**
     * 适配fragment
     */
    private void initFragmentPagerAdapter(ArrayList<OrderStatusInfo> list) {
        // A null list leaves the pager as it was. This happens when onResume asks for a rebuild
        // before the status request has answered.
        if (list!=null){
            mTabContents = new Vector<Fragment>();
            Vector<String> mDatas = new Vector<String>();
            // Tab titles come from the status names in list order. Each fragment gets the whole
            // status list plus its own name, so three statuses give three tabs and three
            // fragments.
            for (OrderStatusInfo order:list){
                mDatas.add(order.name);
            }

            for (int i = 0; i < mDatas.size(); i++) {
                OrdersListFragment ordersListFragment = OrdersListFragment.newInstance(list, mDatas.get(i));
                mTabContents.add(ordersListFragment);
            }

            // Each call installs a new adapter, and the indicator is bound again so its tabs
            // follow the new pages.
            MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
            mainFragmentPagerAdapter.setTabContents(mTabContents);
            mainFragmentPagerAdapter.setDatas(mDatas);

            orders_pager.setAdapter(mainFragmentPagerAdapter);
            orders_indicator.setViewPager(orders_pager);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppApplication.should_refresh_order_list){
            initFragmentPagerAdapter(list);
            // The stored page index is applied after the rebuild so it refers to the new adapter's
            // tabs.
            orders_pager.setCurrentItem(AppApplication.current_refresh_order_list_page);
            AppApplication.should_refresh_order_list = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTabContents!=null){
            mTabContents.clear();
            mTabContents = null;
        }
        if (list!=null){
            list.clear();
            list = null;
        }
    }
}
