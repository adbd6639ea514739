/*
 * Shared base for the marketing strategy goods list. Subclasses provide the adapter, list loading,
 * delete and pause. initView shows the refresh spinner and calls getAllGoodsCount, which counts
 * the goods and posts 23303. That handler case stores goodsSize and triggers the first "load_all".
 * Message 23301 or 23307 ends a load-more, 23302 reloads with a given load type, 23305 and 23306
 * report delete results, and 23307 shows a server message. The scroll listener pages in more data
 * when nextPage is 1 and slides the add button out or back. goodsSize later decides which
 * empty-state prompt setNoDataTip shows.
 */
package com.mivivio.app.shop.controller;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsInfoActivity;
import com.mivivio.app.shop.activity.MarketingStrategyActivity;
import com.mivivio.app.shop.compoment.GoodsSelectType;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.manager.GoodsManager;

import java.io.IOException;
import java.util.ArrayList;

public abstract class MarketingStrategyBaseController extends BaseController {

    protected MarketingStrategyActivity mActivity;
    /**
     * Replaced on every scroll direction change, so only the latest slide animation is referenced.
     */
    private TranslateAnimation animation;

    /**
     * Size of the items list from the first page of all goods, or 0 when that request fails or
     * returns nothing. setNoDataTip reads it.
     */
    private int goodsSize = 0;
    /**
     * Set before a load-more starts and cleared by 23301 or 23307, so scroll events cannot start a
     * second page request while one is in flight.
     */
    private boolean loadingMore = false;

    public MarketingStrategyBaseController(BaseActivity act) {
        super(act);
    }


    @Override
    protected void initView() {

        mActivity = (MarketingStrategyActivity) currAct;

        initAdapter();
        //加载数据
        mActivity.swipeRefreshLayout.setEnabled(false);
        // The spinner is turned on before the count request; in the shown code only the 23307
        // error case turns it off.
        mActivity.swipeRefreshLayout.setRefreshing(true);
        //获取商品总数
        getAllGoodsCount();

    }

    public void getAllGoodsCount() {
        // The count reaches processMainHandleMessage as msg.obj through code 23303, which then
        // starts the first list load.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                GoodsListInfo mGoodsListInfo;
                try {
                    // Only the size of items is used. When the result or its items are null, a
                    // count of 0 is sent, so getAllGoodsData still runs.
                    mGoodsListInfo = GoodsManager.getGoodsListAll(1, "");
                    if (mGoodsListInfo != null && mGoodsListInfo.items != null)
                        sendMainHandlerMessage(23303, mGoodsListInfo.items.size());
                    else
                        sendMainHandlerMessage(23303, 0);

                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure also sends 0, so the list load still runs.
                    sendMainHandlerMessage(23303, 0);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {

        // The add-goods button and the floating button both route to onClick, which tells them
        // apart by view id.
        mActivity.tv_btn_add_goods.setOnClickListener(this);
        mActivity.fab_add_food.setOnClickListener(this);

        mActivity.tv_share_friend.setOnClickListener(this);
        mActivity.tv_share_weixin.setOnClickListener(this);
        mActivity.tv_share_qq.setOnClickListener(this);
        mActivity.tv_share_sina.setOnClickListener(this);
        mActivity.tv_share_zone.setOnClickListener(this);
        mActivity.tv_share_copy.setOnClickListener(this);
        mActivity.tv_share_cancel.setOnClickListener(this);

        mActivity.swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);

        mActivity.recycle_goods.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // setFootViewIsShow treats nextPage 1 as "more to load", so this pages only when
                // another page exists and no load-more is running.
                if (mActivity.nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    loadMoreData();
                }
            }

            @Override
            public void onScrollUp() {//UP

                // Scrolling up slides the floating button down out of view, and scrolling down
                // brings it back.
                toScrollUp();
            }

            @Override
            public void onScrollDown() {//Down

                toScrollDown();
            }
        });

    }

    /**
     * Called from initView before the first data request, so the list has an adapter when results
     * arrive.
     */
    protected abstract void initAdapter();

    private void toScrollUp() {

        showChangeLayout(true);

    }

    private void toScrollDown() {

        showChangeLayout(false);
    }

    private void showChangeLayout(final boolean flag) {

        // Twice the button's measured height, so a 56 px button moves 112 px.
        int height = CommUtils.getMeasureHeight(mActivity.fab_add_food) * 2;

        if (flag) {
            //撤回动画

            animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);

            animation.setInterpolator(new AccelerateInterpolator());

        } else {

            animation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);

            animation.setInterpolator(new OvershootInterpolator());

        }
        animation.setDuration(300);

        // setFillAfter keeps the button at its end position. A view animation does not move the
        // touch area, so onAnimationEnd turns clicks off when hidden and back on when shown.
        animation.setFillAfter(true);


        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override

            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (flag) {

                    mActivity.fab_add_food.setEnabled(false);
                    mActivity.fab_add_food.setClickable(false);
                } else {

                    mActivity.fab_add_food.setEnabled(true);
                    mActivity.fab_add_food.setClickable(true);
                }
            }

            @Override

            public void onAnimationRepeat(Animation animation) {

            }

        });
        mActivity.fab_add_food.startAnimation(animation);

    }

    /**
     * The load type is "load_all" for a full reload or "load_more" for the next page, as passed
     * within this class.
     */
    protected abstract void getAllGoodsData(String loadType);

    private void loadMoreData() {

        getAllGoodsData("load_more");
    }

    public void shareTo(ShareLoadUrlUtils.ShareType mShareType) {

        // The share panel closes first. Nothing is shared unless an item was clicked beforehand.
        mActivity.valueAnimatorHelper.showChangeLayout(false);
        if (mActivity.mClickShareItem != null)
            mActivity.toClickShareLink(mShareType, mActivity.mClickShareItem);
    }

    /**
     * Title and content both take the goods name. The activity fields and model are copied only
     * when a ShareInfo is given.
     */
    protected void toClickShareLink(ShareLoadUrlUtils.ShareType shareType, GoodsInfo item, ShareInfo shareInfo) {

        ShareInfo mShareInfo = new ShareInfo();
        mShareInfo.shopId = item.shop_id;

        mShareInfo.goodsId = item.goods_id;

        mShareInfo.title = item.name;
        mShareInfo.content = item.name;

        mShareInfo.imgUrl = item.getImageUrl();

        if (shareInfo != null) {
            mShareInfo.activityName = shareInfo.activityName;
            mShareInfo.activityPrice = shareInfo.activityPrice;
            mShareInfo.activityStartTime = shareInfo.activityStartTime;
            mShareInfo.activityType = shareInfo.activityType;
            mShareInfo.lastDiscount = shareInfo.lastDiscount;
            mShareInfo.description = shareInfo.description;

            mShareInfo.model = shareInfo.model;
        }

        mActivity.shareLoadUrlUtils.shareLink(shareType, mShareInfo);

    }

    /**
     * With items, the floating button shows only if goodsSize > 0. With no items and goodsSize 3,
     * the "create" tip and floating button show and the add button goes INVISIBLE. With goodsSize
     * 0, the "add goods" tip and add button show and the floating button is hidden.
     */
    protected void setNoDataTip(ArrayList mList) {
        if (mList.size() > 0) {
            if (goodsSize > 0) {
                mActivity.fab_add_food.setVisibility(View.VISIBLE);
            } else {
                mActivity.fab_add_food.setVisibility(View.GONE);
            }

            mActivity.rl_no_data_tip.setVisibility(View.GONE);
            mActivity.swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            if (goodsSize > 0) {
                mActivity.tv_no_data_tip.setText(mActivity.getResources().getString(R.string.now_no_goods_and_to_create_tip));
                mActivity.tv_btn_add_goods.setVisibility(View.INVISIBLE);
                mActivity.rl_no_data_tip.setVisibility(View.VISIBLE);
                mActivity.swipeRefreshLayout.setVisibility(View.GONE);
                mActivity.fab_add_food.setVisibility(View.VISIBLE);
            } else {
                mActivity.tv_no_data_tip.setText(mActivity.getResources().getString(R.string.now_no_goods_and_to_add_tip));
                mActivity.tv_btn_add_goods.setVisibility(View.VISIBLE);
                mActivity.rl_no_data_tip.setVisibility(View.VISIBLE);
                mActivity.swipeRefreshLayout.setVisibility(View.GONE);
                mActivity.fab_add_food.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 23301:
                loadingMore = false;
                break;
            case 23302:

                // msg.obj is the load type string that is passed on.
                getAllGoodsData((String) msg.obj);
                break;
            case 23303:

                // msg.obj must be a non-null Integer here, since it is unboxed directly.
                goodsSize = (int) msg.obj;
                getAllGoodsData("load_all");

                break;

            case 23305:
                //删除成功
                mActivity.dismissLoadDialog();
                //刷新列表

                mActivity.swipeRefreshLayout.setRefreshing(true);

                getAllGoodsData("load_all");

                showToastOnUiThread(mActivity, R.string.option_success);
                break;
            case 23306:
                //删除失败
                mActivity.dismissLoadDialog();

                showToastOnUiThread(mActivity, R.string.option_fail);
                break;

            // The obj is a server message string, shown as is. A failed list load also ends here,
            // so the refresh indicator is turned off.
            case 23307:
                // Clearing loadingMore lets a later scroll retry the page that failed.
                loadingMore = false;
                mActivity.dismissLoadDialog();
                mActivity.swipeRefreshLayout.setRefreshing(false);
                ToastUtil.makeText(mActivity, (String) msg.obj);
                break;
        }

    }

    protected void setFootViewIsShow(int nextPage, ArrayList mShopsList) {
        // The footer views are visible only with more than 5 items, so 6 items show it and 5 hide
        // it. The nextPage check then sets the progress bar and the text.
        if (mShopsList.size() > 5) {
            mActivity.progressBar.setVisibility(View.VISIBLE);
            mActivity.tv_load.setVisibility(View.VISIBLE);
        } else {
            mActivity.progressBar.setVisibility(View.GONE);
            mActivity.tv_load.setVisibility(View.GONE);
        }

        // With nextPage 1 the progress bar becomes visible even when the first check hid it, while
        // tv_load keeps its earlier visibility.
        if (nextPage == 1) {
            mActivity.progressBar.setVisibility(View.VISIBLE);
            mActivity.tv_load.setText(mActivity.getResources().getString(R.string.more_loading));
        } else {
            mActivity.progressBar.setVisibility(View.GONE);
            mActivity.tv_load.setText(mActivity.getResources().getString(R.string.no_more_data));
        }
    }


    /**
     * The toast is posted to the UI thread, so worker threads can call this. It also closes the
     * loading dialog first.
     */
    protected void showToastOnUiThread(final MarketingStrategyActivity activity, final int resId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissLoadDialog();
                ToastUtil.makeText(activity, activity.getResources().getString(resId));
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fab_add_food:
                // Requires at least 1000 ms since the last accepted click and a non-empty
                // addGoodsUrl. The web page opens with a back flag set.
                if (CommUtils.isCheckClickTime(1000)&& !TextUtils.isEmpty(mActivity.addGoodsUrl)) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("dataUrl", mActivity.addGoodsUrl);
                    intent.putExtra("dataTitle", mActivity.getResources().getString(R.string.shop_add_new_limit_goods));
                    intent.putExtra("data_is_need_back", true);

                    mActivity.startActivity(intent);
                }
                break;

            case R.id.tv_share_friend:
                shareTo(ShareLoadUrlUtils.ShareType.FRIEND);

                break;

            case R.id.tv_share_weixin:
                shareTo(ShareLoadUrlUtils.ShareType.WEIX);

                break;

            case R.id.tv_share_sina:
                shareTo(ShareLoadUrlUtils.ShareType.SINA);

                break;

            case R.id.tv_share_qq:
                shareTo(ShareLoadUrlUtils.ShareType.QQ);

                break;

            case R.id.tv_share_zone:
                shareTo(ShareLoadUrlUtils.ShareType.QZONE);

                break;

            case R.id.tv_share_copy:
                shareTo(ShareLoadUrlUtils.ShareType.COPY);

                break;

            // Closes the share panel, then calls sendMemberNotice, which does nothing unless a
            // subclass overrides it.
            case R.id.tv_share_notice:
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                sendMemberNotice();
                break;
            case R.id.tv_share_cancel:
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                break;
            case R.id.tv_btn_add_goods:

                // The chosen type opens GoodsInfoActivity for a new goods item of that type, and
                // this screen closes.
                final GoodsSelectType goodsSelectType = new GoodsSelectType(mActivity);
                goodsSelectType.setOnSelectListener(new GoodsSelectType.OnSelectListener() {
                    @Override
                    public void goToInfoActivity(String type) {
                        Intent intentAdd = new Intent(mActivity, GoodsInfoActivity.class);
                        intentAdd.putExtra("isNew", true);
                        intentAdd.putExtra("type", type);
                        mActivity.startActivity(intentAdd);
                        mActivity.finish();
                    }
                });

                break;
        }
    }

    /**
     * Empty by default; the member-notice click lands here.
     */
    protected void sendMemberNotice() {

    }


    /**
     * Per the handler cases, 23305 marks a successful delete, which triggers a full reload, and
     * 23306 marks a failed one.
     */
    protected abstract void deleteGoods(String goodsId);

    protected abstract void pauseGoods(String goodsId);
}
