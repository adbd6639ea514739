/*
 * Shows stock totals for the current shop above a week/month tab pager of stock-analysis lists.
 * getData shows a loading dialog and, on a worker thread, fetches the shop detail and then
 * requests stock totals for its shop_id. Each outcome is posted to the main handler as one of
 * three message codes. processMainHandleMessage closes the dialog and then either fills in the
 * totals and builds the tabs, or shows a toast. The toolbar search icon opens the SKU search
 * screen.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.StockAnalyseListFragment;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsStockTotalInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;

import java.util.ArrayList;
import java.util.Vector;

public class GoodsStockAnalyseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_goods_class;
    private TextView tv_goods_all_num;
    private TextView tv_goods_sku;
    private TabViewPagerIndicator tab_indicator;
    private ViewPager tab_pager;
    /**
     * Message codes run consecutively from 1210: success, failure without text, and a server error
     * carrying a message string.
     */
    private static final int GET_INFO_SUCCESS = 1210;
    private static final int GET_INFO_FAILED = GET_INFO_SUCCESS+1;
    private static final int msg_what_error = GET_INFO_FAILED+1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_stock_analyse);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getString(R.string.title_goods_stock_analyse));
        initView();
        getData();
    }

    /**
     * 获取View
     */
    private void initView() {
        ImageView iv_toolbar_search = (ImageView) findViewById(R.id.iv_toolbar_search);
        iv_toolbar_search.setImageResource(R.mipmap.icon_search);
        iv_toolbar_search.setVisibility(View.VISIBLE);
        iv_toolbar_search.setOnClickListener(this);
        tv_goods_all_num = (TextView) findViewById(R.id.tv_goods_all_num);
        tv_goods_class = (TextView) findViewById(R.id.tv_goods_class);
        tv_goods_sku = (TextView) findViewById(R.id.tv_goods_sku);
        tab_indicator = (TabViewPagerIndicator) findViewById(R.id.tab_indicator);
        tab_pager = (ViewPager) findViewById(R.id.tab_pager);
    }


    private void getData() {
        showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ShopInfo shopInfo = ShopManager.shopDetail();
                // Without shop detail there is no shop_id, so failure is reported and the stock
                // request is skipped.
                if (shopInfo == null) {
                    sendMainHandlerMessage(GET_INFO_FAILED, null);
                    return;
                }

                // The callbacks only post messages, so all UI work happens in
                // processMainHandleMessage on the main thread.
                GoodsManager.goodsStockTotal(shopInfo.shop_id, new
                        NetManager.IApiRequestCallback() {

                            @Override
                            public void onSuccess(Object o) {
                                sendMainHandlerMessage(GET_INFO_SUCCESS, o);
                            }

                            @Override
                            public void onResponseError(String msg) {
                                sendMainHandlerMessage(msg_what_error, msg);
                            }

                            @Override
                            public void onFail() {
                                sendMainHandlerMessage(GET_INFO_FAILED, null);
                            }
                        });
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The dialog is dismissed before the switch, so every message code, including unknown
        // ones, closes it.
        dismissLoadDialog();
        switch (msg.what) {
            case GET_INFO_SUCCESS: {
                // msg.obj is the object passed to onSuccess.
                GoodsStockTotalInfo totalInfo = (GoodsStockTotalInfo) msg.obj;
                initData(totalInfo);
                break;
            }
            case GET_INFO_FAILED: {
                ToastUtil.makeText(this, getResources().getString(R.string.loading_failed));
                break;
            }
            case msg_what_error: {
                // msg.obj is the text passed to onResponseError.
                String message = (String) msg.obj;
                ToastUtil.makeText(this, message);
                break;
            }
        }
    }

    private void initData(GoodsStockTotalInfo totalInfo) {
        tv_goods_all_num.setText(totalInfo.goods_total);
        tv_goods_class.setText(totalInfo.type_total);
        tv_goods_sku.setText(totalInfo.sku_tatal);

        ArrayList<String> list = new ArrayList<>();
        // Tab labels for week and month; each label is also the argument for its fragment, so list
        // order sets tab order.
        list.add("周");
        list.add("月");
        initFragmentPagerAdapter(list);
    }

    /**
     * 初始化FragmentPagerAdapter
     */
    private void initFragmentPagerAdapter(ArrayList<String> list) {
        // These are parallel vectors: fragment i appears under title i.
        Vector<Fragment> mTabContents = new Vector<>();
        Vector<String> mDatas = new Vector<>();
        for (int i = 0; i < list.size(); i++) {
            StockAnalyseListFragment stockAnalyseListFragment = StockAnalyseListFragment
                    .newInstance(list.get(i));
            mTabContents.add(stockAnalyseListFragment);
            mDatas.add(list.get(i));
        }

        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter
                (getSupportFragmentManager());
        mainFragmentPagerAdapter.setTabContents(mTabContents);
        mainFragmentPagerAdapter.setDatas(mDatas);
        mainFragmentPagerAdapter.setNeedClear(false);
        tab_pager.setAdapter(mainFragmentPagerAdapter);
        tab_indicator.setViewPager(tab_pager);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search icon is the only view that registers this listener.
            case R.id.iv_toolbar_search:
                toSearchActivity();
                break;
        }

    }


    private void toSearchActivity() {
        Intent intentSearch = new Intent(this, SearchSKUGoodsActivity.class);
        startActivity(intentSearch);
        // A fade transition is used instead of the default activity animation.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

}
