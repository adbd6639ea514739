/*
 * Shows the details of one purchase order and lets the buyer act on it. onCreate reads the order
 * id, user id, state label and pay URL from the Intent, sets icons and section visibility from the
 * state alone, then asks BuyOrderDetailPresenter for the order. The presenter answers through
 * setDataToView, which requests the shop name (returned to setShopInfoToView) and fills the text
 * fields and one row per goods item. Button taps go through onClick: copy to clipboard, a confirm
 * dialog before confirming receipt or cancelling, buy again, or opening the pay page in
 * WebViewActivity. On a successful close or confirm, a static refresh flag on BaseApplication is
 * set and the screen finishes.
 */
package com.mivivio.app.unit.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.interfaceview.IBuyOrderDetailView;
import com.mivivio.app.unit.presenter.BuyOrderDetailPresenter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsOnceBuyInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.lzy.imagepicker.ImagePicker;

public class BuyOrderDetailActivity extends BaseActivity implements IBuyOrderDetailView,View.OnClickListener {
    /**
     * Built with this activity as its view, so each presenter result comes back through the
     * IBuyOrderDetailView methods below.
     */
    private BuyOrderDetailPresenter buyOrderDetailPresenter = new BuyOrderDetailPresenter(this);
    private TextView tv_order_status,tv_order_status_tip,tv_order_delivery,tv_order_code,
            tv_order_code_copy,tv_order_ship_name,tv_order_ship_number,tv_order_ship_address,
            tv_order_ship_content,tv_store_name,tv_order_goods_price,tv_order_coupon_price,
            tv_order_card_vip_price,tv_order_delivery_price,tv_order_all_real_price,
            tv_order_num_alias,tv_order_num_copy,tv_order_time,tv_pay_way,tv_pay_time,
            tv_cancel_order,tv_ok_order,tv_buy_again,tv_pay;
    private ImageView iv_order_status;
    private LinearLayout
            ll_order_delivery,
            ll_order_ship_info,
            ll_order_ship_content,
            ll_order_goods_list,
            ll_order_pay,
            ll_order_detail_bottom;
    /**
     * Null until setDataToView runs; showOKOrderDialog returns early on null, so cancel and
     * confirm taps before the order loads do nothing.
     */
    private OrderDetailInfo orderDetailInfo;
    /**
     * Compared by equals against state string resources in setShowStates, so the caller must pass
     * exactly the same localized text.
     */
    private String mState = "";
    /**
     * Both codes stay empty until the order loads, and copy ignores empty text, so the copy
     * buttons do nothing before then.
     */
    private String delivery_code = "";
    private String order_num_code = "";
    /**
     * toPayOrder opens nothing when this is empty or null.
     */
    private String payUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_detail_buy);
        // These extra keys must match the ones the launching screen puts in the Intent.
        String mOrderId = getIntent().getStringExtra("order_num_alias");
        String mUserId = getIntent().getStringExtra("uid");
        mState = getIntent().getStringExtra("state");
        payUrl= getIntent().getStringExtra("payUrl");
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title,getResources().getString(R.string.main_order_detail));
        initView();
        // Visibility is decided here from the state extra before any data arrives; setDataToView
        // later only fills in text and never changes visibility.
        setShowStates();
        initListener();
        // The loaded order is delivered to setDataToView.
        buyOrderDetailPresenter.getOrderDetail(mOrderId,mUserId);
    }

    private void initView(){
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_status_tip = (TextView) findViewById(R.id.tv_order_status_tip);
        iv_order_status = (ImageView) findViewById(R.id.iv_order_status);
        ll_order_delivery = (LinearLayout) findViewById(R.id.ll_order_delivery);
        tv_order_delivery = (TextView) findViewById(R.id.tv_order_delivery);
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_order_code_copy = (TextView) findViewById(R.id.tv_order_code_copy);
        ll_order_ship_info = (LinearLayout) findViewById(R.id.ll_order_ship_info);
        tv_order_ship_name = (TextView) findViewById(R.id.tv_order_ship_name);
        tv_order_ship_number = (TextView) findViewById(R.id.tv_order_ship_number);
        tv_order_ship_address = (TextView) findViewById(R.id.tv_order_ship_address);
        ll_order_ship_content = (LinearLayout) findViewById(R.id.ll_order_ship_content);
        tv_order_ship_content = (TextView) findViewById(R.id.tv_order_ship_content);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        ll_order_goods_list = (LinearLayout) findViewById(R.id.ll_order_goods_list);
        tv_order_goods_price = (TextView) findViewById(R.id.tv_order_goods_price);
        tv_order_coupon_price = (TextView) findViewById(R.id.tv_order_coupon_price);
        tv_order_card_vip_price = (TextView) findViewById(R.id.tv_order_card_vip_price);
        tv_order_delivery_price = (TextView) findViewById(R.id.tv_order_delivery_price);
        tv_order_all_real_price = (TextView) findViewById(R.id.tv_order_all_real_price);
        tv_order_num_alias = (TextView) findViewById(R.id.tv_order_num_alias);
        tv_order_num_copy = (TextView) findViewById(R.id.tv_order_num_copy);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        ll_order_pay = (LinearLayout) findViewById(R.id.ll_order_pay);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        ll_order_detail_bottom = (LinearLayout) findViewById(R.id.ll_order_detail_bottom);
        tv_cancel_order = (TextView) findViewById(R.id.tv_cancel_order);
        tv_ok_order = (TextView) findViewById(R.id.tv_ok_order);
        tv_buy_again = (TextView) findViewById(R.id.tv_buy_again);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
    }
    private void initListener(){
        tv_order_code_copy.setOnClickListener(this);
        tv_order_num_copy.setOnClickListener(this);
        tv_cancel_order.setOnClickListener(this);
        tv_ok_order.setOnClickListener(this);
        tv_buy_again.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }
    /**
     * Sets the header icon, title, tip and which sections and buttons show, matching the state
     * label against four string resources in order. Any label that matches none of them, including
     * a finished order, takes the final branch. For example, a cancelled order hides the delivery,
     * note and payment sections and shows the buy-again button.
     */
    private void setShowStates(){
        if(mState.equals(getResources().getString(R.string.goods_state_already_send))){
            //待收货
            iv_order_status.setImageResource(R.mipmap.icon_order_detail_no_get);
            tv_order_status.setText(getResources().getString(R.string.buy_order_detail_top_no_get));
            tv_order_status_tip.setText(getResources().getString(R.string.buy_order_detail_top_tip));
            tv_ok_order.setVisibility(View.VISIBLE);
        }else if(mState.equals(getResources().getString(R.string.goods_state_no_send))){
            //待发货
            iv_order_status.setImageResource(R.mipmap.icon_order_detail_no_send);
            tv_order_status.setText(getResources().getString(R.string.buy_order_detail_top_send_goods));
            tv_order_status_tip.setVisibility(View.GONE);
            ll_order_delivery.setVisibility(View.GONE);
            ll_order_ship_content.setVisibility(View.GONE);
            ll_order_pay.setVisibility(View.GONE);
            // The not-yet-shipped state hides the whole bottom bar, so none of the action buttons
            // can be tapped.
            ll_order_detail_bottom.setVisibility(View.GONE);
        }else if(mState.equals(getResources().getString(R.string.goods_state_no_pay))){
            //待付款
            iv_order_status.setImageResource(R.mipmap.icon_order_detail_no_pay);
            tv_order_status.setText(getResources().getString(R.string.buy_order_detail_top_no_pay));
            tv_order_status_tip.setText(getResources().getString(R.string.buy_order_detail_top_tip2));
            tv_cancel_order.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            ll_order_pay.setVisibility(View.GONE);
        }else if(mState.equals(getResources().getString(R.string.goods_state_already_cancel))){
            //已取消
            iv_order_status.setImageResource(R.mipmap.icon_order_detail_exit);
            // Cancelled and finished orders show the state label itself as the title.
            tv_order_status.setText(mState);
            tv_order_status_tip.setVisibility(View.GONE);
            ll_order_delivery.setVisibility(View.GONE);
            ll_order_ship_content.setVisibility(View.GONE);
            ll_order_pay.setVisibility(View.GONE);
            tv_buy_again.setVisibility(View.VISIBLE);
        }else{
            //已完成
            iv_order_status.setImageResource(R.mipmap.icon_order_detail_finish);
            tv_order_status.setText(mState);
            tv_buy_again.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void setDataToView(OrderDetailInfo orderDetailInfo) {
        // Kept so the cancel and confirm dialogs can pass the whole order to the presenter.
        this.orderDetailInfo = orderDetailInfo;
        // The store name is filled in later, when setShopInfoToView receives the shop.
        buyOrderDetailPresenter.getShopInfo(orderDetailInfo.order.shop_id);
        delivery_code = orderDetailInfo.order.shipping_code;
        order_num_code = orderDetailInfo.order.order_num_alias;
        // Each call adds one row per goods item to ll_order_goods_list.
        addGoodsItems(orderDetailInfo);
        if(orderDetailInfo.order.payment_code != null && "ftf".equals(orderDetailInfo.order.payment_code)){
        }
        tv_order_delivery.setText(getResources().getString(R.string.buy_order_detail_delivery_way, orderDetailInfo.order.shipping_info));
        tv_order_code.setText(getResources().getString(R.string.buy_order_detail_delivery_code, orderDetailInfo.order.shipping_code));
        tv_order_ship_name.setText(getResources().getString(R.string.order_ship_name, orderDetailInfo.order.shipping_name));
        tv_order_ship_number.setText(orderDetailInfo.order.shipping_tel);
        tv_order_ship_address.setText(getResources().getString(R.string.buy_order_detail_delivery_address, orderDetailInfo.order.shipping_method));
        tv_order_ship_content.setText(orderDetailInfo.order.comment);
        tv_order_goods_price.setText(getResources().getString(R.string.RMB, orderDetailInfo.order.total));
        tv_order_coupon_price.setText(getResources().getString(R.string.RMB,orderDetailInfo.order.savingmoney));
        // The card discount comes only from the first cartinfo entry; an empty list shows a fixed
        // notice instead. For example, a discount of 5.00 shows a minus sign followed by the
        // RMB-formatted 5.00.
        if(orderDetailInfo.order.cartinfo.size() == 0){
            tv_order_card_vip_price.setText("不能与店铺优惠券同享");
        }else{
            tv_order_card_vip_price.setText("-"+getResources().getString(R.string.RMB, orderDetailInfo.order.cartinfo.get(0).discount));
        }
        // The delivery fee is always shown as 0.00, whatever the order holds.
        tv_order_delivery_price.setText(getResources().getString(R.string.RMB, "0.00"));
        // The same total fills both the goods price and the amount actually paid.
        tv_order_all_real_price.setText(getResources().getString(R.string.RMB, orderDetailInfo.order.total));
        tv_order_num_alias.setText(getResources().getString(R.string.buy_order_detail_num,orderDetailInfo.order.order_num_alias));
        tv_order_time.setText(getResources().getString(R.string.buy_order_detail_time, CommUtils.formatDate(orderDetailInfo.order.date_added,"yyyy-M-d H:m:s")));
        // The payment method is always shown as "--".
        tv_pay_way.setText(getResources().getString(R.string.buy_order_detail_pay_way ,"--"));
        String payTime = "--";
        // The pay time is formatted only when it is non-empty and longer than 3 characters. For
        // example, "0" or an empty value leaves "--".
        if(!TextUtils.isEmpty(orderDetailInfo.order.pay_time) && orderDetailInfo.order.pay_time.length() > 3){
            payTime = CommUtils.formatDate(orderDetailInfo.order.pay_time,"yyyy-M-d HH:mm:ss");
        }
        tv_pay_time.setText(getResources().getString(R.string.buy_order_detail_pay_time ,payTime));
    }
    /**
     * Inflates one row per goods entry. Tapping a row opens that product's page through
     * toBuyAgain, not the order-level buy-again request.
     */
    private void addGoodsItems(OrderDetailInfo orderDetailInfo){
        for(final OrderDetailInfo.goodsDetail goodsDetail:orderDetailInfo.goods){
            View layout_item = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_buy_goods_item,null);
            ImageView iv_order_goods = (ImageView) layout_item.findViewById(R.id.iv_order_goods);
            TextView tv_goods_name = (TextView) layout_item.findViewById(R.id.tv_goods_name);
            TextView tv_goods_num = (TextView) layout_item.findViewById(R.id.tv_goods_num);
            TextView tv_goods_order_price = (TextView) layout_item.findViewById(R.id.tv_goods_order_price);
            TextView tv_goods_type = (TextView) layout_item.findViewById(R.id.tv_goods_type);
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toBuyAgain(goodsDetail);
                }
            });
            tv_goods_name.setText(goodsDetail.name);
            tv_goods_num.setText(getResources().getString(R.string.goods_count, goodsDetail.quantity));
            // The spec text shown on the row is derived from pay_subject by CommUtils.getJsonType.
            String type = CommUtils.getJsonType(goodsDetail.pay_subject);
            tv_goods_type.setText(type);
            tv_goods_order_price.setText(getResources().getString(R.string.RMB,goodsDetail.price));
            ImagePicker.getInstance().getImageLoader().displayImage(this, goodsDetail.thumb_img, iv_order_goods, 0, 0);
            ll_order_goods_list.addView(layout_item);
        }
    }
    /**
     * Opens the product's share URL in WebViewActivity and passes a ShareInfo whose title and
     * content are both the goods name, so the web page can be shared with the item's thumbnail.
     */
    private void toBuyAgain(OrderDetailInfo.goodsDetail goodsDetail){
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = goodsDetail.name;
        shareInfo.content = goodsDetail.name;
        shareInfo.imgUrl = goodsDetail.thumb_img;
        shareInfo.shareUrl = goodsDetail.shareurl;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        intent.putExtra("dataUrl", goodsDetail.shareurl);
        intent.putExtra("dataTitle", getResources().getString(R.string.already_buy_again));
        startActivity(intent);
    }
    @Override
    public void closeSuccess() {
        // The flag lives on the application class, so it is still set after this activity finishes
        // for whichever screen reads it next.
        BaseApplication.should_refresh_buy_pay_order_list = true;
        ToastUtil.makeText(this,R.string.closing_success);
        finish();
    }

    @Override
    public void toFailed() {
        ToastUtil.makeText(this,R.string.option_fail);
    }

    @Override
    public void saveSuccess() {
        BaseApplication.should_refresh_buy_pay_order_list = true;
        ToastUtil.makeText(this,R.string.option_success);
        finish();
    }

    @Override
    public void setShopInfoToView(ShopInfo obj) {
        tv_store_name.setText(obj.name);
    }

    @Override
    public void addGoodsCarSuccess(GoodsOnceBuyInfo onceBuyInfo) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("dataUrl", onceBuyInfo.items.openurl);
        intent.putExtra("dataTitle", getResources().getString(R.string.already_buy_again));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_order_code_copy) {
            copy(delivery_code);
        } else if (id == R.id.tv_order_num_copy) {
            copy(order_num_code);
        } else if (id == R.id.tv_cancel_order) {
            // Cancel and confirm share one dialog; the boolean picks which presenter call runs
            // when the user presses OK.
            showOKOrderDialog(orderDetailInfo,R.string.buy_cancel_order,false);
        } else if (id == R.id.tv_ok_order) {
            showOKOrderDialog(orderDetailInfo,R.string.buy_ok_order,true);
        } else if (id == R.id.tv_buy_again) {
            buyOrderDetailPresenter.toBuyAgain(order_num_code);
        } else if (id == R.id.tv_pay) {
            toPayOrder();
        }
    }
    private void toPayOrder(){
        if(!TextUtils.isEmpty(payUrl)){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("dataUrl", payUrl);
            intent.putExtra("dataTitle", getResources().getString(R.string.buy_to_pay));
            startActivity(intent);
        }
    }
    private MaterialDialog materialDialog;
    /**
     * Each call builds a new dialog and stores it in materialDialog so dismissOKOrderDialog can
     * close it. Nothing is shown while the order is still null.
     */
    public void showOKOrderDialog(final OrderDetailInfo item, int id,final boolean isOk){
        if(item == null) return;
        materialDialog = new MaterialDialog.Builder(this).content(getResources().getString(id))
                .positiveText(getResources().getString(R.string.ok))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The dialog is closed before the presenter call, and the outcome reaches
                        // this screen through its view callbacks.
                        dismissOKOrderDialog();
                        if(isOk){
                            buyOrderDetailPresenter.saveOkOrder(item);
                        }else{
                            buyOrderDetailPresenter.closeOrder(item);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        dismissOKOrderDialog();
                    }
                })
                .show();
    }
    private void dismissOKOrderDialog(){
        if(materialDialog != null && materialDialog.isShowing()){
            materialDialog.dismiss();
        }
    }
    /**
     * Puts non-empty text on the clipboard as plain text labelled "text" and shows a toast; null
     * or empty text does nothing.
     */
    public void copy(String text) {
        if(!TextUtils.isEmpty(text)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", text);
            cm.setPrimaryClip(mClipData);
            ToastUtil.makeText(this, R.string.buy_order_detail_copy_success);
        }
    }


}
