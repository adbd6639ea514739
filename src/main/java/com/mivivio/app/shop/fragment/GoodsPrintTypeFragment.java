/*
 * Previews a price label for one goods item in one of two label sizes and prints one label per
 * selected type option. visibleViewInit shows the layout for the activity's current size and asks
 * the presenter for goods info. getGoodsInfo then stores the options, with all of them selected at
 * first, and fills both layouts from the first option. GoodsTypeSelectPrintActivity, started with
 * request code 119, can narrow mSelectGoodsOptions. startPrint renders the visible content
 * container, and printSuccess steps the preview through mSelectGoodsOptions using the shared
 * printTimes counter until the count passes the list size.
 */
package com.mivivio.app.shop.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsTypeSelectPrintActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsMetaInfo;
import com.mivivio.mark.model.entity.ShareInfo;

import java.util.ArrayList;

public class GoodsPrintTypeFragment extends GoodsPrintBaseFragment implements View.OnClickListener {

    private LinearLayout layout_four;
    private RelativeLayout rl_print_content_four;
    private TextView tv_goods_name_four;
    private TextView tv_print_type_four;
    private TextView tv_print_price_four;
    private TextView tv_print_cheap_price_four;
    private ImageView iv_print_qr_four;

    private LinearLayout layout_five;
    private RelativeLayout rl_print_content_five;
    private TextView tv_goods_name_five;
    private TextView tv_print_type_five;
    private TextView tv_print_price_five;
    private TextView tv_print_cheap_price_five;
    private ImageView iv_print_qr_five;

    private LinearLayout ll_print_type_select;
    private TextView tv_type_select;

    private TextView tv_print_ok;
    private Drawable printOkBackground;

    /**
     * Passed to the type selection screen; stays empty until getGoodsInfo receives a non-null
     * item.
     */
    private String goodsType = "";

    /**
     * Full option list and current selection; both stay null until getGoodsInfo gets a non-empty
     * list, and the selection is replaced only by a result from the selection screen.
     */
    private ArrayList<GoodsInfo.goodsOption> mGoodsOptions;
    private ArrayList<GoodsInfo.goodsOption> mSelectGoodsOptions;

    /**
     * The tab head goes into the base field contentSize rather than into an arguments bundle.
     */
    public static GoodsPrintTypeFragment newInstance(String tabHead) {
        GoodsPrintTypeFragment fragment = new GoodsPrintTypeFragment();
        if (fragment != null) {
            fragment.contentSize = tabHead;
        }
        return fragment;
    }


    @Override
    protected int getViewId() {
        return R.layout.frg_goods_print_type;
    }

    @Override
    protected void initView(View view) {
        layout_four = view.findViewById(R.id.layout_four);
        rl_print_content_four = view.findViewById(R.id.rl_print_content_four);
        tv_goods_name_four = view.findViewById(R.id.tv_goods_name_four);
        tv_print_type_four = view.findViewById(R.id.tv_print_type_four);
        tv_print_price_four = view.findViewById(R.id.tv_print_price_four);
        tv_print_cheap_price_four = view.findViewById(R.id.tv_print_cheap_price_four);
        iv_print_qr_four = view.findViewById(R.id.iv_print_qr_four);

        layout_five = view.findViewById(R.id.layout_five);
        rl_print_content_five = view.findViewById(R.id.rl_print_content_five);
        tv_goods_name_five = view.findViewById(R.id.tv_goods_name_five);
        tv_print_type_five = view.findViewById(R.id.tv_print_type_five);
        tv_print_price_five = view.findViewById(R.id.tv_print_price_five);
        tv_print_cheap_price_five = view.findViewById(R.id.tv_print_cheap_price_five);
        iv_print_qr_five = view.findViewById(R.id.iv_print_qr_five);

        ll_print_type_select  = view.findViewById(R.id.ll_print_type_select);
        tv_type_select = view.findViewById(R.id.tv_type_select);
        ll_print_type_select.setOnClickListener(this);

        tv_print_ok = view.findViewById(R.id.tv_print_ok);
        // Kept so getGoodsInfo can restore the original look after setNoDataTip has swapped in the
        // grey background.
        printOkBackground = tv_print_ok.getBackground();
        tv_print_ok.setText(mActivity.getResources().getString(R.string.start_type_print, "0"));
        tv_print_ok.setOnClickListener(this);
        // Data loads here only when the host activity's currentPositionPage is 1.
        if (mActivity.currentPositionPage == 1) {
            visibleViewInit();
        }
    }

    //刷新页面显示规格
    @Override
    public void setScaleSize(String size) {
        // Null or empty sizes, and any string other than the two exact sizes, leave both layouts'
        // visibility unchanged.
        if (!TextUtils.isEmpty(size)) {
            if (size.equals("40mm x 20mm")) {
                layout_four.setVisibility(View.VISIBLE);
                layout_five.setVisibility(View.GONE);
            } else if (size.equals("50mm x 30mm")) {
                layout_four.setVisibility(View.GONE);
                layout_five.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void getGoodsInfo(GoodsInfo item) {
        if (item == null) {
            return ;
        }
        // goodsType is taken before the option check, so it is set even when the item has no
        // options.
        goodsType = item.goodstype;
        ArrayList<GoodsInfo.goodsOption> goodsOptions = item.typeList;
        // A null or empty option list takes the no-data path, which disables the print button and
        // hides both layouts.
        if (goodsOptions == null || goodsOptions.size() == 0) {
            setNoDataTip();
            return ;
        }
        mGoodsOptions = goodsOptions;
        // The selection starts as the same list object as the full list, so every option is
        // selected until the selection screen returns a new list.
        mSelectGoodsOptions = goodsOptions;
        // Undoes setNoDataTip's grey background and removed listener in case an earlier load had
        // no options.
        tv_print_ok.setBackgroundDrawable(printOkBackground);
        tv_print_ok.setOnClickListener(this);
        tv_print_ok.setText(mActivity.getResources().getString(R.string.start_type_print, String.valueOf(goodsOptions.size())));
        upDataToView(goodsOptions.get(0));
    }

    /**
     * Fills both the 40x20 and 50x30 layouts, whichever is visible, so switching the size later
     * needs no refill.
     */
    private void upDataToView(GoodsInfo.goodsOption goodsOption) {
        setDataToView(goodsOption, mActivity.shareInfo, tv_goods_name_four, tv_print_type_four, tv_print_price_four,
                tv_print_cheap_price_four, iv_print_qr_four);
        setDataToView(goodsOption, mActivity.shareInfo, tv_goods_name_five, tv_print_type_five, tv_print_price_five,
                tv_print_cheap_price_five, iv_print_qr_five);
    }

    @Override
    public void getGoodsMetaInfos(ArrayList<GoodsMetaInfo> mGoodsMetaInfo) {
    }

    /**
     * Writes one option into one layout's views; the title always comes from the activity's
     * shareInfo.
     */
    private void setDataToView(GoodsInfo.goodsOption goodsOption, ShareInfo shareInfo, TextView tv_goods_name, TextView tv_print_type, TextView tv_print_price,
                               TextView tv_print_cheap_price, ImageView iv_print_qr) {
        tv_goods_name.setText(shareInfo.title);
        // An option with an empty type name stops here after setting the title and runs the
        // no-data path, even partway through a print run.
        if (TextUtils.isEmpty(goodsOption.typeName)) {
            setNoDataTip();
            return ;
        }
        String newTxt = CommUtils.getJsonType(goodsOption.typeName);
        tv_print_type.setText(mActivity.getResources().getString(R.string.printer_model_type, newTxt));
        // With no activity price the plain price is shown and the cheap-price view is left as it
        // was; otherwise the old price is struck through and the activity price goes into the
        // cheap-price view.
        if (TextUtils.isEmpty(shareInfo.activityPrice)) {
            tv_print_price.setText(mActivity.getResources().getString(R.string.printer_model_price, goodsOption.price));
        } else {
            tv_print_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置删除线  Paint.STRIKE_THRU_TEXT_FLAG
            tv_print_price.getPaint().setAntiAlias(true);
            tv_print_price.setText(mActivity.getResources().getString(R.string.printer_old_price, goodsOption.price));
            tv_print_cheap_price.setText(mActivity.getResources().getString(R.string.printer_cheap_price, shareInfo.activityPrice));
        }
        // With no bitmap on the activity, the QR view keeps whatever image it already had.
        if (mActivity.bitmap != null) {
            iv_print_qr.setImageBitmap(mActivity.bitmap);
        }
    }

    /**
     * Shows a "no types" toast, resets the button count to 0, greys and disables the button, and
     * hides both layouts.
     */
    private void setNoDataTip() {
        ToastUtil.makeText(mActivity, "当前商品没有型号,请切换其他打印方式");
        tv_print_ok.setText(mActivity.getResources().getString(R.string.start_type_print, "0"));
        tv_print_ok.setBackgroundResource(R.drawable.shape_common_grey_normal);
        tv_print_ok.setOnClickListener(null);
        layout_five.setVisibility(View.GONE);
        layout_four.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The network check runs before the view id is examined, so both the print button and the
        // type selector do nothing while offline.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, R.string.net_error);
            return;
        }
        if (viewId == R.id.tv_print_ok) {
            showPrintDialog(mSelectGoodsOptions);
        } else if (viewId == R.id.ll_print_type_select) {
            // The selection screen receives the full list, the current selection and the goods
            // type, and its result comes back to onActivityResult under request code 119.
            Intent intent = new Intent(mActivity, GoodsTypeSelectPrintActivity.class);
            intent.putExtra("mGoodsOptions", mGoodsOptions);
            intent.putExtra("mSelectGoodsOptions", mSelectGoodsOptions);
            intent.putExtra("goodsType", goodsType);
            startActivityForResult(intent, 119);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return ;
        }
        // A result is used only when both the request code and the result code are 119.
        if (requestCode == 119 &&  resultCode == 119) {
            mSelectGoodsOptions = (ArrayList<GoodsInfo.goodsOption>) data.getSerializableExtra("mSelectGoodsOptions");
            // When the selection is as large as the full list, the label reads as "all N types";
            // for example, choosing 3 of 5 options gives just "3" with the type suffix.
            if (mGoodsOptions.size() == mSelectGoodsOptions.size()) {
                tv_type_select.setText("全部" + mSelectGoodsOptions.size() + "个型号");
            } else {
                tv_type_select.setText(mSelectGoodsOptions.size() + "个型号");
            }
            // The preview jumps to the first selected option, and the button uses the second count
            // string.
            upDataToView(mSelectGoodsOptions.get(0));
            tv_print_ok.setText(mActivity.getResources().getString(R.string.start_type_print_two, String.valueOf(mSelectGoodsOptions.size())));
        }
    }

    @Override
    protected void startPrint() {
        // Only the two exact size strings render anything; any other size returns without
        // printing.
        switch (mActivity.currentSelectScaleSize) {
            case "50mm x 30mm":
                printBaseFragmentPresenter.createPrintPic(rl_print_content_five, true);
                break;
            case "40mm x 20mm":
                printBaseFragmentPresenter.createPrintPic(rl_print_content_four, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void printSuccess() {
        // With 3 selected options, printTimes values 1 to 3 update the progress text, load options
        // 0 to 2 and send message 272; the call that makes it 4 closes the dialog, shows success
        // and restores option 0 in the preview.
        printTimes++;
        if (printTimes > mSelectGoodsOptions.size()) {
            dismissDialog();
            ToastUtil.makeText(mActivity, R.string.printsuccess);
            upDataToView(mSelectGoodsOptions.get(0));
        } else {
            tv_content.setText(mActivity.getString(R.string.print_no_content_second, printTimes + "", mSelectGoodsOptions.size() + ""));
            upDataToView(mSelectGoodsOptions.get(printTimes-1));
            sendMainHandlerMessage(272, null);
        }
    }

    @Override
    public void visibleViewInit() {
        // The layout is chosen before the request so the right size is visible while the loading
        // dialog shows.
        setScaleSize(mActivity.currentSelectScaleSize);
        mActivity.showLoadDialog(R.string.print_no_type_loading);
        printBaseFragmentPresenter.getGoodsInfo(mActivity.shareInfo.shopId, mActivity.shareInfo.goodsId);
    }

    /**
     * These view callbacks hand dialogs and toasts to the host activity.
     */
    @Override
    public void showLoadDialog(int resId) {
        mActivity.showLoadDialog(resId);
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
