/*
 * Lets the user search goods and pick one to hand back to the calling screen. Results load page by
 * page through GoodsListFragmentPresenter on a background thread, arrive in getGoodsListSuccess,
 * and fill the list shown by GoodsSelectListAdapter. Tapping a row returns that row in the result
 * intent with result code 119 and finishes the screen. The other IGoodsListFragmentView callbacks
 * reload or show toasts, and the QR and click handlers add nothing of their own.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.GoodsSelectListAdapter;
import com.mivivio.app.shop.interfaceview.IGoodsListFragmentView;
import com.mivivio.app.shop.presenter.GoodsListFragmentPresenter;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：商品搜索所列表页(可选择)
 */
public class SearchGoodsSelectActivity extends SearchBaseActivity implements IGoodsListFragmentView {
    private GoodsListFragmentPresenter mGoodsListPresenter = new GoodsListFragmentPresenter(this);
    private ArrayList<GoodsListInfo.item> mGoodsList = new ArrayList<>();
    private GoodsSelectListAdapter goodsListAdapter;
    
    @Override
    protected void initChildAdapter() {
        goodsListAdapter = new GoodsSelectListAdapter(this, footView);
        recycle_search.setAdapter(goodsListAdapter);
        goodsListAdapter.setOnItemClickListener(mOnItemClickListener);
        et_search.setHint("请输入商品名称或款号");
    }

    /**
     * Runs off the UI thread. "load_all" resets pageCount to 1, and other types wait 500 ms first.
     * The request passes a leading "1" argument to the presenter's goods list query, and it is
     * skipped if onDestroy has already nulled the presenter.
     */
    @Override
    protected void initData(final String type) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (type.equals("load_all")) {
                    pageCount = 1;
                }else{
                    // 加载更多时稍作延迟
                    SystemClock.sleep(500L);
                }
                GoodsListFragmentPresenter presenter = mGoodsListPresenter;
                if (presenter == null) {
                    return;
                }
                presenter.getGoodsListInfo("1","", keyword, pageCount, type);
            }
        });
    }

    /**
     * 在主线程中关闭加载框并提示
     */
    protected void showToastOnUiThread(final BaseActivity ac, final int res) {
        // Switches to the UI thread so that callbacks arriving on another thread can close the
        // loading dialog and show the toast.
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ac.dismissLoadDialog();
                ToastUtil.makeText(ac, ac.getResources().getString(res));
            }
        });
    }

    private GoodsSelectListAdapter.OnItemClickListener mOnItemClickListener = new GoodsSelectListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A tap within 1000 ms of the previous one is ignored, and without network only a
            // toast appears.
            if(CommUtils.isCheckClickTime(1000)) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(SearchGoodsSelectActivity.this, R.string.net_error);
                } else {
                    Intent intent = new Intent();  //Itent就是我们要发送的内容
                    intent.putExtra("item", (Serializable) mGoodsList.get(position));
                    // The row goes into the intent as a Serializable under "item". The caller
                    // receives result code 119, not RESULT_OK.
                    setResult(119, intent);
                    finish();
                }
            }

        }
    };

    @Override
    public void getGoodsListSuccess(Object[] objects) {
        // objects[0] is the page data and objects[1] the request type. A "load_all" result
        // replaces the list, and pageCount grows by one for each page received.
        loadingMore = false;
        GoodsListInfo goodsListInfo = (GoodsListInfo) objects[0];

        // mGoodsList is null after onDestroy, so a late reply only updates the empty-data tip.
        if (goodsListInfo == null || mGoodsList == null) {
            setNoDataTip(mGoodsList);
            return;
        }
        if (((String) objects[1]).equals("load_all")) {
            mGoodsList.clear();
        }
        pageCount++;
        nextPage = goodsListInfo.nextpage;
        mGoodsList.addAll(goodsListInfo.items);
        setNoDataTip(mGoodsList);
        setFootViewIsShow(nextPage, mGoodsList);
        goodsListAdapter.setData(mGoodsList);
    }

    @Override
    public void getGoodsInfoSuccess(GoodsInfo goodsInfo) {
        if(goodsInfo == null) {
            showToastOnUiThread(this, R.string.option_fail);
        }else{
            // A non-null result is passed to the presenter, which applies the sale-state change.
            mGoodsListPresenter.setGoodsOnSale(goodsInfo);
        }
    }

    @Override
    public void optionGoodsSuccess() {
        showToastOnUiThread(this, R.string.option_success);
        // The shared refresh flag is set before the list reloads from page one.
        BaseApplication.should_refresh_sell_goods_search = true;
        initData("load_all");
    }

    @Override
    public void optionGoodsFail() {
        showToastOnUiThread(this, R.string.option_fail);
    }

    @Override
    public void deleteGoodsSuccess() {
        ToastUtil.makeText(this, R.string.option_success);
        BaseApplication.should_refresh_sell_goods_search = true;
        initData("load_all");
    }

    @Override
    public void deleteGoodsFail() {
        showToastOnUiThread(this, R.string.option_fail);
    }

    @Override
    public void goToStockLogActivity(GoodsListInfo.item item) {
        Intent intent = new Intent(this, GoodsStockLogActivity.class);
        intent.putExtra("item", item);
        this.startActivity(intent);
    }

    @Override
    public void optionGoodsError(String error) {
        ToastUtil.makeText(this,error);
    }

    @Override
    public void getQrShareUrl(String url) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the presenter makes pending background loads skip their request, and nulling the
        // list makes late list callbacks return early.
        mGoodsListPresenter = null;
        mGoodsList.clear();
        mGoodsList = null;
    }
}
