/*
 * Shows a share dialog for one coupon. setData hands the coupon to a private background thread,
 * which fetches the shop details and the coupon's share link and renders the link as a QR bitmap.
 * The bitmap crosses back to the constructing thread through dealWithMainUIHandler, which stores
 * it and builds a dialog with the price, usage limit, validity dates, QR code and shop logo and
 * name. Each share or save button closes the dialog and passes the qr_code layout to
 * ShareLoadPicUtils. mShopInfo, mShareLink and mQrBitmap are written on the background thread and
 * read later on the UI side, and onDestroy stops the background thread.
 */
package com.mivivio.app.unit.compoment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.utils.ShareLoadPicUtils;
import com.mivivio.app.unit.view.FullScreenDialog;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;
import com.mivivio.mark.model.manager.ShopManager;
import com.mivivio.mark.model.manager.WidgetManager;
import com.lzy.imagepicker.ImagePicker;

public class CouponComponent implements View.OnClickListener {

    /**
     * LOAD_SHOP_INFO_AND_SHARE_LINK both starts the background load and marks a successful result
     * on the UI side; LOAD_SHOP_INFO_FAILED marks a missing share link.
     */
    private static final int LOAD_SHOP_INFO_AND_SHARE_LINK = 272;
    private static final int LOAD_SHOP_INFO_FAILED = 273;
    private static final int PRINT_PREPARE = 274;
    private ShopInfo mShopInfo;
    private HandlerThread mHandlerThread;
    private final String mHTName = "htnCouponComponent";
    private android.os.Handler mMainUIHandler;
    /**
     * Messages sent to this handler run on mHandlerThread one at a time, so the network loads and
     * QR rendering stay off the UI thread.
     */
    private android.os.Handler mHTLooper;
    private String mShareLink = "";
    private BaseActivity mActivity;
    private FullScreenDialog mDialog;
    private Bitmap mQrBitmap;
    private LinearLayout qr_code;
    /**
     * Set by setData and read on the background thread, so it must be assigned before the load
     * message is sent.
     */
    private WidgetCouponListInfo.item item;


    public CouponComponent(BaseActivity ctx) {
        mActivity = ctx;
        mDialog = new FullScreenDialog(ctx);
        initHandlerThread();
    }

    /**
     * 初始化
     */
    private void initHandlerThread() {
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // building the component on the UI thread is what puts the dialog work there.
        mMainUIHandler = new Handler();
        mHandlerThread = new HandlerThread(mHTName, Process.THREAD_PRIORITY_DEFAULT);
        // start must come before getLooper, which returns null for a thread that is not alive.
        mHandlerThread.start();
        mHTLooper = new android.os.Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOAD_SHOP_INFO_AND_SHARE_LINK:
                        //加载店铺信息和分享链接
                        mShopInfo = ShopManager.shopDetail();
                        // mShopInfo is kept even when the link turns out empty; only the link
                        // decides between success and failure.
                        mShareLink = WidgetManager.widgetCouponShareLink(item.shop_id, item.id);
                        //生成二维码
                        if (mShareLink != null && !"".equals(mShareLink)) {
                            //二维码颜色
                            int[] colors = new int[]{ContextCompat.getColor(mActivity, R.color.black), 0, ContextCompat.getColor(mActivity, R.color.black), 0};
                            // The QR side is one third of the screen width, e.g. a 1080 px wide
                            // screen gives 360.0f, cast to a 360 x 360 bitmap.
                            float qrWH = mActivity.getResources().getDisplayMetrics().widthPixels * 1.0f / 3;
                            Bitmap bitmap = CodeUtils.createCodeWithColors(mShareLink, (int) qrWH, (int) qrWH, null, colors);
                            dealWithMainUIHandler(bitmap, LOAD_SHOP_INFO_AND_SHARE_LINK);
                        } else {
                            // With a null or empty link no bitmap is made, and the posted switch
                            // in dealWithMainUIHandler has no case for this code, so only the
                            // loading dialog is dismissed.
                            dealWithMainUIHandler(null, LOAD_SHOP_INFO_FAILED);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 处理UI线程
     *
     * @param obj
     * @param what
     */
    private void dealWithMainUIHandler(final Object obj, final int what) {
        // Done before the post, so the loading dialog closes for both outcomes.
        mActivity.dismissLoadDialog();
        try {
            mMainUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (what) {
                        case LOAD_SHOP_INFO_AND_SHARE_LINK:
                            if (mQrBitmap != null && mQrBitmap.isRecycled()) {
                                mQrBitmap.recycle();
                            }
                            // Stored before showCouponDialog because initDialogView reads
                            // mQrBitmap to fill the QR view.
                            mQrBitmap = (Bitmap) obj;
                            showCouponDialog();
                            break;
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    public void setData(WidgetCouponListInfo.item item) {
        this.item = item;
        // The loading dialog shown here is closed by dealWithMainUIHandler once the background
        // load has finished.
        mActivity.showLoadDialog(R.string.shop_please_wait_a_moment);
        mHTLooper.sendEmptyMessage(LOAD_SHOP_INFO_AND_SHARE_LINK);
    }

    /**
     * 优惠券分享dialog
     */
    public void showCouponDialog() {
        // dismissDialog sets mDialog to null, so a later showing needs a new dialog; a fresh
        // layout is inflated on every call.
        if (mDialog == null) {
            mDialog = new FullScreenDialog(mActivity);
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_dialog_coupon, null);
        initDialogView(view);
        mDialog.setContentView(view);
        mDialog.setInterruptKeyEvent(false);
        mDialog.show();
    }

    /**
     * 初始化dialog内容
     */
    private void initDialogView(View view) {
        // Kept because the share and save buttons pass this layout to ShareLoadPicUtils as the
        // picture to save or share.
        qr_code = (LinearLayout) view.findViewById(R.id.qr_code);
        view.findViewById(R.id.qr_code_close).setOnClickListener(this);
        view.findViewById(R.id.qr_code_save_to_local).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_we_chat).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_friend).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_weibo).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_qq).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_qzone).setOnClickListener(this);


        TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
        TextView tv_decimal = (TextView) view.findViewById(R.id.tv_decimal);
        TextView tv_coupon_price_tips = (TextView) view.findViewById(R.id.tv_coupon_price_tips);
        TextView tv_begin_time = (TextView) view.findViewById(R.id.tv_begin_time);
        TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        ImageView iv_qr_code = (ImageView) view.findViewById(R.id.iv_qr_code);

        // A saleprice that is not a number throws NumberFormatException here, and the rest of the
        // dialog is left unfilled.
        Double doublePrice = Double.parseDouble(item.saleprice);

        // Prices above 10000 are shown in units of 10000: "25000" gives 25000 / 10000 = 2 as the
        // main figure and 25000 % 10000 / 100 = 50 as the decimal text, with the currency symbol
        // made visible; exactly 10000 takes the other branch.
        if (doublePrice > 10000) {

            String displayPrice = "" + (int) (doublePrice / (double) 10000);
            String overTenThousandDecimal = "" + (int) (doublePrice % 10000 / (double) 100);

            tv_coupon_price.setText(displayPrice);
            tv_decimal.setText(mActivity.getString(R.string.decimal, overTenThousandDecimal));

            view.findViewById(R.id.tv_currency_symbol).setVisibility(View.VISIBLE);

        } else {
            // The integer part of the string is shown as it is and the fraction goes through
            // getPriceDecimal, e.g. "99.50" shows "99" with decimal text built from "50", while
            // "99.00" or "99" leaves the decimal text empty.
            tv_coupon_price.setText(item.saleprice.split("\\.")[0]);
            tv_decimal.setText(PriceReplaceHelper.getPriceDecimal(mActivity, item.saleprice));
        }
        //使用条件
        tv_coupon_price_tips.setText(mActivity.getString(R.string.coupon_dialog_tips_replace, PriceReplaceHelper.getPriceDoubleDigit(item.minlimit)));
        //开始时间
        String beginTime = CommUtils.formatDate(item.date_start, "yyyy.M.d HH.mm");
        //结束时间
        String endTime = CommUtils.formatDate(item.date_end, "yyyy.M.d HH.mm");

        tv_begin_time.setText(mActivity.getString(R.string.coupon_dialog_begin_time_replace, beginTime));
        tv_end_time.setText(mActivity.getString(R.string.coupon_dialog_end_time_replace, endTime));
        // Without a bitmap the QR view keeps whatever the layout gives it.
        if (mQrBitmap != null) {
            iv_qr_code.setImageBitmap(mQrBitmap);
        }

        if (mShopInfo != null && mShopInfo.shoppic != null) {
            if (mShopInfo.shoppic != null) {
                ImageView qr_code_store_logo = (ImageView) view.findViewById(R.id.qr_code_store_logo);
                // The logo is requested at 40 dp converted to pixels, e.g. 120 px at a display
                // density of 3.0.
                float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mActivity.getResources().getDisplayMetrics());
                ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mShopInfo.shoppic, qr_code_store_logo, (int) width, (int) width);
            }
            // The name is set only when present; otherwise the layout's default text stays.
            if (mShopInfo.name != null) {
                TextView qr_code_store_name = (TextView) view.findViewById(R.id.qr_code_store_name);
                qr_code_store_name.setText(mShopInfo.name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Close only dismisses; save passes a null share type, and each share button passes its
        // matching ShareLoadPicUtils.ShareType.
        if (i == R.id.qr_code_close) {
            dismissDialog();
        } else if (i == R.id.qr_code_save_to_local) {
            goToLoadPic(null);
        } else if (i == R.id.qr_code_share_we_chat) {
            goToLoadPic(ShareLoadPicUtils.ShareType.WEIX);
        } else if (i == R.id.qr_code_share_friend) {
            goToLoadPic(ShareLoadPicUtils.ShareType.FRIEND);
        } else if (i == R.id.qr_code_share_weibo) {
            goToLoadPic(ShareLoadPicUtils.ShareType.SINA);
        } else if (i == R.id.qr_code_share_qq) {
            goToLoadPic(ShareLoadPicUtils.ShareType.QQ);
        } else if (i == R.id.qr_code_share_qzone) {
            goToLoadPic(ShareLoadPicUtils.ShareType.QZONE);

        }

    }

    private void goToLoadPic(ShareLoadPicUtils.ShareType shareType) {
        // The dialog is dismissed first, yet qr_code still refers to the dismissed dialog's
        // layout, which ShareLoadPicUtils then captures.
        dismissDialog();
        ShareLoadPicUtils shareLoadPicUtils = new ShareLoadPicUtils(mActivity);
        shareLoadPicUtils.shareQrPic(shareType, qr_code);
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        // Nulling mDialog makes the next showCouponDialog build a new dialog; a dialog that is not
        // showing is kept as it is.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void onDestroy() {
        dismissDialog();
        if (mHandlerThread != null) {
            // Quitting the looper drops any pending load message, and messages sent afterwards are
            // not delivered, so the component is finished after this call.
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }


}
