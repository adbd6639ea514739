/*
 * Shows a paged, pull-to-refresh list of coupons inside a CouponSelectSendActivity, lets the user
 * tick coupons, and reports the ticked count to that activity. initData hands the presenter the
 * current page, a "load_all" or "load_more" tag and the tab key through AsyncTaskUtils.execute.
 * The result comes back in getCashInfoSuccess, which replaces or extends mCouponList, advances
 * pageCount and stores the server's nextpage flag. Ticks live in the adapter's map, keyed by list
 * position; after each load, positions whose id matches a card_id in mAutocouponListInfo are
 * marked, and getCouponList turns the marked positions back into items.
 */
package com.mivivio.app.shop.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.CouponSelectSendActivity;
import com.mivivio.app.shop.adapter.CouponListAdapter;
import com.mivivio.app.shop.interfaceview.ICouponListFragmentView;
import com.mivivio.app.shop.presenter.CouponListFragmentPresenter;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.AutocouponInfo;
import com.mivivio.mark.model.entity.AutocouponListInfo;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;

import java.util.ArrayList;
import java.util.Map;

public class CouponListFragment extends BaseFragment implements ICouponListFragmentView {

  //----------------private key-------------
  private static final String KEY_CONTENT_KEY = "key";
  private static final String KEY_CONTENT_INFO = "info";

  //---------------view--------------------
  private TextView tv_load;
  private ProgressBar progressBar;
  private View footView;
  private RelativeLayout rl_no_data_tip;
  private TextView tv_no_data_tip;
  private TextView tv_btn_add_goods;
  private RecyclerView recycle_goods;
  private SwipeRefreshLayout swipeRefreshLayout;

  //---------------data--------------------
  private int pageCount = 1;//数据加载过程当前页
  private int nextPage = 0;//下一页（1表示可以下一页，0表示没有下一页）
  /**
   * Stops the scroll listener from firing a second load-more while one is pending; it is cleared
   * in getCashInfoSuccess and in showToastMsg.
   */
  private boolean loadingMore = false;

  //---------------util--------------------
  private String contentKey;
  private AutocouponListInfo mAutocouponListInfo;
  public CouponListAdapter couponListAdapter;
  private CouponSelectSendActivity mActivity;
  private CouponListFragmentPresenter mCouponListPresenter;
  private ArrayList<WidgetCouponListInfo.item> mCouponList = new ArrayList();

  /**
   * Fields are set directly instead of through arguments; onSaveInstanceState and onCreate carry
   * them across recreation.
   */
  public static CouponListFragment newInstance(String tabName,AutocouponListInfo mAutocouponListInfo) {
    CouponListFragment fragment = new CouponListFragment();
    if (fragment != null) {
      fragment.contentKey = tabName;
      fragment.mAutocouponListInfo = mAutocouponListInfo;
    }
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host activity must be a CouponSelectSendActivity, otherwise this cast throws; mActivity
    // is also needed by initFootView and initRecycleView.
    mActivity = (CouponSelectSendActivity) getActivity();
    // Saved values take precedence over those set by newInstance.
    if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY)) {
      String mKey = savedInstanceState.getString(KEY_CONTENT_KEY);
      contentKey = mKey;
    }
    if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_INFO)) {
      AutocouponListInfo  mInfo = (AutocouponListInfo) savedInstanceState.getSerializable(KEY_CONTENT_INFO);
      mAutocouponListInfo = mInfo;
    }
    // The presenter must exist before onViewCreated issues the first initData.
    mCouponListPresenter = new CouponListFragmentPresenter(this);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(KEY_CONTENT_KEY,contentKey);
    outState.putSerializable(KEY_CONTENT_INFO,mAutocouponListInfo);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frg_all_goods, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Order matters: initView builds footView, which the adapter receives in initRecycleView, and
    // initListener needs recycle_goods and swipeRefreshLayout already found.
    initView(view);
    initRecycleView();
    initListener();
    swipeRefreshLayout.setRefreshing(true);
    initData("load_all");
  }

  private void initView(View view) {
    initFootView();
    recycle_goods = (RecyclerView) view.findViewById(R.id.recycle_goods);
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    rl_no_data_tip = (RelativeLayout) view.findViewById(R.id.rl_no_data_tip);
    tv_no_data_tip = (TextView) view.findViewById(R.id.tv_no_data_tip);
    tv_btn_add_goods = (TextView) view.findViewById(R.id.tv_btn_add_goods);
    ImageView iv_no_data_tip = (ImageView) view.findViewById(R.id.iv_no_data_tip);
    iv_no_data_tip.setImageResource(R.mipmap.icon_all_goods_no_data_bg);
  }

  /**
   * The footer starts hidden; setFootViewIsShow decides what it shows after each load.
   */
  private void initFootView() {
    footView = LayoutInflater.from(mActivity).inflate(R.layout.item_buy_order_footer,
        null);
    footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
    tv_load = (TextView) footView.findViewById(R.id.tv_load);
    progressBar.setVisibility(View.GONE);
    tv_load.setVisibility(View.GONE);
  }

  private void initRecycleView() {
    // 使用这个将能设置RecyclerView自适应固定的大小，这将提高RecyclerView的效率。
    recycle_goods.setHasFixedSize(true);
    // 创建布局管理
    LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
    // 为RecyclerView设置布局管理器
    recycle_goods.setLayoutManager(mLayoutManger);
    recycle_goods.setItemAnimator(new DefaultItemAnimator());
    couponListAdapter =
        new CouponListAdapter(mActivity,footView,contentKey);
    recycle_goods.setAdapter(couponListAdapter);
    couponListAdapter.setOnItemClickListener(mOnItemClickListener);
  }

  private void initListener() {
    swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
        R.color.colorPrimary, R.color.colorPrimary);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // initData schedules its own runnable, so this outer execute only adds one more hop before
        // the request.
        AsyncTaskUtils.execute(new Runnable() {
          @Override public void run() {
            initData("load_all");
          }
        });
      }
    });
    recycle_goods.addOnScrollListener(new EndLessOnScrollListener(){
      @Override public void onLoadMore() {
        // Only asks for another page when the last response reported nextpage 1.
        if (nextPage == 1 && !loadingMore) {
          loadingMore = true;
          loadMoreData();
        }
      }
      @Override public void onScrollUp() {}
      @Override public void onScrollDown() {}
    });
  }

  public void loadData() {
    // Before onViewCreated the views are null, so a call made that early does nothing.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(true);
      initData("load_all");
    }
  }

  private void loadMoreData() {
    initData("load_more");
  }

  /**
   * "load_all" resets pageCount to 1. "load_more" waits 500 ms, then requests pageCount, which the
   * previous success already advanced: after a first load of page 1, pageCount is 2, so the next
   * load-more fetches page 2.
   */
  private void initData(String type) {
    AsyncTaskUtils.execute(new Runnable() {
      @Override public void run() {
        if (type.equals("load_all")) {
          pageCount = 1;
        } else {
          SystemClock.sleep(500);
        }
        mCouponListPresenter.getCouponListInfo(pageCount, type,contentKey);
      }
    });
  }

  /**
   * objects[0] is the parsed page and objects[1] is the type tag that initData passed to the
   * presenter.
   */
  @Override public void getCashInfoSuccess(Object[] objects) {
    swipeRefreshLayout.setRefreshing(false);
    loadingMore = false;
    WidgetCouponListInfo couponListInfo = (WidgetCouponListInfo) objects[0];
    // A null page leaves the list and pageCount unchanged, so the empty tip appears only when
    // nothing was loaded before.
    if (couponListInfo == null) {
      setNoDataTip(mCouponList);
    } else {
      if (((String) objects[1]).equals("load_all")) {
        mCouponList.clear();
      }
      pageCount++;
      nextPage = couponListInfo.nextpage;
      mCouponList.addAll(couponListInfo.items);
      setNoDataTip(mCouponList);
      setFootViewIsShow(nextPage, mCouponList);
      // Each list position is checked against every AutocouponInfo and marked on the first match.
      // The whole list is rescanned after every page, so earlier positions are simply put again as
      // true.
      if (mAutocouponListInfo != null) {
        for (int i = 0;i<mCouponList.size();i++) {
          for (AutocouponInfo autocouponInfo: mAutocouponListInfo.items) {
            if (autocouponInfo.card_id.equals(mCouponList.get(i).id)) {
              couponListAdapter.map.put(i,true);
              break;
            }
          }
        }
      }
      // The count is the map's size, so any entry stored as false would be counted too.
      mActivity.onChangeCount(couponListAdapter.map.size());
      couponListAdapter.setData(mCouponList);
    }
  }

  /**
   * Returns the items at positions mapped to true; a position must still be in mCouponList or get
   * throws.
   */
  public ArrayList<WidgetCouponListInfo.item> getCouponList() {
    ArrayList<WidgetCouponListInfo.item> list = new ArrayList<>();
    for (Map.Entry<Integer,Boolean> entry:couponListAdapter.map.entrySet()) {
      int i = entry.getKey();
      boolean value = entry.getValue();
      if (value) {
        list.add(mCouponList.get(i));
      }
    }
    return list;
  }

  /**
   * 设置无数据提示
   */
  @SuppressWarnings("unchecked") private void setNoDataTip(
      ArrayList mList) {
    // A null or empty list shows the tip with the add button hidden; otherwise the tip is removed.
    if (mList == null || mList.size() <= 0) {
      tv_no_data_tip.setText("没有相关卡券可用,快去添加吧!");
      tv_btn_add_goods.setVisibility(View.INVISIBLE);
      rl_no_data_tip.setVisibility(View.VISIBLE);
    } else {
      rl_no_data_tip.setVisibility(View.GONE);
    }
  }

  /**
   * 控制加载更多View是否显示
   */
  @SuppressWarnings("unchecked") private void setFootViewIsShow(int nextPage,
      ArrayList mShopsList) {
    // Two steps combine: with 3 items and nextPage 1, both views are hidden, then only progressBar
    // is shown, and its text stays hidden. With 8 items and nextPage 0, both are shown, then
    // progressBar is hidden, leaving the no-more-data text.
    if (mShopsList.size() > 5) {
      progressBar.setVisibility(View.VISIBLE);
      tv_load.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.GONE);
      tv_load.setVisibility(View.GONE);
    }
    if (nextPage == 1) {
      progressBar.setVisibility(View.VISIBLE);
      tv_load.setText(mActivity.getResources()
          .getString(R.string.more_loading));
    } else {
      progressBar.setVisibility(View.GONE);
      tv_load.setText(mActivity.getResources().getString(R.string.no_more_data));
    }
  }

  // 列表项点击及选中数量变化回调
  private CouponListAdapter.OnItemClickListener mOnItemClickListener = new CouponListAdapter.OnItemClickListener() {
    // Passes the click to the adapter, which tracks the ticked state.
    @Override public void onItemClick(View view, int position) {
      couponListAdapter.setPosition(position);
    }

    @Override public void onChangeCount(int count) {
      mActivity.onChangeCount(count);
    }
  };

  @Override public void showLoadDialog(int tip) {
    mActivity.showLoadDialog(tip);
  }

  @Override public void dismissLoadDialog() {
    mActivity.dismissLoadDialog();
  }

  @Override public void showToastMsg(String msg) {
    // Clearing the flag lets the next scroll to the end retry the failed page; the refresh spinner
    // is not stopped here.
    loadingMore = false;
    mActivity.showToastMsg(msg);
  }

}
