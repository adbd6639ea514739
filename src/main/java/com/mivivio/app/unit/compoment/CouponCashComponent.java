/*
 * Builds and shows a coupon share dialog containing a QR code for the coupon's share link. setData
 * shows a loading dialog and runs getShareUrl as a background task; that method fetches the shop
 * details and the link and renders the QR bitmap. The result is posted through mHanlder to the
 * thread that created the component, where the loading dialog is closed. On success,
 * showCouponDialog then builds a new dialog filled from item, mShopInfo and mQrBitmap. Buttons in
 * the dialog either close it or pass its content layout to ShareLoadPicUtils for saving or
 * sharing, and onDestroy closes the dialog and drops pending messages.
 */
package com.mivivio.app.unit.compoment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.utils.ShareLoadPicUtils;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.app.unit.view.imageview.CircleImageView;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.WidgetCouponListInfo;
import com.mivivio.mark.model.manager.ShopManager;
import com.mivivio.mark.model.manager.WidgetManager;
import com.lzy.imagepicker.ImagePicker;

public class CouponCashComponent implements View.OnClickListener {
    /**
     * Message codes for the result of getShareUrl; they only need to differ from each other.
     */
    private static final int GET_QR_BITMAP_SUCCESS = 0x110;
    private static final int GET_QR_BITMAP_FAILED = 0x111;

    private BaseActivity mActivity;
    private CommonDialog mDialog;
    private RelativeLayout rl_content;
    /**
     * The last QR image received. initDialogView reads it each time the dialog is built.
     */
    private Bitmap mQrBitmap;
    private String mShareLink = "";
    private ShopInfo mShopInfo;
    /**
     * The coupon from setData. getShareUrl and initDialogView both read it, so setData must be
     * called first.
     */
    private WidgetCouponListInfo.item item;

    public CouponCashComponent(BaseActivity ctx) {
        mActivity = ctx;
        // showCouponDialog dismisses and replaces this instance on every show.
        mDialog = new CommonDialog(ctx);
    }

    /**
     * 设置优惠券并在后台获取分享链接
     * @param item
     */
    public void setData(WidgetCouponListInfo.item item) {
        this.item = item;
        mActivity.showLoadDialog(R.string.shop_please_wait_a_moment);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                getShareUrl();
            }
        });
    }

    /**
     * 获取店铺信息和优惠券分享链接，并生成二维码
     */
    private void getShareUrl() {
        // Runs on the background thread. Both calls block, and their results are stored in fields
        // that the UI thread reads after the success message arrives.
        mShopInfo = ShopManager.shopDetail();
        mShareLink = WidgetManager.widgetCouponShareLink(item.shop_id, item.id);
        // On a null or empty link a failure message is sent, so the loading dialog from setData
        // is dismissed.
        if (mShareLink != null && !"".equals(mShareLink)) {
            //二维码颜色
            int[] pos = {ContextCompat.getColor(mActivity, R.color.black), 0, ContextCompat.getColor(mActivity,R.color.black), 0};
            //二维码边长为屏幕宽度的三分之一
            int heighteWid = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * 1.0f / 3.0f);
            //生成２维码图
            Bitmap bitmap = CodeUtils.createCodeWithColors(mShareLink, heighteWid, heighteWid, null, pos);
            // Example: on a screen 1080 pixels wide, the code is 360 by 360 pixels. The bitmap
            // travels to the handler's thread in msg.obj.
            sendMainMessage(GET_QR_BITMAP_SUCCESS, bitmap);
        } else {
            sendMainMessage(GET_QR_BITMAP_FAILED, null);
        }
    }

    /**
     * 发送消息到主线程
     * @param what
     * @param obj
     */
    private void sendMainMessage(int what, Object obj) {
        // Reads the field once into a local variable, so a null set by onDestroy between the check
        // and the send is never dereferenced.
        Handler handler = mHanlder;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Created without a Looper, so it binds to the thread that constructs this component, which
     * must have one; handleMessage runs on that thread.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_QR_BITMAP_SUCCESS:
                    mActivity.dismissLoadDialog();
                    if (null != mQrBitmap && mQrBitmap.isRecycled()) {
                        //回收资源
                        mQrBitmap.recycle();
                    }
                    // Replaces the cached QR before the dialog is built, so initDialogView shows
                    // the new code.
                    mQrBitmap = (Bitmap) msg.obj;
                    showCouponDialog();
                    break;
                case GET_QR_BITMAP_FAILED:
                    // On failure, only the loading dialog is closed and no coupon dialog is shown.
                    mActivity.dismissLoadDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示优惠券弹窗
     */
    public void showCouponDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = new CommonDialog(mActivity);
        // A fresh dialog is built on each show, so the title feature is requested before any
        // content.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content must be in place before initDialogView looks up its views.
        mDialog.showDialog(R.layout.layout_dialog_coupon_cash);
        initDialogView(mDialog);
    }

    /**
     * 初始化弹窗控件，显示数据并设置点击监听
     *
     * @param view
     */
    private void initDialogView(CommonDialog view) {
        // Kept in a field because goToLoadPic hands this layout to ShareLoadPicUtils as the image
        // to save or share.
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        //关闭按钮
        view.findViewById(R.id.qr_code_close).setOnClickListener(this);
        //保存图片到本地按钮
        view.findViewById(R.id.qr_code_save_to_local).setOnClickListener(this);
        //分享到微信按钮
        view.findViewById(R.id.qr_code_share_we_chat).setOnClickListener(this);
        //分享到微信朋友圈按钮
        view.findViewById(R.id.qr_code_share_friend).setOnClickListener(this);
        //分享到微博按钮
        view.findViewById(R.id.qr_code_share_weibo).setOnClickListener(this);
        //分享到QQ按钮
        view.findViewById(R.id.qr_code_share_qq).setOnClickListener(this);
        //分享到QQ空间按钮
        view.findViewById(R.id.qr_code_share_qzone).setOnClickListener(this);

        final CircleImageView iv_shop_logo = (CircleImageView) view.findViewById(R.id.iv_shop_logo);
        TextView tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);

        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        TextView tv_price_two = (TextView) view.findViewById(R.id.tv_price_two);

        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        ImageView qr_coupon = (ImageView) view.findViewById(R.id.qr_coupon);

        String beginTime = CommUtils.formatDate(item.date_start, mActivity.getString(R.string.coupon_dialog_date_format));
        String endTime = CommUtils.formatDate(item.date_end, mActivity.getString(R.string.coupon_dialog_date_format));

        tv_date.setText(mActivity.getResources().getString(R.string.goods_coupon_active_date, beginTime, endTime));

        // Splits the price at the dot. For example, "12.50" shows 12 and .50, "12.00" shows 12
        // with no decimals, and "12" shows 12 with a fixed .00.
        if(!TextUtils.isEmpty(item.saleprice) && item.saleprice.contains(".")){
            String[] price = item.saleprice.split("\\.");
            tv_price.setText(price[0]);
            if("00".equals(price[1])){
                tv_price_two.setText("");
            }else{
                tv_price_two.setText("."+price[1]);
            }
        }else{
            tv_price.setText(item.saleprice);
            tv_price_two.setText(".00");

        }

        // If no QR bitmap has arrived, the layout's own image stays.
        if (mQrBitmap != null) {
            qr_coupon.setImageBitmap(mQrBitmap);
        }

        if (mShopInfo != null) {

            if (mShopInfo.shoppic != null) {
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Decodes the shop logo at 50 by 50 off the main thread, then sets it on
                        // the UI thread; a null result falls back to the default logo.
                        final Bitmap bitmap = ImagePicker.getInstance().getImageLoader().getBitmap(mActivity, mShopInfo.shoppic,50,50);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(bitmap == null){
                                    iv_shop_logo.setImageResource(R.mipmap.pic_shop_def_logo);
                                }else{
                                    iv_shop_logo.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                });
            } else {
                iv_shop_logo.setImageResource(R.mipmap.pic_shop_def_logo);
            }

            if (mShopInfo.name != null) {
                tv_shop_name.setText(mShopInfo.name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qr_code_close) {
            dismissDialog();
        } else if (id == R.id.qr_code_save_to_local) {
            // Saving passes a null share type, while every share button passes its own ShareType.
            goToLoadPic(null);
        } else if (id == R.id.qr_code_share_we_chat) {
            goToLoadPic(ShareLoadPicUtils.ShareType.WEIX);
        } else if (id == R.id.qr_code_share_friend) {
            goToLoadPic(ShareLoadPicUtils.ShareType.FRIEND);
        } else if (id == R.id.qr_code_share_weibo) {
            goToLoadPic(ShareLoadPicUtils.ShareType.SINA);
        } else if (id == R.id.qr_code_share_qq) {
            goToLoadPic(ShareLoadPicUtils.ShareType.QQ);
        } else if (id == R.id.qr_code_share_qzone) {
            goToLoadPic(ShareLoadPicUtils.ShareType.QZONE);
        }
    }

    private void goToLoadPic(ShareLoadPicUtils.ShareType share_type) {
        // The dialog closes first, but rl_content still refers to its content layout, which
        // ShareLoadPicUtils receives.
        dismissDialog();
        ShareLoadPicUtils loadPicUtils = new ShareLoadPicUtils(mActivity);
        loadPicUtils.shareQrPic(share_type, rl_content);
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // Clearing the field makes a second call do nothing; showCouponDialog builds a new dialog
        // in any case.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        dismissDialog();
        if (mHanlder != null) {
            // After this, a pending getShareUrl that finishes sends no message.
            mHanlder.removeCallbacksAndMessages(null);
            mHanlder = null;
        }
    }
}
