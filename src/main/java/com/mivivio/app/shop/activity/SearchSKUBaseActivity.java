/*
 * Base screen for searching goods. A toolbar holds a search box, and a drop-down popup picks the
 * search condition. Results show in a RecyclerView that loads more pages as it scrolls. The search
 * box action, the search icon and the load-more scroll all end in the abstract initData with the
 * flag "load_all" or "load_more". A subclass fills the list and reports paging through
 * setNoDataTip and setFootViewIsShow. The protected fields keyword, condition, judge, pageCount,
 * nextPage and loadingMore are the state the two classes share.
 */
package com.mivivio.app.shop.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ScreenUtils;
import com.mivivio.mark.common.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Subclasses supply the adapter in initChildAdapter and the data loading in initData.
 */
public abstract class SearchSKUBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Search text field; onCreate shows the keyboard for it once the screen opens.
     */
    protected EditText et_search;
    protected ImageView iv_toolbar_code;
    protected RecyclerView recycle_search;
    /**
     * Footer row inflated by initFootView; subclasses hand it to their adapter.
     */
    protected View footView;

    /**
     * Query set by toSearch just before each "load_all" request, then reused for every
     * "load_more".
     */
    protected String keyword = "";
    protected String condition = "sku";//商品sku值（sku 、 商品标题名称）。
    protected String judge = "small"; //商品sku值的判断：大于（big）、小于（small）。
    /**
     * Page to request next; a subclass resets it to 1 on "load_all" and adds one after each
     * result.
     */
    protected int pageCount = 1;
    /**
     * Set from each result; only the value 1 lets the scroll listener start a load-more, and it
     * switches the footer text.
     */
    protected int nextPage = 0;
    /**
     * Set to true when a load-more starts and checked in onLoadMore, so one scroll burst cannot
     * start a second load-more before the first reports back.
     */
    protected boolean loadingMore = false;

    private TextView tv_search_condition;
    private TextView tv_condition_sku_less, tv_condition_sku_more;
    private TextView tv_condition_less, tv_condition_more;

    /**
     * Holds the most recently created condition popup, so dismissPopuView can close it; it stays
     * null until the first popup is shown.
     */
    private PopupWindow window;
    private View popupView;
    private ImageView iv_toolbar_search;
    private ProgressBar progressBar;
    private TextView tv_load;
    private TextView tv_no_data_tip;
    private ImageView iv_no_data_tip;
    /**
     * Popup size is worked out once in initToolbarView: the width is the screen width and the
     * height is the measured height of popupView.
     */
    private int popupViewWidth = 0;
    private int popupViewHeight = 0;
    private AppBarLayout app_bar_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sku_search);

        // Order matters: initToolbarView binds the views and footView that initRecycleView,
        // initListener and the subclass's initChildAdapter use.
        initToolbarView();
        initRecycleView();
        initListener();
        initChildAdapter();

        // A background task pauses 300 ms and then shows the keyboard through runOnUiThread,
        // because view and keyboard calls must run on the UI thread.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommUtils.showKeyboard(et_search);
                    }
                });
            }
        });

    }

    /**
     * 初始化toolbar 中的控件
     */
    protected void initToolbarView() {

        // Called first so footView already exists when initChildAdapter passes it to the adapter.
        initFootView();
        findViewById(R.id.iv_toolbar_back).setOnClickListener(this);
        findViewById(R.id.iv_toolbar_delete).setOnClickListener(this);
        tv_search_condition = (TextView) findViewById(R.id.tv_search_condition);
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        et_search = (EditText) findViewById(R.id.et_search);
        iv_toolbar_search = (ImageView) findViewById(R.id.iv_toolbar_search);
        iv_toolbar_code = (ImageView) findViewById(R.id.iv_toolbar_code);
        recycle_search = (RecyclerView) findViewById(R.id.recycle_search);
        tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
        iv_no_data_tip = (ImageView) findViewById(R.id.iv_no_data_tip);

        // The condition layout is inflated once with no parent and reused by each PopupWindow that
        // showPopuViewTip creates.
        popupView = getLayoutInflater().inflate(R.layout.layout_sku_search_top, null);
        popupViewWidth = ScreenUtils.getScreenWidth(this);
        // Measured before the view is shown, because the PopupWindow needs a fixed height up
        // front.
        popupViewHeight = CommUtils.getMeasureHeight(popupView);
        tv_condition_sku_less = (TextView) popupView.findViewById(R.id.tv_condition_sku_less);
        tv_condition_sku_more = (TextView) popupView.findViewById(R.id.tv_condition_sku_more);
        tv_condition_less = (TextView) popupView.findViewById(R.id.tv_condition_less);
        tv_condition_more = (TextView) popupView.findViewById(R.id.tv_condition_more);

    }

    /**
     * 初始化recyclerView
     */
    private void initRecycleView() {

        recycle_search.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
        recycle_search.setLayoutManager(mLayoutManger);
        // Set to use the default item animator
        recycle_search.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * 初始化RecyclerView FootView
     */
    private void initFootView() {
        // Explicit full-width, wrap-content params are set because the view was inflated without a
        // parent.
        footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);

        // Both parts start hidden and stay that way until setFootViewIsShow runs for the first
        // result.
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to onBack, which returns true and consumes the key; every other key keeps the
        // default handling.
        boolean isBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBack = onBack();
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * 返回键，关闭页面
     *
     * @return
     */
    public boolean onBack() {

        // Subclasses can override this; finish and the fade transition run on both the hardware
        // back key and the toolbar back icon.
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        return true;
    }

    /**
     * 设置各项监听事件
     */
    private void initListener() {

        iv_toolbar_search.setOnClickListener(this);
        iv_toolbar_code.setOnClickListener(this);
        tv_search_condition.setOnClickListener(this);
        tv_condition_sku_less.setOnClickListener(this);
        tv_condition_sku_more.setOnClickListener(this);
        tv_condition_less.setOnClickListener(this);
        tv_condition_more.setOnClickListener(this);
        // Load-more fires only when the last result reported nextPage == 1 and no load-more is
        // already in flight; the subclass clears loadingMore in its result and failure callbacks.
        recycle_search.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (nextPage == 1 && !loadingMore) {
                    loadingMore = true;
                    loadMoreData();
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });
        // The keyboard's search action runs the same search as the search icon, but it does not
        // check for empty text first, so an empty query still searches. The event is consumed only
        // for IME_ACTION_SEARCH.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnterFlag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String code = et_search.getText().toString().trim();
                    if (code != null) {
                        toSearch(code);
                    }
                    isEnterFlag = true;
                }
                return isEnterFlag;
            }
        });
    }

    /**
     * Click listener
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_toolbar_back:
                onBack();
                break;
            case R.id.iv_toolbar_delete:
                et_search.setText("");
                break;
            case R.id.iv_toolbar_search:
                // An empty or whitespace-only query shows a prompt instead of searching.
                String code = et_search.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    toSearch(code);
                } else {
                    ToastUtil.makeText(this, R.string.please_input_search);
                }
                break;
            // The four condition chips set condition to "sku" or "" and judge to "small" or "big".
            // No new search starts here; the values apply from the next toSearch on.
            case R.id.tv_condition_sku_less:

                condition = "sku";
                judge = "small";
                selectCondition(tv_condition_sku_less);

                break;
            case R.id.tv_condition_sku_more:

                condition = "sku";
                judge = "big";
                selectCondition(tv_condition_sku_more);

                break;
            case R.id.tv_condition_less:

                condition = "";
                judge = "small";
                selectCondition(tv_condition_less);

                break;
            case R.id.tv_condition_more:

                condition = "";
                judge = "big";
                selectCondition(tv_condition_more);

                break;
            case R.id.tv_search_condition:

                showPopuViewTip();

                break;
            default:
                break;
        }
    }

    /**
     * 设置搜索条件
     */
    private void selectCondition(TextView textView) {
        // The chosen chip's label is copied to the toolbar and the chip is highlighted. Its tag,
        // "1" to "4", decides which three chips are greyed. For example, tag "2" greys every chip
        // except tv_condition_sku_more. Any other tag greys nothing. The popup is then closed.
        tv_search_condition.setText(textView.getText());
        textView.setBackgroundResource(R.drawable.shape_common_btn_red_text_bg);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));

        String tag = "" + textView.getTag();
        if (tag.equals("1")) {
            setTextColorAndBgGrey(tv_condition_sku_more);
            setTextColorAndBgGrey(tv_condition_less);
            setTextColorAndBgGrey(tv_condition_more);
        } else if (tag.equals("2")) {
            setTextColorAndBgGrey(tv_condition_sku_less);
            setTextColorAndBgGrey(tv_condition_less);
            setTextColorAndBgGrey(tv_condition_more);
        } else if (tag.equals("3")) {
            setTextColorAndBgGrey(tv_condition_sku_less);
            setTextColorAndBgGrey(tv_condition_sku_more);
            setTextColorAndBgGrey(tv_condition_more);
        } else if (tag.equals("4")) {
            setTextColorAndBgGrey(tv_condition_sku_less);
            setTextColorAndBgGrey(tv_condition_sku_more);
            setTextColorAndBgGrey(tv_condition_less);
        }
        dismissPopuView();
    }

    private void setTextColorAndBgGrey(TextView textView) {
        textView.setBackgroundResource(R.drawable.selector_common_btn_grey_text_bg);
        textView.setTextColor(getResources().getColor(R.color.text_goods_list_des_color));
    }

    /**
     * 开始搜索
     *
     * @param code
     */
    private void toSearch(String code) {
        // Shows the loading dialog, stores the query, hides the keyboard, then asks the subclass
        // for a fresh first page.
        showLoadDialog(R.string.seaching);
        keyword = code;
        CommUtils.closeKeyBoard(this);
        initData("load_all");
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        initData("load_more");
    }

    /**
     * Shows the empty-state text and image when the list is null or has no items, and hides them
     * otherwise.
     */
    protected void setNoDataTip(ArrayList mList) {
        if (mList == null || mList.size() <= 0) {
            tv_no_data_tip.setVisibility(View.VISIBLE);
            iv_no_data_tip.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_tip.setVisibility(View.GONE);
            iv_no_data_tip.setVisibility(View.GONE);
        }
    }

    /**
     * 根据数据量和是否有下一页设置footView的显示
     *
     * @param nextPage
     * @param mShopsList
     */
    protected void setFootViewIsShow(int nextPage, ArrayList mShopsList) {
        // The text row shows only when the list has more than 5 items. The spinner's visibility is
        // then set again from nextPage alone. For example, 3 items with nextPage 1 give a visible
        // spinner and a hidden text row; 8 items with nextPage 0 give the no-more-data text and no
        // spinner.
        if (mShopsList.size() > 5) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }

        if (nextPage == 1) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText(getResources().getString(R.string.more_loading));
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(getResources().getString(R.string.no_more_data));
        }
    }

    /**
     * 设置ChildAdapter
     */
    protected abstract void initChildAdapter();

    /**
     * 加载列表数据
     */
    protected abstract void initData(String flag);

    /**
     * 显示搜索条件弹窗
     */
    private void showPopuViewTip() {

        // A new PopupWindow is built on every open, and the field keeps only the latest one.
        // Focusable plus outside-touchable lets a tap outside the popup close it. It drops down
        // under the AppBarLayout with no offset.
        CommUtils.closeKeyBoard(this);
        window = new PopupWindow(popupView, popupViewWidth, popupViewHeight);
        window.setAnimationStyle(R.style.popup_window_anim);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        window.setFocusable(true);
        // Elevation is set only on API 21 and above, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation(16f);
        }
        window.setOutsideTouchable(true);
        window.showAsDropDown(app_bar_layout, 0, 0);
    }

    private void dismissPopuView() {

        // The null check covers closing before any popup has been created.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
