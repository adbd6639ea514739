/*
 * Hosts the list screen of one marketing tool. The int extra "type" picks one of seven
 * controllers, and any other value finishes the screen. The activity builds the views and keeps
 * the paging and share state in public fields that the controller reads and writes. A reload is
 * requested by posting message 23302 with "load_all" to the main handler, both on swipe-to-refresh
 * and when the screen restarts. Sharing goes through ShareLoadUrlUtils, and noticeMembership sends
 * a member notice through WidgetManager and shows a toast for the outcome.
 */
package com.mivivio.app.shop.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.CouponController;
import com.mivivio.app.shop.controller.DayGroupsController;
import com.mivivio.app.shop.controller.DiscountController;
import com.mivivio.app.shop.controller.MultiplayerController;
import com.mivivio.app.shop.controller.ShareCouponController;
import com.mivivio.app.shop.controller.ShowTimeController;
import com.mivivio.app.shop.controller.TimePreferenceController;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.WidgetManager;

/**
 * 营销工具列表：由 "type"（推广页格子的文字资源 id）选出对应的 MarketingStrategyBaseController，
 * 列表、停用、删除、分享、二维码都由控制器处理
 */
public class MarketingStrategyActivity extends BaseActivity {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recycle_goods;
    public RecyclerView.ItemDecoration itemDecoration;
    public ImageView fab_add_food;
    public TextView tv_btn_add_goods;
    public RelativeLayout rl_no_data_tip;
    public TextView tv_no_data_tip;
    /**
     * The footer is inflated and hidden here, but not added to the list. Its progressBar and
     * tv_load are kept for the controller.
     */
    public View footView;
    public ProgressBar progressBar;
    public TextView tv_load;
    public LinearLayout tv_share_friend, tv_share_weixin, tv_share_qq, tv_share_sina, tv_share_zone,
            tv_share_copy, tv_share_cancel, tv_share_notice;

    public ValueAnimatorHelper valueAnimatorHelper;
    public ShareLoadUrlUtils shareLoadUrlUtils;

    /** 分享面板针对的商品 */
    public GoodsInfo mClickShareItem;
    /** 下一次要加载的页 */
    public int pageCount = 1;
    /** 1 表示还有下一页 */
    public int nextPage = 0;
    /** 新建活动的网页地址，来自列表返回的 openurl */
    public String addGoodsUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_marketing_strategy);
        initToolbar(R.id.toolbar);
        initView();
        // 控制器在构造时就读取上面的视图
        switch (getIntent().getIntExtra("type", 0)) {
            case R.string.popularize_goods_favourable:
                baseController = new CouponController(this);
                break;
            case R.string.popularize_goods_share_favourable:
                baseController = new ShareCouponController(this);
                break;
            case R.string.popularize_discount:
                baseController = new DiscountController(this);
                break;
            case R.string.popularize_special_offer:
                baseController = new TimePreferenceController(this);
                break;
            case R.string.popularize_show_time:
                baseController = new ShowTimeController(this);
                break;
            case R.string.popularize_group_purchase:
                baseController = new MultiplayerController(this);
                break;
            case R.string.popularize_day_purchase:
                baseController = new DayGroupsController(this);
                break;
            default:
                finish();
                break;
        }
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recycle_goods = (RecyclerView) findViewById(R.id.recycle_goods);
        fab_add_food = (ImageView) findViewById(R.id.fab_add_food);
        rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView) findViewById(R.id.tv_btn_add_goods);

        // Inflated with no parent, so its layout params are set by hand on the next line.
        footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);

        recycle_goods.setHasFixedSize(true);
        recycle_goods.setLayoutManager(new LinearLayoutManager(this));
        recycle_goods.setItemAnimator(new DefaultItemAnimator());
        // Converts 10 dp to pixels. For example, at density 3.0 the space is 30 px.
        final int space = (int) (10 * getResources().getDisplayMetrics().density);
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts a gap above every item, including the first; there is no gap at the sides
                // or bottom.
                outRect.set(0, space, 0, 0);
            }
        };
        recycle_goods.addItemDecoration(itemDecoration);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping sends the same reload message that onRestart sends.
                sendMainHandlerMessage(23302, "load_all");
            }
        });

        View view_bg = findViewById(R.id.view_bg);
        LinearLayout layout_goods_share = (LinearLayout) findViewById(R.id.layout_goods_share);
        tv_share_friend = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_friend);
        tv_share_weixin = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_weixin);
        tv_share_qq = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_qq);
        tv_share_sina = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_sina);
        tv_share_zone = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_zone);
        tv_share_copy = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_copy);
        tv_share_cancel = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_cancel);
        tv_share_notice = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_notice);
        valueAnimatorHelper = new ValueAnimatorHelper(this, layout_goods_share, view_bg);
        shareLoadUrlUtils = new ShareLoadUrlUtils(this);
    }

    /**
     * 从新建活动的网页或新建秀场返回时重新加载列表
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // baseController is unset when "type" was unknown, and then no reload is sent.
        if (baseController != null) {
            // The spinner is shown by hand because this reload was not started by a swipe.
            swipeRefreshLayout.setRefreshing(true);
            sendMainHandlerMessage(23302, "load_all");
        }
    }

    public void toClickShareLink(ShareLoadUrlUtils.ShareType shareType, GoodsInfo item) {
        toClickShareLink(shareType, item, null);
    }

    /**
     * 分享商品活动：标题、内容为商品名，shareInfo 带来活动的名称、价格、时间等
     */
    public void toClickShareLink(ShareLoadUrlUtils.ShareType shareType, GoodsInfo item, ShareInfo shareInfo) {
        // A ShareInfo passed in is changed in place: its goods fields are overwritten, and any
        // other fields set by the caller are kept.
        ShareInfo mShareInfo = shareInfo == null ? new ShareInfo() : shareInfo;
        mShareInfo.shopId = item.shop_id;
        mShareInfo.goodsId = item.goods_id;
        mShareInfo.title = item.name;
        mShareInfo.content = item.name;
        mShareInfo.imgUrl = item.getImageUrl();
        mShareInfo.model = item.model;
        shareLoadUrlUtils.shareLink(shareType, mShareInfo);
    }

    /**
     * 通知会员：giftType 1 秀场，2 特价，3 优惠券，4 折扣
     */
    public void noticeMembership(String giftId, String giftType) {
        // The loading dialog is closed in all three callbacks before the toast is shown.
        showLoadDialog(R.string.option);
        WidgetManager.noticeMemberShip(giftId, giftType, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                dismissLoadDialog();
                ToastUtil.makeText(MarketingStrategyActivity.this, R.string.option_success);
            }

            @Override
            public void onResponseError(String msg) {
                dismissLoadDialog();
                ToastUtil.makeText(MarketingStrategyActivity.this, msg);
            }

            @Override
            public void onFail() {
                dismissLoadDialog();
                ToastUtil.makeText(MarketingStrategyActivity.this, R.string.option_fail);
            }
        });
    }
}
