/*
 * Lets the user pick cards from two CouponListFragment tabs, each seeded with the same
 * already-selected list from the "info" extra. The selection is collected from both fragments on
 * every count change and again when the button is pressed. With a usercard_id the presenter sends
 * the cards; otherwise it saves them. The screen closes from the presenter's sendSuccess or
 * saveSuccess callback.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.fragment.CouponListFragment;
import com.mivivio.app.shop.interfaceview.ICouponSelectSendView;
import com.mivivio.app.shop.presenter.CouponSelectSendPresenter;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.AutocouponInfo;
import com.mivivio.mark.model.entity.AutocouponListInfo;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 选择卡券（优惠券、代金券两个 CouponListFragment 标签）。带 usercard_id 时发给该会员；
 * 带 type（autocoupon / paycoupon）时保存为注册送券 / 支付送券，info 为已选的卡券，返回 RESULT_OK。
 */
public class CouponSelectSendActivity extends BaseActivity implements ICouponSelectSendView, View.OnClickListener {
    public static final String TYPE_AUTO_COUPON = "autocoupon";
    public static final String TYPE_PAY_COUPON = "paycoupon";
    private static final String[] TABS = {"优惠券", "代金券"};

    /**
     * Built when the fields are initialised, with this activity as its view, so it exists before
     * onCreate runs.
     */
    private CouponSelectSendPresenter presenter = new CouponSelectSendPresenter(this);
    /**
     * Kept in tab order so getSelectedCoupons can read the selection of both tabs.
     */
    private final ArrayList<CouponListFragment> fragments = new ArrayList<>();
    private TextView tv_select_count;
    private String usercardId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coupon_select_send);
        usercardId = getIntent().getStringExtra("usercard_id");
        type = getIntent().getStringExtra("type");
        AutocouponListInfo selected = (AutocouponListInfo) getIntent().getSerializableExtra("info");
        initToolbar(R.id.toolbar);
        // Whether usercard_id was passed decides the title and the button text, matching the
        // branch onClick takes.
        setToolbarTitle(R.id.toolbar_title, usercardId != null ? "发送卡券" : "选择卡券");
        tv_select_count = (TextView) findViewById(R.id.tv_select_count);
        TextView tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setText(usercardId != null ? "发送" : "保存");
        tv_send.setOnClickListener(this);

        Vector<Fragment> tabContent = new Vector<>();
        Vector<String> tabs = new Vector<>();
        for (String tab : TABS) {
            // Both tabs receive the same selected list, which is null when the "info" extra is
            // absent.
            CouponListFragment fragment = CouponListFragment.newInstance(tab, selected);
            fragments.add(fragment);
            tabContent.add(fragment);
            tabs.add(tab);
        }
        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setTabContents(tabContent);
        adapter.setDatas(tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_view_pager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        ((TabViewPagerIndicator) findViewById(R.id.tpi_indicator)).setViewPager(viewPager);
    }

    /**
     * 标签里的选中数量变了：重新数两个标签里选中的卡券。
     */
    public void onChangeCount(int count) {
        tv_select_count.setText("已选" + getSelectedCoupons().size() + "张");
    }

    private ArrayList<AutocouponInfo> getSelectedCoupons() {
        ArrayList<AutocouponInfo> list = new ArrayList<>();
        for (CouponListFragment fragment : fragments) {
            // A fragment whose adapter is still null is skipped, so its tab contributes no cards.
            if (fragment.couponListAdapter == null) {
                continue;
            }
            for (WidgetCouponListInfo.item item : fragment.getCouponList()) {
                // Only card_id is filled, so two selected rows with ids 7 and 9 give two
                // AutocouponInfo objects that carry just those ids.
                AutocouponInfo info = new AutocouponInfo();
                info.card_id = item.id;
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                if (usercardId != null) {
                    presenter.sendCoupons(usercardId, getSelectedCoupons());
                } else {
                    // The flag is true only when type equals "paycoupon"; "autocoupon", any other
                    // value, or a null type all save with false.
                    presenter.saveCoupons(TYPE_PAY_COUPON.equals(type), getSelectedCoupons());
                }
                break;
        }
    }

    @Override
    public void sendSuccess(String total) {
        // total is the count string the presenter reports, not the size of the local list.
        showToastMsg("已发送" + total + "张卡券");
        finish();
    }

    @Override
    public void saveSuccess() {
        showToastMsg("保存成功");
        // RESULT_OK tells the calling screen that the save went through.
        setResult(RESULT_OK);
        finish();
    }
}
