/*
 * Shows a read-only summary of one order on the delivery screen. onCreate reads an OrderDetailInfo
 * from the "orderInfo" intent extra and binds the toolbar and views. It then fills the recipient
 * block and inflates one goods row per item into ll_item_content. A row that has product codes
 * shows the first code plus a button that opens a dialog listing all of them; that dialog is held
 * in commonDialog until dismissGroupDialog closes it. The delivery views and result constants are
 * public, and a DeliveryController is created with this activity as the last step of onCreate.
 */
package com.mivivio.app.shop.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.DeliveryController;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.lzy.imagepicker.ImagePicker;

public class OrderDeliveryActivity extends BaseActivity {

	public LinearLayout ll_item_content;
	private TextView tv_ship_name,tv_ship_phone_number,tv_ship_address,tv_ship_content;
	public TextView tv_deliver_ok;
	public TextView tv_deliver,tv_shop_name;
	public EditText et_add_order_id;
	public OrderDetailInfo orderDetailInfo;
	public ImageView iv_arrow;
	public LinearLayout ll_order_deliver_company;
	public static final int SEND_GOODS_SUCCESS = 212001;
	public static final int SEND_GOODS_FAIL = 212002;
	public static final int SAVE_DELIVER_COMPANY_SUCCESS = 212003;
	public static final int SAVE_DELIVER_COMPANY_FAIL = 212004;

	private CommonDialog commonDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_delivery);
		// The extra is required: initData dereferences its order and goods fields without checks,
		// so a missing extra fails as soon as the screen opens.
		orderDetailInfo = (OrderDetailInfo) getIntent().getSerializableExtra("orderInfo");
		//初始化标题
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.delivery_goods));
		
        // initView must run before initData, because initData writes into the TextViews and the
        // item container that initView looks up.
        initView();
        initData(orderDetailInfo);
		baseController = new DeliveryController(this);
	}

	private void initView(){
		tv_ship_name=(TextView) findViewById(R.id.tv_ship_name);
		tv_ship_phone_number=(TextView) findViewById(R.id.tv_ship_phone_number);
		tv_ship_address=(TextView) findViewById(R.id.tv_ship_address);
		tv_ship_content=(TextView) findViewById(R.id.tv_ship_content);
		tv_deliver_ok = (TextView) findViewById(R.id.tv_deliver_ok);
		tv_deliver = (TextView) findViewById(R.id.tv_deliver);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		et_add_order_id = (EditText) findViewById(R.id.et_add_order_id);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ll_order_deliver_company = (LinearLayout) findViewById(R.id.ll_order_deliver_company);
		ll_item_content = (LinearLayout) findViewById(R.id.ll_item_content);
	}
	private void initData(OrderDetailInfo orderDetailInfo){
		//添加商品
		addGoodsItems(orderDetailInfo);
		//收货地址信息
		tv_ship_name.setText(getResources().getString(R.string.order_ship_name,orderDetailInfo.order.shipping_name));
		tv_ship_phone_number.setText(orderDetailInfo.order.shipping_tel);
		tv_ship_address.setText(orderDetailInfo.order.shipping_method);
		tv_ship_content.setText(orderDetailInfo.order.comment);
		tv_shop_name.setText(orderDetailInfo.order.nickname);
	}
	/**
	 * 动态添加商品
	 * @param orderDetailInfo
	 */
	private void addGoodsItems(OrderDetailInfo orderDetailInfo){
		// Each entry in goods gets its own inflated row, appended to ll_item_content in list
		// order; an empty goods list leaves the container with no rows.
		for(OrderDetailInfo.goodsDetail goodsDetail:orderDetailInfo.goods){
			View layout_item = LayoutInflater.from(this).inflate(R.layout.layout_order_goods_item,null);
			ImageView iv_goods_img = (ImageView) layout_item.findViewById(R.id.iv_goods_img);
			TextView tv_goods_name = (TextView) layout_item.findViewById(R.id.tv_goods_name);
			TextView tv_goods_num= (TextView) layout_item.findViewById(R.id.tv_goods_num);
			TextView tv_goods_order_price = (TextView) layout_item.findViewById(R.id.tv_goods_order_price);
			TextView tv_goods_order_out_price = (TextView) layout_item.findViewById(R.id.tv_goods_order_out_price);
			TextView tv_goods_type = (TextView) layout_item.findViewById(R.id.tv_goods_type);
			LinearLayout ll_goods_code = (LinearLayout) layout_item.findViewById(R.id.ll_goods_code);
			TextView tv_goods_code = (TextView) layout_item.findViewById(R.id.tv_goods_code);
			TextView tv_goods_code_more = (TextView) layout_item.findViewById(R.id.tv_goods_code_more);
			// Declared final so the click listener below can capture it; it stays null when the
			// item has no product code, and the code area is hidden in that case.
			final String[] list ;
			if(TextUtils.isEmpty(goodsDetail.product_code)){
				ll_goods_code.setVisibility(View.GONE);
				list = null;
			}else{
				// Codes arrive as one comma-separated string, so "A1,B2,C3" gives three entries.
				// Only the first is shown inline, and the more button stays visible only when
				// there are at least two codes.
				list = goodsDetail.product_code.split(",");
				if(list.length == 1){
					tv_goods_code_more.setVisibility(View.GONE);
				}
				tv_goods_code.setText(getResources().getString(R.string.goods_order_code,list[0]));
			}
			tv_goods_code_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showGroupTipDialog(list);
				}
			});
			// 商品名称
			tv_goods_name.setText(goodsDetail.name);
			// 商品数量
			tv_goods_num.setText(getResources().getString(R.string.goods_count,goodsDetail.quantity));
			//商品拼团
			String type = CommUtils.getJsonType(goodsDetail.pay_subject);
			tv_goods_type.setText(type);
			//商品原价
			if(!TextUtils.isEmpty(goodsDetail.oldprice)){
				// setFlags replaces every paint flag, which drops anti-aliasing, so the next line
				// switches it back on. The struck-through old price is set only when oldprice is
				// non-empty.
				tv_goods_order_out_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tv_goods_order_out_price.getPaint().setAntiAlias(true);//抗锯齿
				tv_goods_order_out_price.setText(getResources().getString(R.string.RMB,goodsDetail.oldprice));
			}
			//实际价格
			tv_goods_order_price.setText(getResources().getString(R.string.RMB,goodsDetail.price));
			//商品图像
			ImagePicker.getInstance().getImageLoader().displayImage(this,goodsDetail.thumb_img,iv_goods_img,0,0);
			ll_item_content.addView(layout_item);
		}
	}
	/**
	 * 商品兌換碼tip
	 * @param code
	 */
	private void showGroupTipDialog(String[] code) {
		// Builds a new dialog on every call and keeps it in commonDialog so dismissGroupDialog can
		// close it later.
		commonDialog = new CommonDialog(this);
		commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		commonDialog.showDialog(R.layout.dialog_order_code);
		TextView tv_goods_code_dialog = (TextView) commonDialog.findViewById(R.id.tv_goods_code_dialog);
		String text = "";
		// Joins the codes two per line. After an odd 1-based position a full-width comma follows,
		// after an even one a line break, and the last code gets no separator. For {"A","B","C"}
		// this gives "A，B", a newline, then "C".
		for(int i = 1;i<=code.length;i++){
			if(i%2!=0){
				if(i==code.length){
					text  = text+code[i-1];
				}else {
					text = text +code[i-1]+"，";
				}
			}else{
				if(i==code.length){
					text  = text+code[i-1];
				}else {
					text = text +code[i-1]+"\n";
				}
			}
		}
		tv_goods_code_dialog.setText(text);
		ImageView iv_delete = (ImageView) commonDialog.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissGroupDialog();
			}
		});
	}
	/**
	 * Acts only while the dialog is showing. Clearing the field means the next tap on the more
	 * button builds a new dialog instead of reusing this one.
	 */
	private void dismissGroupDialog() {
		if (commonDialog!=null&&commonDialog.isShowing()){
			commonDialog.dismiss();
			commonDialog = null;
		}
	}
}
