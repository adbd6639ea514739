/*
 * Drives a goods search screen. Results load page by page through GoodsListFragmentPresenter on a
 * background thread, and the presenter answers through the IGoodsListFragmentView callbacks, which
 * fill mGoodsList and hand it to the adapter. A row click opens the detail screen, a preview, a QR
 * share, a slide-in share panel or a pop-up menu for changing sale state, deleting, or viewing the
 * stock log. Several flows span two calls: the row click stores currentPosition or
 * mClickShareItem, and a later panel button or presenter callback reads it back. Successful edits
 * set BaseApplication.should_refresh_sell_goods_search and reload from page one.
 */
package com.mivivio.app.shop.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.adapter.GoodsListAdapter;
import com.mivivio.app.shop.interfaceview.IGoodsListFragmentView;
import com.mivivio.app.shop.presenter.GoodsListFragmentPresenter;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.CommonPopupwindow;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.ShareInfo;

import java.util.ArrayList;

/**
 * 描述：商品搜索所列表页
 */
public class SearchGoodsActivity extends SearchBaseActivity implements IGoodsListFragmentView{
    /**
     * Nulled in onDestroy; background code copies it to a local and checks for null before use.
     */
    private GoodsListFragmentPresenter mGoodsListPresenter = new GoodsListFragmentPresenter(this);
    /**
     * Rows gathered across pages. It is cleared on a "load_all" result and nulled in onDestroy,
     * which makes late list callbacks return early.
     */
    private ArrayList<GoodsListInfo.item> mGoodsList = new ArrayList<>();
    private GoodsListAdapter goodsListAdapter;

    /**
     * Index in mGoodsList of the row last clicked. It stays -1 until a row click sets it, and
     * shareTo reads it after the share panel has been opened.
     */
    private int currentPosition=-1;
    private GoodsInfo clickGoodsInfo;
    /**
     * Row chosen by a QR or more click. getQrShareUrl shares this row once the presenter returns
     * the QR url.
     */
    private GoodsListInfo.item mClickShareItem=null;
    /**
     * Kept so that dismissDeleteDialog can close the dialog from either button.
     */
    private MaterialDialog materialDialog;
    private CommonPopupwindow window;
    private View view_bg;
    private LinearLayout layout_goods_share;
    private LinearLayout tv_share_friend;
    private LinearLayout tv_share_weixin;
    private LinearLayout tv_share_qq;
    private LinearLayout tv_share_sina;
    private LinearLayout tv_share_zone;
    private LinearLayout tv_share_copy;
    private LinearLayout tv_share_cancel;

    private ShareLoadUrlUtils shareLoadUrlUtils;

    @Override
    protected void initChildAdapter() {
        // The share buttons are looked up inside layout_goods_share, so the layout must contain
        // it. initListener then routes all seven buttons to this activity's onClick.
        goodsListAdapter = new GoodsListAdapter(this, footView);
        recycle_search.setAdapter(goodsListAdapter);
        goodsListAdapter.setOnItemClickListener(mOnItemClickListener);
        et_search.setHint("请输入商品名称或款号");
        view_bg= findViewById(R.id.view_bg);
        layout_goods_share = (LinearLayout) findViewById(R.id.layout_goods_share);
        tv_share_friend = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_friend);
        tv_share_weixin = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_weixin);
        tv_share_sina = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_sina);
        tv_share_qq = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_qq);
        tv_share_zone = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_zone);
        tv_share_cancel = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_cancel);
        tv_share_copy = (LinearLayout) layout_goods_share.findViewById(R.id.tv_share_copy);
        initListener();
    }

    private void initListener(){
        tv_share_friend.setOnClickListener(this);
        tv_share_weixin.setOnClickListener(this);
        tv_share_qq.setOnClickListener(this);
        tv_share_sina.setOnClickListener(this);
        tv_share_zone.setOnClickListener(this);
        tv_share_copy.setOnClickListener(this);
        tv_share_cancel.setOnClickListener(this);
    }
    @Override
    protected void initData(final String type) {
        // The request runs off the UI thread. A "load_all" call resets pageCount to 1 so paging
        // restarts, while a load-more waits 500 ms and keeps the current pageCount.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (type.equals("load_all")) {
                    pageCount = 1;
                }else{
                    // 加载更多时稍作延迟
                    SystemClock.sleep(500L);
                }
                // Copied to a local because onDestroy may null the field while this runs; a null
                // presenter skips the request.
                GoodsListFragmentPresenter presenter = mGoodsListPresenter;
                if (presenter != null) {
                    presenter.getGoodsListInfo("", keyword, pageCount, type);
                }
            }
        });
    }

    /**
     * Builds a fresh pop-up menu on each call. Rows with isOnSale "1" make only the take-down
     * action visible, and any other value makes put-up and delete visible. The stock log option
     * keeps the visibility the layout gives it.
     */
    private void showPopuView(View view, final GoodsListInfo.item item) {
        window = new CommonPopupwindow(this, R.layout.popupwindow);
        View pwView =window.initPopupwindow();
        TextView tv_to_up_goods= (TextView) pwView.findViewById(R.id.tv_to_up_goods);
        TextView tv_to_down_goods= (TextView) pwView.findViewById(R.id.tv_to_down_goods);
        TextView tv_to_delete_goods= (TextView) pwView.findViewById(R.id.tv_to_delete_goods);
        TextView tv_to_log_goods= (TextView) pwView.findViewById(R.id.tv_to_log_goods);

        if(item.isOnSale.equals("1")){
            tv_to_down_goods.setVisibility(View.VISIBLE);
        }else{
            tv_to_delete_goods.setVisibility(View.VISIBLE);
            tv_to_up_goods.setVisibility(View.VISIBLE);
        }

        window.showPopuView(view,2);

        // Both put-up and take-down first fetch the full goods info. getGoodsInfoSuccess then
        // passes it to setGoodsOnSale, so the presenter decides the change from that info.
        tv_to_up_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                mGoodsListPresenter.getGoodsInfo(item);
            }
        });
        tv_to_down_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                mGoodsListPresenter.getGoodsInfo(item);
            }
        });
        tv_to_delete_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                showDeleteDialog(item,R.string.queren_delete);
            }
        });
        tv_to_log_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismissPopuView();
                mGoodsListPresenter.goToStockLogActivity(item);
            }
        });

    }

    /**
     * Fills the passed ShareInfo from the row (shop, goods, name as both title and content, image,
     * model, image list) and hands it to ShareLoadUrlUtils, which is created once on first use.
     */
    public void toClickShareLink(ShareLoadUrlUtils.ShareType share, final GoodsListInfo.item item,ShareInfo shareInfo) {
        if(shareLoadUrlUtils == null){
            shareLoadUrlUtils = new ShareLoadUrlUtils(this);
        }
        shareInfo.shopId = item.shop_id;
        shareInfo.goodsId = item.goods_id;
        shareInfo.title =item.name;
        shareInfo.content = item.name;
        shareInfo.imgUrl = item.image;
        shareInfo.model = item.model;
        shareInfo.imageList = item.getImageList();
        shareLoadUrlUtils.shareLink(share, shareInfo);
    }

    /**
     * Wraps shopUrl in a new ShareInfo and delegates to the other overload. Callers here pass an
     * empty string except for the QR url.
     */
    public void toClickShareLink(ShareLoadUrlUtils.ShareType share, final GoodsListInfo.item item,String shopUrl) {
        if(shareLoadUrlUtils == null){
            shareLoadUrlUtils = new ShareLoadUrlUtils(this);
        }
        ShareInfo info = new ShareInfo();
        info.shopUrl = shopUrl;
        toClickShareLink(share,item,info);
    }

    /**
     * The delete request is sent only from the positive button, and both buttons close the dialog
     * first.
     */
    public void showDeleteDialog(final GoodsListInfo.item item,int id) {
        materialDialog = new MaterialDialog.Builder(this)
                .content(getResources().getString(id))
                .positiveText(getResources().getString(R.string.ok))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissDeleteDialog();
                        mGoodsListPresenter.deleteGoodsInfo(item);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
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
     * 在主线程中关闭加载框并提示
     */
    protected void showToastOnUiThread(final SearchGoodsActivity ac, final int res) {
        // Switches to the UI thread so that presenter callbacks arriving on another thread can
        // close the loading dialog and show the toast.
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ac.dismissLoadDialog();
                ToastUtil.makeText(ac, ac.getResources().getString(res));
            }
        });
    }

    private GoodsListAdapter.OnItemClickListener mOnItemClickListener = new GoodsListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // A click within 1000 ms of the previous one is ignored; with no network only a toast
            // is shown.
            if(CommUtils.isCheckClickTime(1000)) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(SearchGoodsActivity.this, R.string.net_error);
                } else {
                    currentPosition=position;
                    Intent intent = new Intent(SearchGoodsActivity.this, GoodsInfoActivity.class);
                    intent.putExtra("isNew",false);
                    intent.putExtra("shopId",mGoodsList.get(position).shop_id);
                    intent.putExtra("goodsId",mGoodsList.get(position).goods_id);
                    // Request code 119 is matched in onActivityResult to reload the list when the
                    // detail screen returns OK.
                    startActivityForResult(intent, 119);
                }
            }

        }

        @Override
        public void onShareClick(View view, int position) {
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(SearchGoodsActivity.this, R.string.net_error);
            } else {
                mClickShareItem = mGoodsList.get(position);
                currentPosition=position;
                // The share panel animator is created on the first share click and reused; shareTo
                // and the cancel button later hide the panel.
                if (valueAnimatorHelper == null) {
                    valueAnimatorHelper = new ValueAnimatorHelper(SearchGoodsActivity.this, layout_goods_share, view_bg);
                }
                valueAnimatorHelper.showChangeLayout(true);
            }
         }

        @Override
        public void onPreviewClick(View view, int position) {
            if(CommUtils.isCheckClickTime(1000)) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(SearchGoodsActivity.this, R.string.net_error);
                } else {
                    // The preview opens without storing the position, using an empty shop url.
                    toClickShareLink(ShareLoadUrlUtils.ShareType.PREVIEW, mGoodsList.get(position), "");
                }
            }
        }

        @Override
        public void onQrClick(View view, int position) {
            if(CommUtils.isCheckClickTime(1000)) {
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(SearchGoodsActivity.this, R.string.net_error);
                } else {
                    currentPosition=position;
                    mClickShareItem = mGoodsList.get(position);
                    // The QR url arrives later in getQrShareUrl, which shares the mClickShareItem
                    // stored here.
                    mGoodsListPresenter.getQrUrl();
                }
            }
        }

        @Override
        public void onMoreClick(View view, int position) {
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(SearchGoodsActivity.this, R.string.net_error);
            } else {
                currentPosition=position;
                mClickShareItem = mGoodsList.get(position);
                showPopuView(view, mGoodsList.get(position));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data for request 119 sets the refresh flag and reloads
        // from page one.
        if(resultCode == RESULT_OK) {
            if(data != null && requestCode == 119) {
                String groupId = data.getStringExtra("groupId");
                BaseApplication.should_refresh_sell_goods_search = true;
                initData("load_all");
            }
        }
    }

    @Override
    public void getGoodsListSuccess(Object[] objects) {
        // objects holds the GoodsListInfo at index 0 and the request type string at index 1.
        loadingMore = false;
        GoodsListInfo goodsListInfo = (GoodsListInfo) objects[0];

        if (goodsListInfo == null || mGoodsList == null) {
            setNoDataTip(mGoodsList);
            return;
        }
        // A "load_all" result replaces the list, and other types append to it.
        if (((String) objects[1]).equals("load_all")) {
            mGoodsList.clear();
        }
        // pageCount advances after each page received. A "load_all" requests page 1 and leaves
        // pageCount at 2, so the next load-more asks for page 2.
        pageCount++;
        nextPage = goodsListInfo.nextpage;
        mGoodsList.addAll(goodsListInfo.items);
        setNoDataTip(mGoodsList);
        setFootViewIsShow(nextPage, mGoodsList);
        goodsListAdapter.setData(mGoodsList);
    }

    @Override
    public void getGoodsInfoSuccess(GoodsInfo goodsInfo) {
        // A null result ends the flow with a failure toast; otherwise the presenter applies the
        // sale-state change.
        if(goodsInfo == null) {
            showToastOnUiThread(this, R.string.option_fail);
        }else{
            GoodsListFragmentPresenter presenter = mGoodsListPresenter;
            if (presenter != null) {
                presenter.setGoodsOnSale(goodsInfo);
            }
        }
    }

    @Override
    public void optionGoodsSuccess() {
        showToastOnUiThread(this, R.string.option_success);
        // The shared flag is set before reloading so that other screens reading it know the goods
        // changed.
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
        // An empty or null url is passed on as an empty string, so the QR share still runs for the
        // stored row.
        if(TextUtils.isEmpty(url)){
            toClickShareLink(ShareLoadUrlUtils.ShareType.QR,mClickShareItem,"");
        }else{
            toClickShareLink(ShareLoadUrlUtils.ShareType.QR,mClickShareItem,url);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, and ids not matched here fall through to
        // default.
        super.onClick(v);
        switch (v.getId()) {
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
            // Cancel hides the panel without sharing. valueAnimatorHelper is created in
            // onShareClick, the only place in this file that opens the panel.
            case R.id.tv_share_cancel:
                valueAnimatorHelper.showChangeLayout(false);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the panel, then shares the row at currentPosition with an empty shop url.
     * currentPosition must already hold a valid index set by onShareClick.
     */
    private void shareTo(ShareLoadUrlUtils.ShareType type) {
        valueAnimatorHelper.showChangeLayout(false);
        GoodsListInfo.item item = mGoodsList.get(currentPosition);
        if(item != null){
            toClickShareLink(type,item,"");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the presenter stops pending initData runs from sending requests, and nulling the
        // list makes getGoodsListSuccess return early.
        mGoodsListPresenter = null;
        mGoodsList.clear();
        mGoodsList = null;
    }
}
