/*
 * Drives the shop management page. It loads the shop's details and the full goods list on
 * background threads, hands each result back to the main thread through the base fragment's
 * handler, then fills the header and decides whether to show a one-time guide bubble. Two
 * preference flags, "bubble_set_up" and "bubble_all_goods", stay true until the shop has a name or
 * at least one good. While a flag is true, resume and visibility changes keep refetching and
 * re-showing that bubble over its entry row. Entry rows are shown or hidden from the activity's
 * permission key list, and clicks open the matching screens only when a network connection exists.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.DataAnalyseNewActivity;
import com.mivivio.app.shop.activity.GoodsListActivity;
import com.mivivio.app.shop.activity.MainActivity;
import com.mivivio.app.shop.activity.OrderListActivity;
import com.mivivio.app.shop.activity.StorePreviewActivity;
import com.mivivio.app.shop.compoment.PermissionManager;
import com.mivivio.app.shop.interfaceview.IMainManageFragmentView;
import com.mivivio.app.shop.presenter.MainManageFragmentPresenter;
import com.mivivio.app.unit.activity.StoreSetupActivity;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.ShopManager;
import com.lzy.imagepicker.ImagePicker;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 管理界面
 */
public class MainManageFragment extends BaseFragment implements View.OnClickListener, IMainManageFragmentView {

    /**
     * Handler message code for a loaded goods list; the shop detail result is posted as 69
     * instead, and processMainHandleMessage switches on both.
     */
    private static final int INIT_GOODS_DATA_SUCCESS = 21012;
    public MainManageFragmentPresenter presenter = new MainManageFragmentPresenter(this);
    public LinearLayout ll_all_goods;
    private LinearLayout ll_all_orders;
    private LinearLayout ll_data_analyse;
    public ImageView iv_user_head;
    public TextView tv_store_name;
    public TextView tv_preview_store;
    public TextView tv_store_describe;
    public LinearLayout ll_user_info;
    public LinearLayout ll_shop_fixture;
    public ImageView iv_shop_bg;
    /**
     * The guide bubble currently on screen; each new bubble first dismisses the old one through
     * dismissPopupWindow, so only one is tracked at a time.
     */
    PopupWindow popupWindow;
    private MainActivity mainAct;
    /**
     * Written only on the main thread by processMainHandleMessage and read by setUserVisibleHint
     * to decide whether the goods bubble is still needed; it stays null until the first successful
     * load.
     */
    private GoodsListInfo mGoodsListInfo;
    /**
     * Set from the handler and from the setup screen's result, passed to StoreSetupActivity, and
     * checked for a name by setShopInfoTip; it may be null if the fetch has not finished or
     * returned nothing.
     */
    private ShopInfo mShopInfo;
    public LinearLayout ll_no_permission;
    public LinearLayout permission_item;
    /**
     * Binds permission keys "a1", "a2", "a3" and "a5" to entry row ids; setPermissionView matches
     * the activity's key list against these bindings.
     */
    private PermissionManager permissionBinder = new PermissionManager();
    public LinearLayout ll_main_my_income;
    /**
     * Entry rows in the same order as their bindings, walked by setPermissionView.
     */
    private ArrayList<View> views = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is needed for the activity's permission list, mask view and popup builder, so
        // the fragment only works when hosted in MainActivity.
        mainAct = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_main_manage_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before the listeners, the async loads and the permission
        // filtering touch them, since the handler callbacks write to these fields.
        initView(view);
        initListener();
        initShopInfo();
        initGoodsListInfo();
        // When the activity has no permission list yet, the rows keep the layout's default
        // visibility.
        if (mainAct.permissionDataList != null) {
            setPermissionView(mainAct.permissionDataList);
        }
    }

    /**
     * 初始化 商店基本信息
     */
    private void initShopInfo() {
        // Runs the network call off the main thread and posts the result, which may be null, as
        // message 69 so the UI update happens on the main thread.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ShopInfo shopInfo = ShopManager.shopDetail();
                sendMainHandlerMessage(69, shopInfo);
            }
        });
    }

    /**
     * 初始化所有商品列表
     */
    private void initGoodsListInfo() {
        AsyncTaskUtils.execute(new Runnable() {
            public void run() {
                try {
                    // Requests page 1 with an empty string argument. This local shadows the field,
                    // which is only set when the handler receives the message. On IOException
                    // nothing is posted, so the previous list stays in place.
                    GoodsListInfo mGoodsListInfo = GoodsManager.getGoodsListAll(1, "");
                    sendMainHandlerMessage(INIT_GOODS_DATA_SUCCESS, mGoodsListInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView(View view) {
        ll_shop_fixture = view.findViewById(R.id.ll_shop_fixture);
        ll_all_goods = view.findViewById(R.id.ll_all_goods);
        ll_all_orders = view.findViewById(R.id.ll_all_orders);
        ll_data_analyse = view.findViewById(R.id.ll_data_analyse);
        iv_user_head = view.findViewById(R.id.iv_user_head);
        tv_store_name = view.findViewById(R.id.tv_store_name);
        tv_preview_store = view.findViewById(R.id.tv_preview_store);
        tv_store_describe = view.findViewById(R.id.tv_store_describe);
        ll_user_info = view.findViewById(R.id.ll_user_info);
        iv_shop_bg = view.findViewById(R.id.iv_shop_bg);
        ll_no_permission = view.findViewById(R.id.ll_no_permission);
        permission_item = view.findViewById(R.id.permission_item);
        // Bindings use the ids read back from the inflated rows, so setPermissionView can compare
        // them with getId().
        permissionBinder.setBindId("a1", ll_shop_fixture.getId());
        permissionBinder.setBindId("a2", ll_all_goods.getId());
        permissionBinder.setBindId("a3", ll_all_orders.getId());
        permissionBinder.setBindId("a5", ll_data_analyse.getId());
        views.add(ll_shop_fixture);
        views.add(ll_all_goods);
        views.add(ll_all_orders);
        views.add(ll_data_analyse);
    }

    private void initListener() {
        ll_shop_fixture.setOnClickListener(this);
        ll_all_goods.setOnClickListener(this);
        ll_all_orders.setOnClickListener(this);
        ll_data_analyse.setOnClickListener(this);
        iv_user_head.setOnClickListener(this);
        ll_user_info.setOnClickListener(this);
        tv_preview_store.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every entry is blocked while offline, showing a toast instead of navigating.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mainAct, R.string.net_error);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_all_goods:
                //所有商品
                intent = new Intent(mainAct, GoodsListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_all_orders:
                //全部订单
                intent = new Intent(mainAct, OrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_data_analyse:
                //数据分析
                intent = new Intent(mainAct, DataAnalyseNewActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_shop_fixture:
                //装修店铺
                intent = new Intent(mainAct, StoreSetupActivity.class);
                // Passes the current shop info, which may still be null, and uses request code 119
                // so onActivityResult can refresh the header afterwards.
                intent.putExtra("shopInfo", mShopInfo);
                startActivityForResult(intent, 119);
                break;
            // The avatar, the info block and the preview link all open the same preview screen.
            case R.id.iv_user_head:
            case R.id.ll_user_info:
            case R.id.tv_preview_store:
                //预览店铺
                intent = new Intent(mainAct, StorePreviewActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case 69:
                // msg.obj is null when shopDetail returned nothing; updateUI ignores a null
                // argument.
                mShopInfo = (ShopInfo) msg.obj;
                updateUI(mShopInfo);
                // The bubble is shown only while this page is the one on screen.
                if (getUserVisibleHint()) {
                    setShopInfoTip();
                }
                break;
            case INIT_GOODS_DATA_SUCCESS:
                mGoodsListInfo = (GoodsListInfo) msg.obj;
                // Re-runs the goods bubble check now that data has arrived, but only while the
                // page is visible; calling setUserVisibleHint directly reuses its logic.
                if (getUserVisibleHint()) {
                    setUserVisibleHint(true);
                }
                break;
        }
    }

    private void setShopInfoTip() {
        // Defaulting to true means this check keeps running until the flag has been cleared once.
        if (!CommUtils.getPreferenceBoolean("bubble_set_up", true)) {
            return;
        }
        // A non-empty shop name clears the flag for good, so the bubble over the fixture row never
        // shows again and onResume stops refetching shop info.
        if (mShopInfo != null && mShopInfo.name != null && !"".equals(mShopInfo.name)) {
            CommUtils.savePreference("bubble_set_up", false);
        } else {
            dismissPopupWindow();
            mainAct.view_mask.setVisibility(View.VISIBLE);
            popupWindow = mainAct.getPopWindow(ll_shop_fixture, R.mipmap.pic_bubble_store_setup);
            // The mask covers the screen while the bubble shows; tapping it removes both.
            mainAct.view_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopupWindow();
                    mainAct.view_mask.setVisibility(View.GONE);
                }
            });
        }
    }

    private void updateUI(ShopInfo shopInfo) {
        if (shopInfo != null) {
            if (!TextUtils.isEmpty(shopInfo.shoppic)) {
                //更新头像
                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                ImagePicker.getInstance().getImageLoader().displayImage(mainAct, shopInfo.shoppic, iv_user_head, w, w);
            }
            // Empty fields leave the previous text in place rather than clearing it.
            if (!TextUtils.isEmpty(shopInfo.info)) {
                //店铺简介
                tv_store_describe.setText(shopInfo.info);
            }
            if (!TextUtils.isEmpty(shopInfo.name)) {
                //店铺名称
                tv_store_name.setText(shopInfo.name);
            }
            if (!TextUtils.isEmpty(shopInfo.background)) {
                //店铺背景
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The background spans the full screen width in pixels and is 160dp tall, for
                // example 480 pixels at density 3.0.
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
                ImagePicker.getInstance().getImageLoader().displayImage(mainAct, shopInfo.background, iv_shop_bg, dm.widthPixels, h);
            }
        }
    }

    @Override
    public void showLoadDialog(int stringResId) {

    }

    @Override
    public void dismissLoadDialog() {

    }

    @Override
    public void showToastMsg(String msg) {

    }

    public void setPermissionView(ArrayList<String> dataProvider) {
        // menuAll holds one item per bound key with its open flag. The no-permission panel is
        // shown first and then hidden as soon as any row matches.
        ArrayList<PermissionManager.PItem> menuAll = permissionBinder.matchData(dataProvider);
        ll_no_permission.setVisibility(View.VISIBLE);
        permission_item.setVisibility(View.INVISIBLE);

        for (View v : views) {
            // A row ends visible only when some open item carries its id. Each non-matching item
            // sets it GONE, and a match sets it back to VISIBLE and stops the scan. With menuAll
            // empty, rows keep their current visibility. For example, if only the item bound to
            // ll_all_goods is open, only that row stays visible.
            for (PermissionManager.PItem menu : menuAll) {
                if (menu.isOpen && v.getId() == menu.pBindId) {
                    v.setVisibility(View.VISIBLE);
                    ll_no_permission.setVisibility(View.GONE);
                    permission_item.setVisibility(View.VISIBLE);
                    break;
                }
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 213 from the setup screen, with data, triggers a reload; initShopInfo
        // then replaces mShopInfo again when message 69 arrives.
        if (requestCode == 119 && resultCode == 213 && data != null) {
            mShopInfo = (ShopInfo) data.getSerializableExtra("shopInfo");
            if (mShopInfo != null) {
                initShopInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each fetch runs only while online, visible and with its bubble flag still set. Once both
        // flags are cleared, resuming does no network work here.
        if (CommUtils.hasInternet() && CommUtils.getPreferenceBoolean("bubble_set_up", true) && getUserVisibleHint()) {
            initShopInfo();
        }
        if (CommUtils.hasInternet() && CommUtils.getPreferenceBoolean("bubble_all_goods", true) && getUserVisibleHint()) {
            initGoodsListInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mainAct is checked because this can be called before onCreate has set it, for example by
        // a pager adapter. With at least one good the flag is cleared; otherwise the bubble points
        // at ll_all_goods.
        if (CommUtils.hasInternet() && isVisibleToUser && mainAct != null && CommUtils.getPreferenceBoolean("bubble_all_goods", true)) {
            if (mGoodsListInfo != null && mGoodsListInfo.items.size() > 0) {
                CommUtils.savePreference("bubble_all_goods", false);
            } else {
                dismissPopupWindow();
                mainAct.view_mask.setVisibility(View.VISIBLE);
                popupWindow = mainAct.getPopWindow(ll_all_goods, R.mipmap.pic_bubble_all_goods);
                mainAct.view_mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopupWindow();
                        mainAct.view_mask.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Does nothing when no bubble exists or it is already dismissed.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
