/*
 * Shows every goods group as a tab, each tab a GoodsListFragment, and hosts one share panel and
 * one add button that all tabs use. onCreate binds the views, then creates the presenter and
 * controller. initTabData shows a loading dialog and asks the presenter for groups on a background
 * task. The IGoodsListView callback privodeGroupInfo rebuilds all tabs and selects the one whose
 * tier_id matches the key. currentPositionPage follows the selected tab so that toClickShareLink
 * can pass sharing to that fragment. The toScrollUp and toScrollDown calls slide the add button
 * out of view and back, and the back key closes an open share panel before leaving the screen.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.AllNewGoodsController;
import com.mivivio.app.shop.fragment.GoodsListFragment;
import com.mivivio.app.shop.interfaceview.IGoodsListActivity;
import com.mivivio.app.shop.interfaceview.IGoodsListView;
import com.mivivio.app.shop.presenter.GoodsListActivityPresenter;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 全部商品：每个商品分组一个 GoodsListFragment 标签页，点击事件交给 AllNewGoodsController
 */
public class GoodsListActivity extends BaseActivity implements IGoodsListView, IGoodsListActivity {

    /**
     * These view fields are public because the controller reads them from this activity.
     */
    public ImageView iv_toolbar_right;
    public ImageView iv_toolbar_search;
    public ImageView fab_add_food;
    public LinearLayout tv_share_friend, tv_share_weixin, tv_share_qq, tv_share_sina, tv_share_zone, tv_share_copy, tv_share_cancel;
    /**
     * Slides the share panel (layout_goods_share) in and out over view_bg; onKeyDown asks it
     * whether the panel is open.
     */
    public ValueAnimatorHelper valueAnimatorHelper;
    /** 分享面板、二维码所针对的商品 */
    public GoodsListInfo.item mClickShareItem;
    /**
     * Holds one fragment per group, in the same order as the tab titles, and is replaced on each
     * reload. It is indexed by currentPositionPage.
     */
    public Vector<Fragment> mTabContents;
    /**
     * Index of the selected tab. onPageSelected updates it, and privodeGroupInfo resets it after
     * each rebuild.
     */
    public int currentPositionPage = 0;

    private TabViewPagerIndicator goods_indicator;
    private ViewPager goods_pager;
    private GoodsListActivityPresenter goodsListActivityPresenter;
    /**
     * True once the add button has been slid out. showAddButton uses it to skip a call that would
     * not change the state.
     */
    private boolean isFabHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_all_goods);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.pi_all_goods));
        initView();
        // The presenter must exist before the controller, because the controller calls
        // initTabData, which uses goodsListActivityPresenter.
        goodsListActivityPresenter = new GoodsListActivityPresenter(this);
        // 控制器构造时即读取上面的视图并调用 initTabData
        baseController = new AllNewGoodsController(this);
    }

    private void initView() {
        iv_toolbar_right = (ImageView) findViewById(R.id.iv_toolbar_right);
        iv_toolbar_search = (ImageView) findViewById(R.id.iv_toolbar_search);
        fab_add_food = (ImageView) findViewById(R.id.fab_add_food);
        goods_indicator = (TabViewPagerIndicator) findViewById(R.id.goods_indicator);
        goods_pager = (ViewPager) findViewById(R.id.goods_pager);
        View view_bg = findViewById(R.id.view_bg);
        LinearLayout layout_goods_share = (LinearLayout) findViewById(R.id.layout_goods_share);
        // The share buttons are looked up inside the panel layout, not in the whole window.
        tv_share_friend = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_friend);
        tv_share_weixin = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_weixin);
        tv_share_qq = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_qq);
        tv_share_sina = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_sina);
        tv_share_zone = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_zone);
        tv_share_copy = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_copy);
        tv_share_cancel = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_cancel);
        valueAnimatorHelper = new ValueAnimatorHelper(this, layout_goods_share, view_bg);
    }

    /**
     * 加载分组；groupId 为加载后要选中的分组，首次为空
     */
    public void initTabData(final String groupId) {
        // The dialog is shown on the calling thread before the background work starts; this method
        // does not close it.
        showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. groupId is passed through unchanged, and may be null
                // when it comes from onActivityResult.
                goodsListActivityPresenter.getGroupListData(groupId);
            }
        });
    }

    @Override
    public void privodeGroupInfo(ArrayList<GoodsConfigInfo.groupInfo> arrayList, String fragmentKey) {
        // Each load builds new lists, so tabs from an earlier load are not mixed with the new
        // ones.
        mTabContents = new Vector<Fragment>();
        Vector<String> mDatas = new Vector<String>();
        // Stays 0, the first tab, when fragmentKey is empty or no group matches.
        int selectPage = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            GoodsConfigInfo.groupInfo group = arrayList.get(i);
            mDatas.add(group.name);
            mTabContents.add(GoodsListFragment.newInstance(group.name, group.tier_id, this));
            // For example, with fragmentKey "7" and groups whose tier_ids are "3" and "7",
            // selectPage becomes 1. If several groups share the tier_id, the last one wins.
            if (!TextUtils.isEmpty(fragmentKey) && fragmentKey.equals(group.tier_id)) {
                selectPage = i;
            }
        }
        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mainFragmentPagerAdapter.setTabContents(mTabContents);
        mainFragmentPagerAdapter.setDatas(mDatas);
        mainFragmentPagerAdapter.setNeedClear(true);
        goods_pager.setAdapter(mainFragmentPagerAdapter);
        // The indicator is bound only after the pager has its adapter, so it can read the tab
        // titles.
        goods_indicator.setViewPager(goods_pager);
        // The listener is set on the indicator, not on the pager, and only records the selected
        // index.
        goods_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPositionPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The index is set directly, so it is correct even if setCurrentItem fires no
        // onPageSelected (for example when the page is already selected).
        currentPositionPage = selectPage;
        goods_pager.setCurrentItem(selectPage);
    }

    /**
     * 分享面板的分享：交给当前标签页
     */
    public void toClickShareLink(ShareLoadUrlUtils.ShareType shareType, GoodsListInfo.item item) {
        // Does nothing before the first load, or if the index is past the end of the tab list.
        if (mTabContents == null || currentPositionPage >= mTabContents.size()) return;
        GoodsListFragment goodsListFragment = (GoodsListFragment) mTabContents.get(currentPositionPage);
        goodsListFragment.toClickShareLink(shareType, item, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新增、编辑商品后重新加载分组并切到商品所在分组
        if (requestCode == 119 && resultCode == RESULT_OK && data != null) {
            initTabData(data.getStringExtra("groupId"));
        }
    }

    @Override
    public void toScrollUp() {
        showAddButton(false);
    }

    @Override
    public void toScrollDown() {
        showAddButton(true);
    }

    /**
     * 列表上滑时把添加按钮移出屏幕，下滑时移回
     */
    private void showAddButton(final boolean show) {
        // Acts only on a change of state. For example, show=true while isFabHidden=false returns
        // at once, so repeated scroll events do not restart the animation.
        if (show != isFabHidden) return;
        isFabHidden = !show;
        // The slide distance is twice the button's measured height. For example, a 60 px button
        // moves 120 px, far enough to leave the screen edge.
        int height = CommUtils.getMeasureHeight(fab_add_food) * 2;
        TranslateAnimation animation;
        if (show) {
            // Moves the button up from `height` below back to its place, with a slight overshoot.
            animation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
            animation.setInterpolator(new OvershootInterpolator());
        } else {
            animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
            animation.setInterpolator(new AccelerateInterpolator());
        }
        animation.setDuration(300);
        // setFillAfter only keeps the drawn position; the view's real bounds do not move. For this
        // reason the end listener turns clicks on or off.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only when the animation ends, so a hidden button stops taking taps at its
                // old place.
                fab_add_food.setEnabled(show);
                fab_add_food.setClickable(show);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fab_add_food.startAnimation(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share panel is open, back only closes it, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && valueAnimatorHelper.getIsOpenChangeLayout()) {
            valueAnimatorHelper.showChangeLayout(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment references when the screen is destroyed.
        if (mTabContents != null) {
            mTabContents.clear();
        }
    }
}
