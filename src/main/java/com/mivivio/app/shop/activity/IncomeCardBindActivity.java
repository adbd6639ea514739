/*
 * Hosts a four-step bank card binding flow, with one fragment per step in a NoScrollViewPager and
 * a StepsView showing progress. onCreate reads optional PayCardInfo and WithdrawInfo extras and
 * builds the pager. If the card info already carries a status, it jumps straight to the last step.
 * The page-change listener redraws the StepsView for each selected page. payCardInfo, withdrawInfo
 * and bind_pager are public fields, and payCardInfo is never null after onCreate.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.BankCardBindFourFragment;
import com.mivivio.app.shop.fragment.BankCardBindOneFragment;
import com.mivivio.app.shop.fragment.BankCardBindThreeFragment;
import com.mivivio.app.shop.fragment.BankCardBindTwoFragment;
import com.mivivio.app.shop.view.stepsview.StepsView;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.NoScrollViewPager;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;

import java.util.Vector;

/**
 * 提现绑卡
 */
public class IncomeCardBindActivity extends BaseActivity {
    private StepsView stepsView;//进度图标View
    /**
     * Public, so code that holds the activity can move between steps through it.
     */
    public NoScrollViewPager bind_pager;
    /**
     * Starting step for the progress bar; it stays 0 in this class.
     */
    private int position=0;
    /**
     * Replaced with an empty PayCardInfo when no extra was passed, so it is non-null from here on.
     */
    public PayCardInfo payCardInfo;//有可能是从成功、失败页面过来的

    public WithdrawInfo withdrawInfo;//从提现过来的
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payCardInfo = (PayCardInfo) getIntent().getSerializableExtra("payCardInfo");
        withdrawInfo = (WithdrawInfo) getIntent().getSerializableExtra("withdrawInfo");
        setContentView(R.layout.act_bank_card_bind);
        if (payCardInfo ==null){
            payCardInfo = new PayCardInfo();
        }
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.bind_bank_card));
        initView();
        // initView must run first so stepsView is assigned; this draws step 0 before any page is
        // shown.
        setStepsViewSelect(position);
        initFragmentPagerAdapter();
        // The listener is registered before the jump below, so moving to page 3 also redraws the
        // StepsView at step 3.
        initListener();
        // A non-null status sends the user to the fourth page (index 3), past the three input
        // steps.
        if(payCardInfo!=null&&payCardInfo.status!=null){//代表审核失败或成功
            bind_pager.setCurrentItem(3);
        }
    }


    private void initListener() {
        bind_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setStepsViewSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        stepsView= (StepsView) findViewById(R.id.stepsView);
        bind_pager = (NoScrollViewPager)findViewById(R.id.bind_pager);
        // Scrolling is switched off on the custom pager, and page changes are made in code.
        bind_pager.setScroll(false);
    }
    /**
     * Redraws the bar with four labels to match the four fragments. position is the completed step
     * index, from 0 to 3.
     */
    private void setStepsViewSelect(int position){//默认从0开始
        stepsView.setLabels(4).setBarColorIndicator(getResources().getColor(R.color.text_goods_list_diver_color)).setProgressColorIndicator(getResources().getColor(R.color.order_detail_blue_color))
                .setLabelColorIndicator(getResources().getColor(R.color.order_detail_blue_color))
                .setCompletedPosition(position).drawView();
    }
    /**
     * The fragments are added in step order, so pager index i is step i + 1 of the flow.
     */
    private void initFragmentPagerAdapter(){
        Vector<Fragment> mTabContents = new Vector<>();
        Fragment oneFragment = new BankCardBindOneFragment();
        Fragment twoFragment = new BankCardBindTwoFragment();
        Fragment threeFragment = new BankCardBindThreeFragment();
        Fragment fourFragment = new BankCardBindFourFragment();
        mTabContents.add(oneFragment);
        mTabContents.add(twoFragment);
        mTabContents.add(threeFragment);
        mTabContents.add(fourFragment);
        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mainFragmentPagerAdapter.setTabContents(mTabContents);
        bind_pager.setAdapter(mainFragmentPagerAdapter);
    }
}
