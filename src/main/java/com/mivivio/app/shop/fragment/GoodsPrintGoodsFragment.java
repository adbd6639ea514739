/*
 * Builds a label preview for the current goods or store and turns it into a print image. It fills
 * in the title, a date or model number, an optional logo and a QR bitmap, all read from fields on
 * mActivity. `initView` binds the views for the 40mm x 20mm and 50mm x 30mm layouts.
 * `visibleViewInit` then runs `setScaleSize`, which shows the matching layout and fills it. A
 * click on the print button checks for network access and then calls `startPrint`. `startPrint`
 * passes the visible size's content container to the presenter, and `printSuccess` reports the
 * result.
 */
package com.mivivio.app.shop.fragment;

import android.text.TextUtils;
import android.view.Gravity;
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
import com.mivivio.mark.model.entity.ShareInfo;

import java.util.ArrayList;

/**
 * 商品打印
 */
public class GoodsPrintGoodsFragment extends GoodsPrintBaseFragment implements View.OnClickListener {
    private LinearLayout layout_four;
    private RelativeLayout rl_print_content_four;
    private TextView tv_goods_name_four, tv_print_date_four;
    private ImageView iv_print_qr_four;
    private LinearLayout layout_five;
    private RelativeLayout rl_print_content_five;
    private TextView tv_goods_name_five, tv_print_date_five;
    private ImageView iv_print_qr_five, iv_logo;

    public GoodsPrintGoodsFragment() {
    }

    /**
     * The tab name passed in is stored in `contentSize`, which is declared in the base fragment.
     */
    public static GoodsPrintGoodsFragment newInstance(String tabName) {
        GoodsPrintGoodsFragment fragment = new GoodsPrintGoodsFragment();
        if (fragment != null) {
            fragment.contentSize = tabName;
        }
        return fragment;
    }

    @Override
    protected int getViewId() {
        return R.layout.frg_goods_print_goods;
    }

    @Override
    protected void initView(View view) {
        //四线的
        layout_four = (LinearLayout) view.findViewById(R.id.layout_four);
        rl_print_content_four = (RelativeLayout) view.findViewById(R.id.rl_print_content_four);
        tv_goods_name_four = (TextView) view.findViewById(R.id.tv_goods_name_four);
        tv_print_date_four = (TextView) view.findViewById(R.id.tv_print_date_four);
        iv_print_qr_four = (ImageView) view.findViewById(R.id.iv_print_qr_four);
        //五现的
        layout_five = (LinearLayout) view.findViewById(R.id.layout_five);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        rl_print_content_five = (RelativeLayout) view.findViewById(R.id.rl_print_content_five);
        tv_goods_name_five = (TextView) view.findViewById(R.id.tv_goods_name_five);
        tv_print_date_five = (TextView) view.findViewById(R.id.tv_print_date_five);
        iv_print_qr_five = (ImageView) view.findViewById(R.id.iv_print_qr_five);
        TextView tv_print_ok = (TextView) view.findViewById(R.id.tv_print_ok);
        // When the activity is in store mode only the button label changes; the click handling is
        // the same in both modes.
        if(mActivity.store) {
            tv_print_ok.setText("打印店铺二维码");
        }
        tv_print_ok.setOnClickListener(this);
    }

    @Override
    public void setScaleSize(String scale) {
        // Only these two exact size strings are recognised. Any other value, including null or
        // empty, leaves visibility and content as they were.
        if (!TextUtils.isEmpty(scale)) {
            if (scale.equals("40mm x 20mm")) {
                //四线
                layout_four.setVisibility(View.VISIBLE);
                layout_five.setVisibility(View.GONE);
                setDataToView(mActivity.shareInfo, tv_goods_name_four, tv_print_date_four, iv_print_qr_four);
            } else if (scale.equals("50mm x 30mm")) {
                //五线
                layout_four.setVisibility(View.GONE);
                layout_five.setVisibility(View.VISIBLE);
                setDataToView(mActivity.shareInfo, tv_goods_name_five, tv_print_date_five, iv_print_qr_five);
            }
        }
    }

    /**
     * `iv_logo` is bound among the 50mm x 30mm views but is set whichever layout is being filled.
     * Store mode also centres the name text horizontally.
     */
    private void setDataToView(ShareInfo shareInfo, TextView tv_goods_name, TextView tv_print_date, ImageView iv_print_qr) {
        if(mActivity.store) {
            tv_goods_name.setGravity(Gravity.CENTER_HORIZONTAL);
            if(mActivity.logo != null) {
                iv_logo.setImageBitmap(mActivity.logo);
            }
        }
        tv_goods_name.setText(shareInfo.title);
        // The current time in milliseconds is turned into a string and formatted with the date
        // pattern from resources.
        String t = CommUtils.formatDate(String.valueOf(System.currentTimeMillis()), mActivity.getString(R.string.printer_date_format));
        tv_print_date.setText(t);
        // A non-empty model replaces the date just set, so this line shows either the print date
        // or the model number, never both.
        if (shareInfo.model != null && !"".equals(shareInfo.model)) {
            tv_print_date.setText(mActivity.getString(R.string.printer_model_number, shareInfo.model));
        }
        // If no QR bitmap is available yet, the image view keeps whatever it showed before.
        if (mActivity.bitmap != null) {
            iv_print_qr.setImageBitmap(mActivity.bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_print_ok) {
            // Without a network connection the user gets an error toast and nothing is printed.
            if (!CommUtils.hasInternet()) {
                ToastUtil.makeText(mActivity, R.string.net_error);
                return;
            }
            startPrint();
        }
    }

    @Override
    protected void startPrint() {
        // A switch on a null String throws `NullPointerException`, and any size other than these
        // two does nothing. This fragment passes `false` to `createPrintPic`, while the number
        // fragment passes `true`.
        switch (mActivity.currentSelectScaleSize) {
            case "50mm x 30mm":
                //五线
                printBaseFragmentPresenter.createPrintPic(rl_print_content_five, false);
                break;
            case "40mm x 20mm":
                //四现
                printBaseFragmentPresenter.createPrintPic(rl_print_content_four, false);
                break;
        }
    }

    @Override
    public void printSuccess() {
        ToastUtil.makeText(mActivity, R.string.printsuccess);
    }

    /**
     * The visible layout is re-selected and refilled each time this is called, so changes to the
     * activity's size, title or bitmap are picked up.
     */
    @Override
    public void visibleViewInit() {
        setScaleSize(mActivity.currentSelectScaleSize);
    }

    /**
     * Goods info and metadata callbacks are not used by this fragment, so both are left empty.
     */
    @Override
    public void getGoodsInfo(GoodsInfo goodsInfo) {

    }

    @Override
    public void getGoodsMetaInfos(ArrayList<GoodsMetaInfo> obj) {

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
