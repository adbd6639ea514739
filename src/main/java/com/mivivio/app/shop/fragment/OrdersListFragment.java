/*
 * Shows one tab of a shop's order list: it finds the status id whose name matches the tab name,
 * fetches pages of orders on a background thread through OrderManager.orderList, and posts each
 * result as a GET_ORDERS_SUCCESS message that processMainHandleMessage merges into mOrdersList for
 * the adapter. A pull to refresh, loadData and the first view creation reload page one. Scrolling
 * to the end asks for the next page while the server's nextpage flag is 1. The paging state in
 * pageCount, nextPage and loadingMore is shared between the background runnables and the message
 * handler.
 */
package com.mivivio.app.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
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
import com.mivivio.app.shop.activity.GoodsInfoActivity;
import com.mivivio.app.shop.adapter.OrdersListAdapter;
import com.mivivio.app.shop.compoment.GoodsSelectType;
import com.mivivio.app.unit.activity.OrderDetailActivity;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.manager.OrderManager;

import java.util.ArrayList;

/**
 * 订单列表页面
 */
public class OrdersListFragment extends BaseFragment
{
    /**
     * Bundle keys under which the tab name and status list survive recreation, since newInstance
     * sets them as plain fields.
     */
    private static final String KEY_CONTENT_KEY = "key";
    private static final String KEY_CONTENT_List = "list";
    private String contentKey; //传过来的key
    private ArrayList<OrderStatusInfo> contentList; //传过来的状态列表
    /**
     * The item click handler reads this list by adapter position, so its order has to match the
     * data last handed to the adapter.
     */
    public ArrayList<OrderListInfo.item> mOrdersList = new ArrayList<>();
    private Activity mActivity;
    private RecyclerView recycle_orders;
    private OrdersListAdapter ordersListAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    public static final String LOAD_ALL = "load_all";
    public static final String LOAD_MORE = "load_more";
    private static final int GET_ORDERS_SUCCESS = 22301;
    private static final int REFRESH_OK = 22302;
    private RelativeLayout rl_no_data_tip;
    private TextView tv_no_data_tip,
            tv_btn_add_goods;
    public ProgressBar progressBar;
    /**
     * 用于在RecycleView中显示底部状态条
     */
    private View footView;
    public TextView tv_load;
    /**
     * pageCount is the page number the next request sends: LOAD_ALL resets it to 1 and each
     * accepted result adds one. nextPage holds the server's nextpage value, and only 1 lets
     * scrolling load more.
     */
    public int pageCount = 1,
            nextPage = 0;
    /**
     * Set when a scroll triggers a load-more and cleared by any GET_ORDERS_SUCCESS, so one scroll
     * burst starts a single request.
     */
    private boolean loadingMore = false;

    /**
     * Both fields are set only when content is non-null, so a null content leaves the tab name
     * unset as well.
     */
    public static OrdersListFragment newInstance(ArrayList<OrderStatusInfo> content, String tabName)
    {
        OrdersListFragment fragment = new OrdersListFragment();
        if (content != null)
        {
            fragment.contentKey = tabName;
            fragment.contentList = content;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // A recreated fragment comes back without the fields newInstance set, so they are read
        // from the state saved in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_KEY))
        {
            contentKey = savedInstanceState.getString(KEY_CONTENT_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT_List))
        {
            // The cast matches the ArrayList stored under the same key in onSaveInstanceState.
            contentList = (ArrayList<OrderStatusInfo>) savedInstanceState.getSerializable(KEY_CONTENT_List);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT_KEY, contentKey);
        outState.putSerializable(KEY_CONTENT_List, contentList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        return inflater.inflate(R.layout.frg_orders_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: initView creates the footer and finds the views that initRecycleView
        // and initListener use, and the first load must come last because its result touches the
        // refresh layout and the adapter.
        initView(view);
        initRecycleView();
        initListener();
        // The spinner stays on until the first GET_ORDERS_SUCCESS message turns it off.
        swipeRefreshLayout.setRefreshing(true);
        initData(LOAD_ALL);
    }

    private void initView(View view)
    {
        initFootView();
        recycle_orders = (RecyclerView) view.findViewById(R.id.recycle_orders);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rl_no_data_tip = (RelativeLayout) view.findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = (TextView) view.findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = (TextView) view.findViewById(R.id.tv_btn_add_goods);
        ImageView iv_no_data_tip = (ImageView) view.findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_order_no_data_bg);
    }

    private void initFootView()
    {

        // With a null parent the inflated root gets no layout params, so full width and
        // wrap-content height are set by hand below.
        footView = LayoutInflater.from(mActivity).inflate(R.layout.item_buy_order_footer, null);
        ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(ll);
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
        tv_load = (TextView) footView.findViewById(R.id.tv_load);
        // Both footer parts stay hidden until setFootViewIsShow decides after the first result.
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initListener()
    {
        tv_btn_add_goods.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Choosing a goods type opens GoodsInfoActivity for a new item and finishes the
                // host activity.
                GoodsSelectType goodsSelectType = new GoodsSelectType(mActivity);
                goodsSelectType.setOnSelectListener(new GoodsSelectType.OnSelectListener()
                {
                    @Override
                    public void goToInfoActivity(String name)
                    {
                        Intent intent = new Intent(mActivity, GoodsInfoActivity.class);
                        intent.putExtra("isNew", true);
                        intent.putExtra("type", name);
                        startActivity(intent);
                        mActivity.finish();
                    }
                });
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // initData runs off the main thread here, and getAllGoodsData then starts a
                // further background task for the request itself.
                AsyncTaskUtils.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initData(LOAD_ALL);
                    }
                });
            }
        });

        recycle_orders.addOnScrollListener(new EndLessOnScrollListener()
        {
            @Override
            public void onLoadMore()
            {
                // A load-more starts only when the last accepted result reported more pages and no
                // load-more is already waiting for its result.
                if (nextPage == 1 && !loadingMore)
                {
                    loadingMore = true;
                    loadMoreData();
                }
            }

            @Override
            public void onScrollUp()
            {
            }

            @Override
            public void onScrollDown()
            {
            }
        });
    }

    /**
     * Before onViewCreated the refresh layout is still null, so a call that early does nothing.
     */
    public void loadData()
    {
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(true);
            initData(LOAD_ALL);
        }
    }

    private void loadMoreData()
    {
        initData(LOAD_MORE);
    }

    private void initRecycleView()
    {
        recycle_orders.setHasFixedSize(true);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(mActivity);
        recycle_orders.setLayoutManager(mLayoutManger);
        recycle_orders.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the tab name and the footer view, which it shows below the orders.
        ordersListAdapter = new OrdersListAdapter(mActivity, contentKey, footView);

        recycle_orders.setAdapter(ordersListAdapter);
        ordersListAdapter.setOnItemClickListener(mOnItemClickListener);

    }

    private OrdersListAdapter.OnItemClickListener mOnItemClickListener = new OrdersListAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            CommLog.e("点击了:" + position);
            OrderListInfo.item keyOrdersInfo = mOrdersList.get(position);
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            intent.putExtra("order_num_alias", keyOrdersInfo.order_num_alias);
            intent.putExtra("uid", keyOrdersInfo.uid);
            startActivity(intent);
        }
    };

    /**
     * Every status entry whose name equals the tab name starts its own request. With no match
     * nothing is fetched, and nothing turns off the refresh spinner.
     */
    private void initData(String type)
    {
        for (OrderStatusInfo orderStatusInfo : contentList)
        {
            if (contentKey.equals(orderStatusInfo.name))
            {
                getAllGoodsData(type, orderStatusInfo.order_status_id);
            }
        }
    }


    /**
     * The result and the load type travel together in one Object array because a message carries a
     * single obj. Example: a refresh requests page "1" and, once accepted, leaves pageCount at 2,
     * so the next scroll requests "2".
     */
    private void getAllGoodsData(final String type, final String order_status_id)
    {
        AsyncTaskUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (type.equals(LOAD_ALL))
                {
                    pageCount = 1;
                } else
                {
                    // A load-more waits half a second before requesting the page held in
                    // pageCount.
                    SystemClock.sleep(500);
                }
                OrderListInfo orderListInfo = OrderManager.orderList(order_status_id, pageCount + "");
                Object[] objects = {orderListInfo, type};
                // Handled on the GET_ORDERS_SUCCESS case in processMainHandleMessage.
                sendMainHandlerMessage(GET_ORDERS_SUCCESS, objects);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg)
    {
        super.processMainHandleMessage(msg);
        switch (msg.what)
        {
            case GET_ORDERS_SUCCESS:
                // Every result, even a null one, stops the spinner and clears loadingMore, so a
                // failed page can be requested again by scrolling.
                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
                Object[] objects = (Object[]) msg.obj;
                OrderListInfo orderListInfo = (OrderListInfo) objects[0];
                // A null result leaves the list and both page counters unchanged and only
                // refreshes the no-data tip.
                if (orderListInfo == null || mOrdersList == null)
                {
                    setNoDataTip(mOrdersList);
                    return;
                }
                if (contentKey.equals("已取消"))
                    CommLog.e(contentKey + ":加载了" + orderListInfo.items.size() + "条数据，原来有:" + mOrdersList.size());
                String type = (String) objects[1];
                // A refreshed first page that matches the shown list entry by entry (same order
                // numbers and statuses) is dropped, so nextPage and the adapter stay as they are,
                // while pageCount still moves on past the page just fetched. An empty list never
                // counts as equal, so an empty result still updates the no-data tip.
                if (!equalList(mOrdersList, orderListInfo.items))
                {
                    // A refresh replaces the shown list, while a load-more appends to it.
                    if (type.equals(LOAD_ALL))
                    {
                        mOrdersList.clear();
                    }
                    // Example: a refresh with 10 items moves pageCount from 1 to 2 and stores the
                    // server's nextpage, and the footer then shows whether more can load.
                    pageCount++;
                    nextPage = orderListInfo.nextpage;
                    mOrdersList.addAll(orderListInfo.items);
                    setNoDataTip(mOrdersList);
                    setFootViewIsShow(nextPage, mOrdersList);
                    if (type.equals(LOAD_ALL))
                    {
                        // A refresh hands over the whole list, while a load-more also passes how
                        // many items were just appended.
                        ordersListAdapter.setData(mOrdersList);
                    } else
                    {
                        ordersListAdapter.setDataSize(mOrdersList, orderListInfo.items.size());
                    }
                } else if (type.equals(LOAD_ALL))
                {
                    pageCount++;
                }
                break;
            case REFRESH_OK:
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /**
     * Only order_num_alias and order_status_id are compared, pairwise in list order, so changes to
     * other fields do not make the lists differ. Example: [A/1, B/2] against [A/1, B/3] fails at
     * index 1 and returns false. On a load-more the new page is compared with the whole shown
     * list, so it counts as equal only when its size and keys match that entire list.
     */
    private boolean equalList(ArrayList<OrderListInfo.item> list1, ArrayList<OrderListInfo.item> list2)
    {
        if (list1.size() != list2.size())
        {
            return false;
        } else if (list1.size() == list2.size())
        {
            if (list1.size() == 0)
            {
                return false;
            }
            for (int i = 0; i < list1.size(); i++)
            {
                String order_num1 = list1.get(i).order_num_alias;
                String order_num2 = list2.get(i).order_num_alias;
                String order_status1 = list1.get(i).order_status_id;
                String order_status2 = list2.get(i).order_status_id;
                if (!order_num1.equals(order_num2) || !order_status1.equals(order_status2))
                {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * An empty or null list shows the tip panel with the no-order text and hides the add-goods
     * button. Any items hide the panel.
     */
    private void setNoDataTip(ArrayList mList)
    {
        if (mList == null || mList.size() <= 0)
        {
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            tv_no_data_tip.setText(mActivity.getResources().getString(R.string.now_no_order_tip));
            rl_no_data_tip.setVisibility(View.VISIBLE);
        } else
        {
            rl_no_data_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility is set in two steps: first by list size, where five items or fewer hide both
     * parts, and then nextPage overrides the progress bar and picks the text. Example: 3 items
     * with nextPage 1 show the progress bar while the text stays hidden. 8 items with nextPage 0
     * hide the bar and show the no-more-data text. The parameters shadow the fields of the same
     * names.
     */
    private void setFootViewIsShow(int nextPage, ArrayList<OrderListInfo.item> mOrdersList)
    {
        if (mOrdersList.size() <= 5)
        {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        } else
        {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        }
        if (nextPage == 1)
        {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText(mActivity.getResources().getString(R.string.more_loading));
        } else
        {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(mActivity.getResources().getString(R.string.no_more_data));
        }
    }

}
