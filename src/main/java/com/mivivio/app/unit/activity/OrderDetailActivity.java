/*
 * Shows one order's details: recipient, shipping data, prices, discount, payment kind and order
 * info, plus one inflated row per goods item with its product codes. onCreate reads the order id
 * and user id from the intent, builds the views, and creates an OrderDetailController that
 * receives this activity. setDataToView is public and fills the screen from an OrderDetailInfo; it
 * first calls addGoodsItems, which adds the goods rows and totals goodsCount for the count text.
 * Many views and state fields are public, so code holding this activity can read and change them.
 */
package com.mivivio.app.unit.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.OrderDetailController;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.lzy.imagepicker.ImagePicker;

public class OrderDetailActivity extends BaseActivity {

    public TextView tv_order_top_states;
    private TextView tv_ship_name;
    private TextView tv_ship_phone_number;
    private TextView tv_ship_address;
    private TextView tv_ship_content;
    public TextView tv_shipping_code;
    public TextView tv_shipping_info;
    private TextView tv_shop_name;
    private TextView tv_preference_price;
    private TextView tv_card_vip_price;
    private TextView tv_back_cash;
    private TextView tv_real_price;
    private TextView tv_all_goods_count;
    private TextView tv_all_price;
    private TextView tv_order_type_str;
    public TextView tv_add_send;
    public TextView tv_close_order;
    public RelativeLayout rl_deliver;
    public OrderDetailInfo orderDetailInfo;
    public LinearLayout ll_item_content;
    public LinearLayout ll_payment_normal;
    public LinearLayout ll_payment_ftf;
    public LinearLayout ll_goods_detail_in_order;
    private CommonDialog commonDialog;
    public String mOrderId = "";
    public String mUserId = "";
    public String mState = "";
    public boolean isShowRefund = false;

    /**
     * Sum of all goods quantities, reset and recomputed by each addGoodsItems call.
     */
    private int goodsCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_detail);
        mOrderId = getIntent().getStringExtra("order_num_alias");
        mUserId = getIntent().getStringExtra("uid");
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.main_order_detail));
        initView();
        // Created after initView, so the views already exist when the controller receives this
        // activity.
        baseController = new OrderDetailController(this);
    }


    private void initView() {
        tv_order_top_states = findViewById(R.id.tv_order_top_states);
        tv_ship_name = findViewById(R.id.tv_ship_name);
        tv_ship_phone_number = findViewById(R.id.tv_ship_phone_number);
        tv_ship_address = findViewById(R.id.tv_ship_address);
        tv_ship_content = findViewById(R.id.tv_ship_content);
        tv_shipping_code = findViewById(R.id.tv_shipping_code);
        tv_shipping_info = findViewById(R.id.tv_shipping_info);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_preference_price = findViewById(R.id.tv_preference_price);
        tv_card_vip_price = findViewById(R.id.tv_card_vip_price);
        tv_real_price = findViewById(R.id.tv_real_price);
        tv_all_goods_count = findViewById(R.id.tv_all_goods_count);
        tv_all_price = findViewById(R.id.tv_all_price);
        tv_back_cash = findViewById(R.id.tv_back_cash);
        tv_order_type_str = findViewById(R.id.tv_order_type_str);
        tv_add_send = findViewById(R.id.tv_add_send);
        tv_close_order = findViewById(R.id.tv_close_order);
        rl_deliver = findViewById(R.id.rl_deliver);
        ll_goods_detail_in_order = findViewById(R.id.ll_goods_detail_in_order);
        ll_payment_normal = findViewById(R.id.ll_payment_normal);
        ll_payment_ftf = findViewById(R.id.ll_payment_ftf);
        ll_item_content = findViewById(R.id.ll_item_content);
    }

    public void setDataToView(final OrderDetailInfo orderDetailInfo) {
        // Must run before the count text below, because it computes goodsCount.
        addGoodsItems(orderDetailInfo);//添加商品选项
        // A payment code of "ftf" shows the ftf payment block in place of the normal one.
        if (orderDetailInfo.order.payment_code != null && "ftf".equals(orderDetailInfo.order.payment_code)) {
            ll_payment_normal.setVisibility(View.GONE);
            ll_payment_ftf.setVisibility(View.VISIBLE);
        } else {
            ll_payment_normal.setVisibility(View.VISIBLE);
            ll_payment_ftf.setVisibility(View.GONE);
        }
        tv_ship_name.setText(getResources().getString(R.string.order_ship_name, orderDetailInfo.order.shipping_name));
        tv_ship_phone_number.setText(orderDetailInfo.order.shipping_tel);
        tv_ship_address.setText(orderDetailInfo.order.shipping_method);
        tv_ship_content.setText(orderDetailInfo.order.comment);
        tv_shipping_code.setText(orderDetailInfo.order.shipping_code);
        tv_shipping_info.setText(orderDetailInfo.order.shipping_info);
        tv_shop_name.setText(orderDetailInfo.order.nickname);
        tv_preference_price.setText("-" + getResources().getString(R.string.RMB, orderDetailInfo.order.savingmoney));
        // The discount comes from the first cart entry only; an empty cart shows "0折".
        if (orderDetailInfo.order.cartinfo.size() == 0) {
            tv_card_vip_price.setText("0折");
        } else {
            tv_card_vip_price.setText(orderDetailInfo.order.cartinfo.get(0).discount + "折");
        }
        tv_all_goods_count.setText(getResources().getString(R.string.order_goods_count, goodsCount + ""));
        tv_all_price.setText(getResources().getString(R.string.RMB, orderDetailInfo.order.oriprice));
        tv_real_price.setText(getResources().getString(R.string.RMB, orderDetailInfo.order.total));
        // Pay time shows "-" unless the raw value is longer than three characters, in which case
        // it is formatted.
        String payTime = "-";
        if (!TextUtils.isEmpty(orderDetailInfo.order.pay_time) && orderDetailInfo.order.pay_time.length() > 3) {
            payTime = CommUtils.formatDate(orderDetailInfo.order.pay_time, "yyyy-M-d HH:mm:ss");
        }
        // Format arguments in order: order alias, "-", phone, creation time, pay time, "-".
        tv_order_type_str.setText(getResources().getString(R.string.order_detail_info_str, orderDetailInfo.order.order_num_alias, "-",
                orderDetailInfo.order.tel, CommUtils.formatDate(orderDetailInfo.order.date_added, "yyyy-M-d HH:mm:ss"), payTime, "-"));
    }

    private void addGoodsItems(OrderDetailInfo orderDetailInfo) {
        // Reset so repeated calls do not add to an old total; rows are appended to
        // ll_item_content, not replaced.
        goodsCount = 0;
        for (final OrderDetailInfo.goodsDetail goodsDetail : orderDetailInfo.goods) {
            View layout_item = LayoutInflater.from(this).inflate(R.layout.layout_order_goods_item, null);
            ImageView iv_goods_img = layout_item.findViewById(R.id.iv_goods_img);
            TextView tv_goods_name = layout_item.findViewById(R.id.tv_goods_name);//商品名称
            TextView tv_goods_num = layout_item.findViewById(R.id.tv_goods_num);//商品数量
            TextView tv_goods_order_price = layout_item.findViewById(R.id.tv_goods_order_price);//商品价格
            TextView tv_goods_order_out_price = layout_item.findViewById(R.id.tv_goods_order_out_price);//商品原价
            final TextView tv_refund = layout_item.findViewById(R.id.tv_refund);//退货按钮
            TextView tv_goods_type = layout_item.findViewById(R.id.tv_goods_type);//商品类型
            LinearLayout ll_goods_code = layout_item.findViewById(R.id.ll_goods_code);//为空时隐藏
            TextView tv_goods_code = layout_item.findViewById(R.id.tv_goods_code);//显示码
            final TextView tv_goods_code_more = layout_item.findViewById(R.id.tv_goods_code_more);//显示更多码
            String[] list = null;
            // product_code is comma-separated: "A1,B2,C3" shows "A1" with the more button, a
            // single code hides the more button, and an empty value hides the whole code section.
            if (TextUtils.isEmpty(goodsDetail.product_code)) {
                ll_goods_code.setVisibility(View.GONE);
            } else {
                list = goodsDetail.product_code.split(",");
                if (list.length == 1) {
                    tv_goods_code_more.setVisibility(View.GONE);
                }
                tv_goods_code.setText(getResources().getString(R.string.goods_order_code, list[0]));
            }
            // Null when there are no codes; the listener is still attached but its button is
            // hidden with its section.
            final String[] finalList = list;
            tv_goods_code_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroupTipDialog(finalList);
                }
            });
            if (isShowRefund) {//是否显示退货按钮
                tv_refund.setVisibility(View.GONE);
                tv_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            tv_goods_name.setText(goodsDetail.name);
            tv_goods_num.setText(getResources().getString(R.string.goods_count, goodsDetail.quantity));
            String type;
            type = CommUtils.getJsonType(goodsDetail.pay_subject);
            tv_goods_type.setText(type);
            // quantity must parse as an integer, or parseInt throws NumberFormatException;
            // quantities "2" and "3" give a total of 5.
            goodsCount += Integer.parseInt(goodsDetail.quantity);
            if (!TextUtils.isEmpty(goodsDetail.oldprice)) {
                // The original price is struck through only when it is present. setFlags replaces
                // every paint flag, so anti-aliasing is turned back on after it.
                tv_goods_order_out_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tv_goods_order_out_price.getPaint().setAntiAlias(true);
                tv_goods_order_out_price.setText(getResources().getString(R.string.RMB, goodsDetail.oldprice));
            }
            tv_goods_order_price.setText(getResources().getString(R.string.RMB, goodsDetail.price));
            // The thumbnail loads through the image loader configured in ImagePicker.
            ImagePicker.getInstance().getImageLoader().displayImage(this, goodsDetail.thumb_img, iv_goods_img, 0, 0);
            ll_item_content.addView(layout_item);
        }
    }

    //显示全部商品码
    private void showGroupTipDialog(String[] code) {
        commonDialog = new CommonDialog(this);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_order_code);
        TextView tv_goods_code_dialog = commonDialog.findViewById(R.id.tv_goods_code_dialog);
        String text = "";
        // Counts from 1: codes at odd places are followed by a full-width comma and at even places
        // by a newline, with nothing after the last, giving two per line; [A, B, C] becomes
        // "A，B\nC".
        for (int i = 1; i <= code.length; i++) {
            if (i % 2 != 0) {
                if (i == code.length) {
                    text = text + code[i - 1];
                    continue;
                }
                text = text + code[i - 1] + "，";
            } else {
                if (i == code.length) {
                    text = text + code[i - 1];
                    continue;
                }
                text = text + code[i - 1] + "\n";
            }
        }
        tv_goods_code_dialog.setText(text);
        ImageView iv_delete = commonDialog.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGroupDialog();
            }
        });
    }

    private void dismissGroupDialog() {
        // Dismisses only a dialog that is showing, then clears the reference.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }


}
