/*
 * Previews and prints product-number labels for the current goods in three sizes: 40mm x 20mm,
 * 50mm x 30mm and 45mm x 80mm. `visibleViewInit` selects the layout, then asks the presenter for
 * the goods' metadata list using `shareInfo.model` as the key. `getGoodsMetaInfos` stores that
 * list in `goodsMetaInfos`. A non-empty list enables the print button with an item count and
 * previews the first item; an empty or null list greys the button out and disables it. Clicking
 * the button opens the print dialog. Each `printSuccess` then advances `printTimes`, refills every
 * layout with the next item and continues the run until the count passes the list size.
 */
package com.mivivio.app.shop.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsMetaInfo;

import java.util.ArrayList;

/**
 * 商品打印
 */
public class GoodsPrintNumberFragment extends GoodsPrintBaseFragment implements View.OnClickListener {
    private LinearLayout layout_four, layout_five, layout_eight;
    private LinearLayout ll_print_content_eight;
    private RelativeLayout rl_print_content_four, rl_print_content_five;
    private TextView tv_goods_number_four, tv_print_date_four;
    private ImageView iv_print_qr_four;
    private TextView tv_goods_number_five, tv_print_date_five;
    private ImageView iv_print_qr_five;
    private ImageView iv_print_qr;
    private TextView tv_goods_id, tv_goods_brand, tv_goods_name, tv_goods_address, tv_goods_type,
            tv_goods_comp, tv_care, tv_standard, tv_safe, tv_grade, tv_price, tv_vip_price;
    private TextView tv_print_ok;
    /**
     * The button's original background is captured in `initView` so that `getGoodsMetaInfos` can
     * restore it after `noNumberDataTip` has swapped in the grey shape.
     */
    private Drawable printOkBackground;
    /**
     * This stays null until the first response arrives, and `onClick` treats null as "not loaded
     * yet". An empty list is stored as well, but by then the button has no listener.
     */
    private ArrayList<GoodsMetaInfo> goodsMetaInfos;

    public GoodsPrintNumberFragment() {
    }

    public static GoodsPrintNumberFragment newInstance(String tabName) {
        GoodsPrintNumberFragment fragment = new GoodsPrintNumberFragment();
        if (fragment != null) {
            fragment.contentSize = tabName;
        }
        return fragment;
    }

    @Override
    protected int getViewId() {
        return R.layout.frg_goods_print_number;
    }

    @Override
    protected void initView(View view) {
        //四线的
        layout_four = (LinearLayout) view.findViewById(R.id.layout_four);
        rl_print_content_four = (RelativeLayout) view.findViewById(R.id.rl_print_content_four);
        tv_goods_number_four = (TextView) view.findViewById(R.id.tv_goods_number_four);
        tv_print_date_four = (TextView) view.findViewById(R.id.tv_print_date_four);
        iv_print_qr_four = (ImageView) view.findViewById(R.id.iv_print_qr_four);
        //五现的
        layout_five = (LinearLayout) view.findViewById(R.id.layout_five);
        rl_print_content_five = (RelativeLayout) view.findViewById(R.id.rl_print_content_five);
        tv_goods_number_five = (TextView) view.findViewById(R.id.tv_goods_number_five);
        tv_print_date_five = (TextView) view.findViewById(R.id.tv_print_date_five);
        iv_print_qr_five = (ImageView) view.findViewById(R.id.iv_print_qr_five);
        //八线的
        layout_eight = (LinearLayout) view.findViewById(R.id.layout_eight);
        ll_print_content_eight = (LinearLayout) view.findViewById(R.id.ll_print_content_eight);
        iv_print_qr = (ImageView) view.findViewById(R.id.iv_print_qr);
        tv_goods_id = (TextView) view.findViewById(R.id.tv_goods_id);
        tv_goods_brand = (TextView) view.findViewById(R.id.tv_goods_brand);
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_goods_address = (TextView) view.findViewById(R.id.tv_goods_address);
        tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
        tv_goods_comp = (TextView) view.findViewById(R.id.tv_goods_comp);
        tv_care = (TextView) view.findViewById(R.id.tv_care);
        tv_standard = (TextView) view.findViewById(R.id.tv_standard);
        tv_safe = (TextView) view.findViewById(R.id.tv_safe);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_vip_price = (TextView) view.findViewById(R.id.tv_vip_price);
        //按钮
        tv_print_ok = (TextView) view.findViewById(R.id.tv_print_ok);
        printOkBackground = tv_print_ok.getBackground();
        // The button shows a count of 0 until the metadata list arrives.
        tv_print_ok.setText(mActivity.getResources().getString(R.string.start_number_print, "0"));
        tv_print_ok.setOnClickListener(this);
        // When the activity is already on page index 2, loading starts here at view creation
        // rather than waiting for a later `visibleViewInit` call.
        if (mActivity.currentPositionPage == 2) {
            visibleViewInit();
        }
    }

    @Override
    public void setScaleSize(String scale) {
        // Unlike the goods fragment, this only switches visibility; the content is filled when the
        // metadata list arrives.
        if (!TextUtils.isEmpty(scale)) {
            if (scale.equals("40mm x 20mm")) {
                //四线
                layout_four.setVisibility(View.VISIBLE);
                layout_five.setVisibility(View.GONE);
                layout_eight.setVisibility(View.GONE);
            } else if (scale.equals("50mm x 30mm")) {
                //五线
                layout_four.setVisibility(View.GONE);
                layout_five.setVisibility(View.VISIBLE);
                layout_eight.setVisibility(View.GONE);
            } else if (scale.equals("45mm x 80mm")) {
                //八线
                layout_four.setVisibility(View.GONE);
                layout_five.setVisibility(View.GONE);
                layout_eight.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getGoodsInfo(GoodsInfo goodsInfo) {

    }

    @Override
    public void getGoodsMetaInfos(ArrayList<GoodsMetaInfo> list) {
        // The list is stored before the empty check, so an empty result still counts as "loaded"
        // for `onClick`.
        goodsMetaInfos = list;
        if (list == null || list.size() == 0) {
            //没有资源货号提示
            noNumberDataTip();
            return;
        }
        // This undoes `noNumberDataTip`: the original background and the click listener come back.
        tv_print_ok.setBackgroundDrawable(printOkBackground);
        tv_print_ok.setOnClickListener(this);
        // For example, a list of 3 items makes the button read its start-print text with "3".
        tv_print_ok.setText(mActivity.getResources().getString(R.string.start_number_print, String.valueOf(list.size())));
        //更新显示
        GoodsMetaInfo goodsMetaInfo = list.get(0);
        upDataToView(goodsMetaInfo);
    }

    /**
     * 没有资源货号提示
     */
    private void noNumberDataTip() {
        ToastUtil.makeText(mActivity, "当前商品没有货号,请切换其他打印方式");
        tv_print_ok.setBackgroundResource(R.drawable.shape_common_grey_normal);
        tv_print_ok.setText(mActivity.getResources().getString(R.string.start_number_print, "0"));
        // Removing the listener makes the grey button inert. getGoodsMetaInfos puts the listener
        // and background back when a non-empty list arrives.
        tv_print_ok.setOnClickListener(null);
        // All three layouts stay hidden until `setScaleSize` runs again, which `visibleViewInit`
        // does before each request.
        layout_five.setVisibility(View.GONE);
        layout_four.setVisibility(View.GONE);
        layout_eight.setVisibility(View.GONE);
    }


    /**
     * All three layouts are filled whatever size is visible, so switching size later shows current
     * data without a refill.
     */
    private void upDataToView(GoodsMetaInfo goodsMetaInfo) {
        //四线
        setDataToView(goodsMetaInfo, tv_goods_number_four, tv_print_date_four, iv_print_qr_four);
        //五线
        setDataToView(goodsMetaInfo, tv_goods_number_five, tv_print_date_five, iv_print_qr_five);
        //八线
        setDataToViewEight(goodsMetaInfo);
    }

    private void setDataToView(GoodsMetaInfo goodsMetaInfo, TextView tv_goods_number, TextView tv_print_date, ImageView iv_print_qr) {
        // The product id goes into a resource format string; the same text is used in both the
        // 40mm and 50mm layouts.
        tv_goods_number.setText(mActivity.getResources().getString(R.string.printer_goods_no, goodsMetaInfo.product_id));
        String t = CommUtils.formatDate(String.valueOf(System.currentTimeMillis()), mActivity.getString(R.string.printer_date_format));
        tv_print_date.setText(t);
        //二维码添加
        if (mActivity.bitmap != null) {
            iv_print_qr.setImageBitmap(mActivity.bitmap);
        }
    }

    private void setDataToViewEight(GoodsMetaInfo goodsMetaInfo) {
        tv_goods_id.setText(mActivity.getString(R.string.print_goods_id, goodsMetaInfo.product_id));
        tv_goods_brand.setText(mActivity.getString(R.string.print_goods_brand, goodsMetaInfo.brand_name));
        tv_goods_name.setText(mActivity.getString(R.string.print_goods_name, goodsMetaInfo.category));
        tv_goods_address.setText(mActivity.getString(R.string.print_goods_address, goodsMetaInfo.location));
        tv_goods_type.setText(mActivity.getString(R.string.print_goods_type, goodsMetaInfo.size));
        tv_goods_comp.setText(mActivity.getString(R.string.print_goods_comp, goodsMetaInfo.component));
        // The care text is the only field set as-is, without a label format.
        tv_care.setText(goodsMetaInfo.care);
        tv_standard.setText(mActivity.getString(R.string.print_standard, goodsMetaInfo.gb));
        tv_safe.setText(mActivity.getString(R.string.print_safe, goodsMetaInfo.safety));
        tv_grade.setText(mActivity.getString(R.string.print_grade, goodsMetaInfo.level));
        tv_price.setText(mActivity.getString(R.string.print_price, goodsMetaInfo.price));
        tv_vip_price.setText(mActivity.getString(R.string.print_vip_price, goodsMetaInfo.price_vip));
        //二维码添加
        if (mActivity.bitmap != null) {
            iv_print_qr.setImageBitmap(mActivity.bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_print_ok) {
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity, R.string.net_error);
                return;
            }
            // A null list means no metadata response has arrived yet, so the loading message is
            // shown instead of the dialog.
            if (goodsMetaInfos == null) {
                ToastUtil.makeText(mActivity, R.string.print_no_loading);
                return;
            }
            showPrintDialog(goodsMetaInfos);
        }
    }

    @Override
    protected void startPrint() {
        // `true` is passed here, unlike the goods fragment. A null size throws
        // `NullPointerException` from the String switch, and an unknown size prints nothing.
        switch (mActivity.currentSelectScaleSize) {
            case "50mm x 30mm":
                //五线
                printBaseFragmentPresenter.createPrintPic(rl_print_content_five, true);
                break;
            case "40mm x 20mm":
                //四现
                printBaseFragmentPresenter.createPrintPic(rl_print_content_four, true);
                break;
            case "45mm x 80mm":
                //八线
                printBaseFragmentPresenter.createPrintPic(ll_print_content_eight, true);
                break;
        }
    }

    @Override
    public void printSuccess() {
        // `printTimes` is incremented before it is compared. With three items, a count of 2
        // reports "2 of 3" and shows item index 1. A count of 4 exceeds 3, which ends the run.
        printTimes++;
        if (printTimes > goodsMetaInfos.size()) {//打印完成
            dismissDialog();
            ToastUtil.makeText(mActivity, R.string.printsuccess);
            // After the run ends, the preview returns to the first item, matching the state after
            // loading.
            upDataToView(goodsMetaInfos.get(0));
        } else {
            tv_content.setText(mActivity.getString(R.string.print_no_content_second, "" + printTimes, "" + goodsMetaInfos.size()));
            // The index is `printTimes - 1` because the count is one-based at this point. The
            // views are refilled before the handler message is sent, so the next capture uses the
            // new item.
            upDataToView(goodsMetaInfos.get(printTimes - 1));
            sendMainHandlerMessage(0x110, null);
        }
    }

    @Override
    public void visibleViewInit() {
        setScaleSize(mActivity.currentSelectScaleSize);
        // The layout is selected before the network check, so the correct size shows even offline,
        // but no request is made then.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, R.string.net_error);
            return;
        }
        mActivity.showLoadDialog(R.string.print_no_loading);
        // The goods' model from `shareInfo` is the key for the metadata lookup. The loading dialog
        // shown above is left to be closed through `dismissLoadDialog`.
        printBaseFragmentPresenter.getGoodsMetaInfos(mActivity.shareInfo.model);
    }

    @Override
    public void showLoadDialog(int tip) {
        mActivity.showLoadDialog(tip);
    }

    @Override
    public void dismissLoadDialog() {
        mActivity.dismissLoadDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        mActivity.showToastMsg(msg);
    }
}
