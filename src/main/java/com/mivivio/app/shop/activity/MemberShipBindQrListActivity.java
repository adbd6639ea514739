/*
 * Shows a paged list of bound QR codes and lets the user rename or delete an entry. The
 * isPaymentCode extra picks the presenter's plain methods or its ...Weixin methods for every list
 * and delete call. Loads run on a worker thread through AsyncTaskUtils, and the presenter answers
 * through the IMemberShipQrList callbacks: getStockLogSuccess returns a page, showToastMsg reports
 * an error and deleteQrSuccess confirms a delete. Pull-to-refresh and onResume request page 1
 * again, and scrolling to the end appends the next page. Rename hands off to
 * MemberShipQrBindActivity, which sets BaseApplication.should_refresh_qr_name_list; onResume reads
 * that flag to reload the list.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.MemberShipQrListAdapter;
import com.mivivio.app.shop.interfaceview.IMemberShipQrList;
import com.mivivio.app.shop.presenter.MemberShipQrListPresenter;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.QrListInfo;

import java.util.ArrayList;

public class MemberShipBindQrListActivity extends BaseActivity implements
		IMemberShipQrList {
	// 逻辑层
	private MemberShipQrListPresenter presenter = new MemberShipQrListPresenter(
			this);
	// 分页
	private int pageCount = 1;
	// 下一页 nextPage
	private int nextPage = 0;
	/**
	 * Stops a second load-more from starting while one is still running. onLoadMore sets it, and
	 * both getStockLogSuccess and showToastMsg clear it, so a failed request does not block later
	 * paging.
	 */
	private boolean loadingMore = false;
	// 集合
	private ArrayList<QrListInfo.qrDetail> mGoodsList = new ArrayList<>();
	// 适配器
	private MemberShipQrListAdapter qrListAdapter;
	// ================空页面===============//
	// 空页面
	private RelativeLayout rl_no_data_tip;
	// tip
	private TextView tv_no_data_tip;
	// 去添加
	private TextView tv_btn_add_goods;

	// ========================view===========================//
	// recycle
	private RecyclerView recycle_goods;
	// refresh
	private SwipeRefreshLayout swipeRefreshLayout;
	// =========================item_footer_view==================//
	// itemView
	private View footView;
	// progressBar
	private ProgressBar progressBar;
	// tv_load
	private TextView tv_load;
	// 提示是否确定删除的对话框
	private MaterialDialog materialDialog;
	private CommonDialog commonDialog;
	/**
	 * Read once in onCreate, before the first load, because initData and deleteQrBind branch on
	 * it; it is also passed to the rename screen so that screen calls the matching presenter
	 * method.
	 */
	private boolean isPaymentCode;
	
	/**
	 * The position indexes mGoodsList, the same list object last passed to qrListAdapter.setData,
	 * so the clicked row and the detail fetched here stay aligned.
	 */
	private MemberShipQrListAdapter.OnItemClickListener onItemClickListener =
			new MemberShipQrListAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			// Position comes from the adapter, so it must index the same mGoodsList that was last
			// passed to qrListAdapter.setData.
			QrListInfo.qrDetail detail = mGoodsList.get(position);
			showOptionDialog(detail);
		}
	};
	
	/**
	 * A new CommonDialog is built on each click and kept in commonDialog so dismissOptionDialog
	 * can close it. Both actions close the sheet before starting their own dialog or screen.
	 */
	private void showOptionDialog(final QrListInfo.qrDetail detail) {
		commonDialog = new CommonDialog(MemberShipBindQrListActivity.this);
		commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commonDialog.showDialog(R.layout.dialog_qr_list_more);
		TextView tv_rename = (TextView) commonDialog.findViewById(R.id.tv_rename);
		TextView tv_delete = (TextView) commonDialog.findViewById(R.id.tv_delete);
		
		tv_rename.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissOptionDialog();
				toRenameActivity(detail);
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissOptionDialog();
				deleteQrBind(detail);
			}
		});
	}
	
	/**
	 * Asks for confirmation before deleting. Only the positive button reaches the presenter, keyed
	 * by bind_id, and a successful delete comes back through deleteQrSuccess.
	 */
	private void deleteQrBind(final QrListInfo.qrDetail qrDetail) {
		materialDialog = new MaterialDialog.Builder(this)
				.content(getResources().getString(R.string.queren_delete))
				.positiveText(getResources().getString(R.string.ok))
				.negativeText(getResources().getString(R.string.cancel))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						//确定
						dismissDeleteDialog();
						// 删除绑定
						if (isPaymentCode) {
							presenter.deleteQrBind(qrDetail.bind_id);
						} else {
							presenter.deleteQrBindWeixin(qrDetail.bind_id);
						}
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dismissDeleteDialog();
					}
				}).show();
		
	}
	
	private void dismissDeleteDialog() {
		if (materialDialog != null && materialDialog.isShowing()) {
			materialDialog.dismiss();
		}
	}
	/**
	 * Sending isNew=false opens the bind screen in rename mode; bind_id is passed as "code" and
	 * the current name pre-fills the input.
	 */
	private void toRenameActivity(final QrListInfo.qrDetail qrDetail) {
		// 重命名
		Intent intent = new Intent(this, MemberShipQrBindActivity.class);
		intent.putExtra("isNew", false);
		intent.putExtra("code", qrDetail.bind_id);
		intent.putExtra("name", qrDetail.name);
		intent.putExtra("isPaymentCode", isPaymentCode);
		startActivity(intent);
	}
	
	private void dismissOptionDialog() {
		if (commonDialog != null && commonDialog.isShowing()) {
			commonDialog.dismiss();
			commonDialog = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading so one save on the rename screen triggers exactly
		// one reload.
		if (BaseApplication.should_refresh_qr_name_list) {
			BaseApplication.should_refresh_qr_name_list = false;
			loadData();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//布局
		setContentView(R.layout.act_goods_stock_log);
		isPaymentCode = getIntent().getBooleanExtra("isPaymentCode", false);
		// title
		initToolbar(R.id.toolbar);
		setToolbarTitle(R.id.toolbar_title, "绑定二维码列表");
		// initView
		initView();
		// recycle
		initRecycleView();
		// listener
		initListener();
		// loadData
		loadData();
	}

	/**
	 * initFootView must run before initRecycleView, because the adapter constructor takes
	 * footView.
	 */
	private void initView() {
		//initFootView
		initFootView();
		// recycle
		recycle_goods = (RecyclerView) findViewById(R.id.recycle_goods);
		// swipeRefreshLayout
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// 空页面
		rl_no_data_tip = (RelativeLayout) findViewById(R.id.rl_no_data_tip);
		// tip
		tv_no_data_tip = (TextView) findViewById(R.id.tv_no_data_tip);
		// 去添加
		tv_btn_add_goods = (TextView) findViewById(R.id.tv_btn_add_goods);
		//设置图标
		ImageView iv_no_data_tip = (ImageView) findViewById(R.id.iv_no_data_tip);
		iv_no_data_tip.setImageResource(R.mipmap.icon_all_goods_no_data_bg);
	}
	private void initFootView() {
		// The footer is inflated with no parent, so its layout params are set by hand to stretch
		// it across the list width.
		footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		progressBar = (ProgressBar) footView.findViewById(R.id.progressBar);
		tv_load = (TextView) footView.findViewById(R.id.tv_load);
		// The footer stays hidden until the first result lets setFootViewIsShow decide what to
		// show.
		progressBar.setVisibility(View.GONE);
		tv_load.setVisibility(View.GONE);
	}
	
	private void initRecycleView() {
		recycle_goods.setHasFixedSize(true);
		// 创建一个线性布局管理器
		LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
		recycle_goods.setLayoutManager(mLayoutManger);
		recycle_goods.setItemAnimator(new DefaultItemAnimator());
		// 创建适配器
		qrListAdapter = new MemberShipQrListAdapter(this, footView);
		qrListAdapter.setOnItemClickListener(onItemClickListener);
		recycle_goods.setAdapter(qrListAdapter);
	}
	
	private void initListener() {
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary,
				R.color.colorPrimary);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//刷新数据
				AsyncTaskUtils.execute(new Runnable() {
					@Override
					public void run() {
						initData("load_all");
					}
				});
				
			}
		});
		recycle_goods.addOnScrollListener(new EndLessOnScrollListener() {
			@Override
			public void onLoadMore() {
				// nextPage is the server's nextpage value from the last successful page; 1 means
				// more pages exist.
				if (nextPage == 1 && !loadingMore) {
					loadingMore = true;
					//loadMore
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
	}
	/**
	 * Does nothing until initView has found swipeRefreshLayout. When it runs, it shows the spinner
	 * and requests page 1; getStockLogSuccess turns the spinner off.
	 */
	public void loadData() {

		//loadData
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(true);
			initData("load_all");
		}
	}
	private void loadMoreData() {
		initData("load_more");
	}
	// 获取二维码列表信息
	public void initData(final String type) {
		AsyncTaskUtils.execute(new Runnable() {
			@Override
			public void run() {
				// A full load resets pageCount to 1. A load-more waits 500 ms on the worker
				// thread, then requests pageCount, which getStockLogSuccess has already moved
				// ahead. Example: the first load asks for page 1 and pageCount becomes 2; the next
				// scroll asks for page 2 and pageCount becomes 3; a refresh starts again at 1.
				if (type.equals("load_all")) {
					pageCount = 1;
				} else {
					SystemClock.sleep(500);
				}
				if (isPaymentCode) {
					presenter.getListInfo(pageCount, type);
				} else {
					presenter.getListInfoWeixin(pageCount, type);
				}
				
			}
		});
	}
	
	
	//返回数据
	@Override
	public void getStockLogSuccess(Object[] objects) {
		swipeRefreshLayout.setRefreshing(false);
		loadingMore = false;
		// objects[0] is the parsed page and objects[1] is the type string that initData passed to
		// the presenter.
		QrListInfo qrListInfo = (QrListInfo) objects[0];
		if (qrListInfo != null && mGoodsList != null) {
			String type = (String) objects[1];
			// load_all replaces the list and load_more appends to it; pageCount advances in both
			// cases.
			if (type.equals("load_all")) {
				mGoodsList.clear();
			}
			// next page
			pageCount++;
			nextPage = qrListInfo.nextpage;
			mGoodsList.addAll(qrListInfo.items);
			// no data notice
			setNoDataTip(mGoodsList);
			setFootViewIsShow(nextPage, mGoodsList);
			qrListAdapter.setData(mGoodsList);
		} else {
			// When there is no result, the list is kept as it was and only the empty-state tip is
			// re-evaluated.
			setNoDataTip(mGoodsList);
		}
	}
	@Override
	public void showToastMsg(String msg) {
		// Clearing loadingMore here lets the next scroll retry after an error.
		loadingMore = false;
		super.showToastMsg(msg);
	}
	// 删除成功
	@Override
	public void deleteQrSuccess() {
		// Sets the shared should_refresh_qr_add_delete flag, then reloads from page 1 so the
		// deleted entry leaves the list.
		ToastUtil.makeText(this, R.string.delete_success);
		BaseApplication.should_refresh_qr_add_delete = true;
		loadData();
	}
	// 空页面提示
	private void setNoDataTip(ArrayList mList) {
		// Empty or null shows the empty-state view with its add button kept invisible; otherwise
		// that view is hidden.
		if (mList != null && mList.size() > 0) {
			rl_no_data_tip.setVisibility(View.GONE);
		} else {
			tv_no_data_tip.setText(getResources().getString(R.string.now_no_diary_to_add_tip));
			//去添加
			tv_btn_add_goods.setVisibility(View.INVISIBLE);
			rl_no_data_tip.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The list size sets both footer views, then nextPage overrides the progress bar and the text.
	 * Example: with 8 items and nextPage 0, both views are first shown, then the progress bar is
	 * hidden and the text reads no_more_data; with 3 items and nextPage 1, the text stays hidden
	 * but the progress bar is shown.
	 */
	private void setFootViewIsShow(int nextPage, ArrayList mShopsList) {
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

}
