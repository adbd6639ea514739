/*
 * Base search screen that wires the search box, toolbar buttons, barcode results and endless
 * scrolling of a RecyclerView, leaving the list content to subclasses through initChildAdapter and
 * initData. A search stores its text in keyword and calls initData("load_all"). Reaching the end
 * of the list calls initData("load_more"), but only while nextPage is 1 and no load is running.
 * keyword, pageCount, nextPage and loadingMore are protected state shared with subclasses.
 * setNoDataTip and setFootViewIsShow update the empty hint and the footer from a result list.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;

import java.util.ArrayList;

public abstract class SearchBaseActivity extends BaseActivity implements View.OnClickListener {

	protected EditText et_search;
	private ImageView iv_toolbar_search;
    protected ImageView iv_toolbar_code;
	protected RecyclerView recycle_search;
	private ImageView iv_no_data_tip;
	private TextView tv_no_data_tip;
	protected ValueAnimatorHelper valueAnimatorHelper;

	protected String keyword = "";
	protected int pageCount = 1;
	/**
	 * Only the value 1 allows loading more, both for scroll-triggered loads and for the footer
	 * text chosen in setFootViewIsShow.
	 */
	protected int nextPage = 0;
	/**
	 * Set to true here before each load-more request and never reset in this class; while it stays
	 * true, further end-of-list events are ignored.
	 */
	protected boolean loadingMore = false;

    private static final int REQUEST_CODE_BARCODE = 2001;

    /**
     * 加载更多视图
     */
    private TextView tv_load;
    private ProgressBar progressBar;
    protected View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        // Order matters: initToolbarView creates the footer and finds the views that
        // initRecycleView, initListener and the subclass adapter set-up then use.
        initToolbarView();
		initRecycleView();
		//初始化事件监听
        initListener();
		//初始化子视图适配器
        initChildAdapter();
		// Waits 300 ms on a worker thread, then opens the keyboard on the UI thread, because view
		// calls must run there.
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

    protected void initToolbarView(){
    	initFootView();
		findViewById(R.id.iv_toolbar_back).setOnClickListener(this);
		findViewById(R.id.iv_toolbar_delete).setOnClickListener(this);
		et_search = findViewById(R.id.et_search);
    	iv_toolbar_search = findViewById(R.id.iv_toolbar_search);
        iv_toolbar_code = findViewById(R.id.iv_toolbar_code);
		recycle_search = findViewById(R.id.recycle_search);
		tv_no_data_tip = findViewById(R.id.tv_no_data_tip);
		iv_no_data_tip = findViewById(R.id.iv_no_data_tip);
    }
	private void initRecycleView() {
		// 列表尺寸固定
		recycle_search.setHasFixedSize(true);
		LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
		recycle_search.setLayoutManager(mLayoutManger);
		// 添加item的增加和删除动画
		recycle_search.setItemAnimator(new DefaultItemAnimator());
	}

    protected abstract void initChildAdapter();
    private void initFootView(){
		//初始加载更多尾布局
		footView = LayoutInflater.from(this).inflate(R.layout.item_buy_order_footer, null);
		// Inflated without a parent, so explicit layout params give it full width. Both the
		// spinner and the text start hidden until setFootViewIsShow decides.
		footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressBar = (ProgressBar)footView.findViewById(R.id.progressBar);
		tv_load = (TextView)footView.findViewById(R.id.tv_load);
		//设置进度条的可见性
		progressBar.setVisibility(View.GONE);
		tv_load.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only a successful barcode result is handled. The cursor moves to the end of the scanned
        // code before the search runs, and a result without a code shows a toast instead.
        if(resultCode == RESULT_OK){
            if(data!=null){
                if(requestCode == REQUEST_CODE_BARCODE){
					String code = data.getStringExtra("barcode");
					if(code!=null){
                        et_search.setText(code);
                        et_search.setSelection(code.length());
                        toSearch(code);
					}else{
                        ToastUtil.makeText(this, R.string.please_handle_input);
					}

                }
            }
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return onBack();
		}
		return super.onKeyDown(keyCode,event);
	}

	/**
	 * Returns false when it only collapsed the change layout of valueAnimatorHelper, and true when
	 * it finished the activity with a fade. onKeyDown passes this value on for the back key.
	 */
	public boolean onBack(){
		if(valueAnimatorHelper!=null&&valueAnimatorHelper.getIsOpenChangeLayout()){
			valueAnimatorHelper.showChangeLayout(false);
		}else{
			finish();
			overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
			return true;
		}
		return false;
	}

    private void initListener(){
    	iv_toolbar_search.setOnClickListener(this);
        iv_toolbar_code.setOnClickListener(this);
        recycle_search.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onLoadMore() {
                // Guards against duplicate requests: scroll events that arrive while a page is
                // loading, or after nextPage left 1, do nothing.
                if(nextPage==1 && !loadingMore){
                    loadingMore = true;
                    loadMoreData();
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // trim() never yields null, so an empty box still starts a search from the
                // keyboard, while the search icon rejects empty text with a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    String code = et_search.getText().toString().trim();
                    if(code !=null){
                        toSearch(code);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_toolbar_back:
                onBack();
                break;
            case R.id.iv_toolbar_delete:
                et_search.setText("");
                break;
            case R.id.iv_toolbar_search:
                String code = et_search.getText().toString().trim();
                if(!TextUtils.isEmpty(code)){
                    toSearch(code);
                }else{
                    ToastUtil.makeText(this, R.string.please_input_search);
                }
                break;
            case R.id.iv_toolbar_code:
                toScanActivity();
                break;
        }
    }

    /**
     * Does nothing here, so the code button has no effect unless a subclass overrides this method.
     */
    public void toScanActivity(){}

	protected abstract void initData(String type);

    /**
     * 搜索
     * @param code
     */
    private void toSearch(String code){
        showLoadDialog(R.string.seaching);
        keyword = code;
        CommUtils.closeKeyBoard(this);
        initData("load_all");
    }

    private void  loadMoreData(){
        initData("load_more");
    }

    /**
     * A null or empty list shows both parts of the no-data hint; a list with any items hides them.
     */
    protected void setNoDataTip(ArrayList mList){
		//设置暂无数据
		if(mList!=null&&mList.size()>0){
			tv_no_data_tip.setVisibility(View.GONE);
			iv_no_data_tip.setVisibility(View.GONE);
		}else{
			tv_no_data_tip.setVisibility(View.VISIBLE);
			iv_no_data_tip.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Two rules combine: more than five items makes the footer visible at all, and nextPage
     * decides its content. For example, 8 items with nextPage 0 show only the no-more-data text,
     * while 3 items with nextPage 1 turn the spinner on but leave the text hidden.
     */
    protected void setFootViewIsShow(int nextPage, ArrayList mShopsList){
		if(mShopsList.size()>5){
			progressBar.setVisibility(View.VISIBLE);
			tv_load.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
			tv_load.setVisibility(View.GONE);
		}
		if(nextPage == 1){
			progressBar.setVisibility(View.VISIBLE);
			tv_load.setText(getResources().getString(R.string.more_loading));
		}else{
			progressBar.setVisibility(View.GONE);
			tv_load.setText(getResources().getString(R.string.no_more_data));
		}
	}
}
