/*
 * Builds three QR code bitmaps from the share info's share, download and shop URLs, hands them to
 * the UI thread through a Handler, and shows them in a share dialog filled with activity pricing
 * and shop details. Buttons in the dialog close it and then save or share the rendered QR layout
 * through ShareLoadPicUtils or ShareLoadMultiPicUtils, or start a print action carrying the
 * download-URL code as PNG bytes. loadingGoodsInfo must run first, because fl_QR, fl_QR_bg,
 * ftfBitmap and commonDialog are only set once the handler's message arrives, and every click path
 * reads them.
 */
package com.mivivio.app.unit.compoment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.utils.ShareLoadMultiPicUtils;
import com.mivivio.app.unit.utils.ShareLoadPicUtils;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ValidatorUtils;
import com.mivivio.mark.model.entity.ShareInfo;
import com.lzy.imagepicker.ImagePicker;

import java.io.ByteArrayOutputStream;

public class QRCodeShareHelper implements View.OnClickListener{

    /**
     * Root of the rendered QR layout, looked up in showCommitDialog and handed to the save and
     * share utilities, which work on it after the dialog is dismissed.
     */
    private FrameLayout fl_QR;
    private FrameLayout fl_QR_bg;
    private ShareInfo shareInfo;
    private BaseActivity mContext;
    /**
     * Download-URL QR code, kept only so the print branch of onClick can compress it into the
     * print intent.
     */
    private Bitmap ftfBitmap;
    private static final int LOAD_PIC_SUCCESS = 12120;//加载商品图片成功

    public QRCodeShareHelper(BaseActivity context, ShareInfo shareInfo) {
        this.mContext = context;
        this.shareInfo = shareInfo;
    }

    /**
     * Built with no Looper argument, so it runs handleMessage on the thread that constructed this
     * helper; the helper must be created on the UI thread for the dialog code to run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_PIC_SUCCESS:
                    // Array layout matches loadingGoodsInfo: 0 share-URL code, 1 download-URL
                    // code, 2 shop-URL code, 3 the printGone flag.
                    Object[] objects = (Object[]) msg.obj;
                    ftfBitmap = (Bitmap) objects[1];
                    Bitmap bitmapGoods = (Bitmap)objects[0];
                    Bitmap bitmapWeixin = (Bitmap)objects[2];
                    showCommitDialog(bitmapGoods, bitmapWeixin, (boolean) objects[3]);
                    break;
            }
        }
    };

    /**
     * 获取商品信息
     */
    public void loadingGoodsInfo(final boolean printGone) {
        // Codes are generated inside AsyncTaskUtils.execute and returned through sendMainMessage
        // rather than touching any view from this runnable.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                int[] colors = new int[]{ContextCompat.getColor(mContext, R.color.black), 0xffffff, ContextCompat.getColor(mContext, R.color.black),
                        0xffffff};
                // Converts 66 dp to pixels, e.g. 198 px at density 3.0; the int casts below
                // truncate any fraction.
                float qrCodeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66,
                        mContext.getResources().getDisplayMetrics());
                Bitmap mQRCodeBitmap = CodeUtils.createCodeWithColors(shareInfo.shareUrl, (int) qrCodeSize, (int) qrCodeSize, null, colors);
                Bitmap mQRCodeFTFBitmap = CodeUtils.createCodeWithColors(shareInfo.downUrl, (int) qrCodeSize, (int) qrCodeSize, null, colors);
                Bitmap mQRCodeWeixinBitmap = CodeUtils.createCodeWithColors(shareInfo.shopUrl, (int) qrCodeSize, (int) qrCodeSize, null, colors);

                // Slot order must match the unpacking in the handler.
                Object[] objects = new Object[4];
                objects[0] = mQRCodeBitmap;
                objects[1] = mQRCodeFTFBitmap;
                objects[2] = mQRCodeWeixinBitmap;
                objects[3] = printGone;

                sendMainMessage(LOAD_PIC_SUCCESS, objects);
            }
        });
    }

    /**
     * Currently shown dialog; reset to null by dismissCommitDialog.
     */
    private CommonDialog commonDialog;

    /**
     * 显示二维码对话框
     */
    private void showCommitDialog(final Bitmap bitmap, Bitmap bitmapWeixin, boolean printGone) {
        commonDialog = new CommonDialog(mContext);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_share_qr_pic);

        ImageView qr_goods = commonDialog.findViewById(R.id.qr_goods);
        ImageView iv_goods_bg = commonDialog.findViewById(R.id.iv_goods_bg);
        ImageView iv_shop_logo = commonDialog.findViewById(R.id.iv_shop_logo);
        TextView tv_shop_des = commonDialog.findViewById(R.id.tv_shop_des);
        TextView qr_code_close = commonDialog.findViewById(R.id.qr_code_close);
        ImageView qr_code_store_bg = commonDialog.findViewById(R.id.qr_code_store_bg);
        ImageView civ_logo = commonDialog.findViewById(R.id.civ_logo);
        TextView store_name = commonDialog.findViewById(R.id.store_name);
        ImageView iv_qr_code = commonDialog.findViewById(R.id.iv_qr_code);



        // The activity block is filled only for a non-empty activityName; the integer part of
        // activityPrice is parsed once, e.g. "12345.60" splits into ["12345", "60"] giving price
        // 12345, and stays 0 if parsing fails.
        if (shareInfo.activityName != null && !"".equals(shareInfo.activityName)) {
            String[] prices = shareInfo.activityPrice.split("\\.");
            int price = 0;
            try {
                price = Integer.parseInt(prices[0]);
            } catch (Exception e) {
            }
            // Type 0 fills the specials panel, types 1 and 2 the multi-player panel; any other
            // type leaves both panels as the layout defines them.
            switch (shareInfo.activityType) {
                case 0:
                    commonDialog.findViewById(R.id.rl_activity_specials).setVisibility(View.VISIBLE);
                    TextView tv_activity_name = commonDialog.findViewById(R.id.tv_active_name);
                    TextView tv_activity = commonDialog.findViewById(R.id.tv_active_time);
                    TextView tv_activity_price = commonDialog.findViewById(R.id.tv_activity_price);
                    TextView tv_activity_price_part_two = commonDialog.findViewById(R.id.tv_activity_price_part_two);

                    tv_activity_name.setText(shareInfo.activityName);
                    // The "MMddHH" format gives six characters, split below into month, day and
                    // hour.
                    String time = CommUtils.formatDate(shareInfo.activityStartTime, "MMddHH");
                    tv_activity.setText(mContext.getString(R.string.share_activity_start_time, time.substring(0, 2), time.substring(2, 4), time.substring(4)));
                    boolean overTenThousand = false;
                    String activityPrice = getPrice(shareInfo.activityPrice);
                    // At 1,000,000 or more the million suffix is appended and the separate
                    // ten-thousand label hidden; above 10,000 that label is shown instead. Both
                    // cases set overTenThousand to suppress the decimal part; a price of exactly
                    // 10,000 falls through and shows as "10000".
                    if (price >= 1000000) {
                        overTenThousand = true;
                        commonDialog.findViewById(R.id.tv_ten_thousand).setVisibility(View.GONE);
                        activityPrice += mContext.getString(R.string.million);
                    } else if (price > 10000) {
                        overTenThousand = true;
                        commonDialog.findViewById(R.id.tv_ten_thousand).setVisibility(View.VISIBLE);
                    }
                    tv_activity_price.setText(activityPrice);

                    // The fraction is shown only when present and non-zero: "99.50" shows "50",
                    // while "99.00" leaves the view untouched.
                    if (prices.length == 2 && !overTenThousand) {
                        int prices_two = Integer.parseInt(prices[1]);
                        if (prices_two > 0) {
                            tv_activity_price_part_two.setVisibility(View.VISIBLE);
                            tv_activity_price_part_two.setText(mContext.getString(R.string.share_activity_price_part_two, prices[1]));
                        }
                    }
                    break;
                case 1:
                case 2:
                    commonDialog.findViewById(R.id.rl_multi_player).setVisibility(View.VISIBLE);
                    TextView tv_mp_name = commonDialog.findViewById(R.id.tv_mp_name);
                    TextView tv_mp_orig_price = commonDialog.findViewById(R.id.tv_mp_orig_price);
                    TextView tv_mp_reduce = commonDialog.findViewById(R.id.tv_mp_reduce);
                    tv_mp_orig_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                    tv_mp_name.setText(shareInfo.activityName);
                    String mpPrice = getPrice(shareInfo.activityPrice);
                    // Unlike the specials panel, the ten-thousand unit is appended to the text
                    // here, since this panel has no separate label.
                    if (price >= 1000000) {
                        mpPrice += mContext.getString(R.string.million);
                    } else if (price > 10000) {
                        mpPrice += mContext.getString(R.string.ten_thousand);
                    }
                    tv_mp_orig_price.setText(mContext.getString(R.string.share_activity_orig_price, mpPrice));
                    // Takes the text from the last colon onward and keeps what
                    // ValidatorUtils.charSeparator extracts with a 1–9 digit pattern; with no
                    // colon the reduce view keeps its layout text.
                    int idx = shareInfo.description.lastIndexOf(":");
                    if (idx >= 0) {
                        String reduce = shareInfo.description.substring(idx);
                        reduce = ValidatorUtils.charSeparator(reduce, "[0-9]{1,9}");
                        tv_mp_reduce.setText(reduce);
                    }
                    break;
            }
        }

        fl_QR = commonDialog.findViewById(R.id.fl_QR);
        fl_QR_bg = commonDialog.findViewById(R.id.fl_QR_bg);


        qr_code_close.setOnClickListener(this);
        qr_goods.setImageBitmap(bitmap);
        iv_qr_code.setImageBitmap(bitmapWeixin);

        // Shop fields are only overwritten when non-empty, so empty values leave the layout's
        // defaults visible.
        ImagePicker.getInstance().getImageLoader().displayImage(mContext, shareInfo.imgUrl, iv_goods_bg, 0, 0);
        if (!TextUtils.isEmpty(shareInfo.shopLogo)) {
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, shareInfo.shopLogo, iv_shop_logo, 0, 0);
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, shareInfo.shopLogo, civ_logo, 0, 0);
        }
        if (!TextUtils.isEmpty(shareInfo.shopDes)) {
            tv_shop_des.setText(shareInfo.shopDes);
        }
        if (!TextUtils.isEmpty(shareInfo.shopName)) {
            store_name.setText(shareInfo.shopName);
        }
        if (!TextUtils.isEmpty(shareInfo.shopBgImage)) {
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, shareInfo.shopBgImage, qr_code_store_bg, 0, 0);
        }

        commonDialog.findViewById(R.id.qr_code_save_to_local).setOnClickListener(this);
        commonDialog.findViewById(R.id.qr_code_share_we_chat).setOnClickListener(this);
        commonDialog.findViewById(R.id.qr_code_share_friend).setOnClickListener(this);
        commonDialog.findViewById(R.id.qr_code_share_weibo).setOnClickListener(this);
        commonDialog.findViewById(R.id.qr_code_share_qq).setOnClickListener(this);
        commonDialog.findViewById(R.id.qr_code_share_qzone).setOnClickListener(this);
        // When printGone is true the print button is hidden and never gets a listener, so the
        // print branch of onClick cannot fire.
        if (printGone) {
            commonDialog.findViewById(R.id.tv_print_qr).setVisibility(View.GONE);
        } else {
            commonDialog.findViewById(R.id.tv_print_qr).setOnClickListener(this);
        }
    }

    /**
     * Returns the integer part as text, scaled for display: 2,500,000 gives "2" through integer
     * division; 12,345 gives 1.2345 trimmed by charSeparator to its pattern (empty string if that
     * returns null); a null or non-numeric price gives "0".
     */
    private String getPrice(String price) {
        String s;
        try {
            String[] prices = price.split("\\.");
            int intPrice = Integer.parseInt(prices[0]);
            s = "" + intPrice;
            if (intPrice >= 1000000) {
                s = "" + intPrice / 1000000;
            } else if (intPrice > 10000) {
                Double dPrice = Double.parseDouble(prices[0]) / 10000;
                String strDPrice = ValidatorUtils.charSeparator(String.valueOf(dPrice), "[0-9]*.[0-9]{1,2}");
                s = strDPrice == null ? "" : strDPrice;
            }
        } catch (Exception e) {
            s = "0";
        }
        return s;
    }

    /**
     * 取消二维码对话框
     */
    private void dismissCommitDialog() {
        // Only a showing dialog is dismissed and cleared; otherwise commonDialog keeps its
        // reference.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Queues the message on the handler's thread so results from the background runnable reach the
     * UI there.
     */
    private void sendMainMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch except close also dismisses the dialog, either here or inside the helper it
        // calls, before acting.
        if (id == R.id.qr_code_close) {
            dismissCommitDialog();

        } else if (id == R.id.qr_code_save_to_local) {
            goToLoadPic(null);// 保存到本地
        } else if (id == R.id.qr_code_share_we_chat) {
            goToLoadPic(ShareLoadPicUtils.ShareType.WEIX);

        } else if (id == R.id.qr_code_share_friend) {
            // A non-null imageList switches the friend share to the multi-picture utility, which
            // also needs the background container.
            if (shareInfo.imageList == null) {
                goToLoadPic(ShareLoadPicUtils.ShareType.FRIEND);
            } else {
                shareMultiPicToFriend(mContext);
            }

        } else if (id == R.id.qr_code_share_weibo) {
            goToLoadPic(ShareLoadPicUtils.ShareType.SINA);

        } else if (id == R.id.qr_code_share_qq) {
            goToLoadPic(ShareLoadPicUtils.ShareType.QQ);

        } else if (id == R.id.qr_code_share_qzone) {
            goToLoadPic(ShareLoadPicUtils.ShareType.QZONE);

        } else if (id == R.id.tv_print_qr) {
            dismissCommitDialog();
            Intent intent = new Intent();
            // The bitmap travels as PNG bytes; PNG is lossless, so the quality value 100 has no
            // effect on it.
            intent.setAction("android.intent.action.shop.print");
            intent.putExtra("shareInfo", shareInfo);
            // 创建一个字节数组输出流
            ByteArrayOutputStream bAos = new ByteArrayOutputStream();
            ftfBitmap.compress(Bitmap.CompressFormat.PNG, 100, bAos);
            byte[] bitmapByte = bAos.toByteArray();
            intent.putExtra("bitmap", bitmapByte);
            mContext.startActivity(intent);
        }
    }

    /**
     * 分享多个图片给好友
     */
    private void shareMultiPicToFriend(BaseActivity mContext) {
        // The dialog is closed first; fl_QR and fl_QR_bg are still passed on as references to its
        // views.
        dismissCommitDialog();
        ShareLoadMultiPicUtils shareLoadPicUtils = new ShareLoadMultiPicUtils(mContext, shareInfo);
        shareLoadPicUtils.shareQrPic(fl_QR, fl_QR_bg);
    }


    /**
     * 保存图片到本地或分享图片
     */
    private void goToLoadPic(ShareLoadPicUtils.ShareType shareType) {
        // A null shareType, sent by the save button, means save locally rather than share.
        dismissCommitDialog();
        ShareLoadPicUtils shareLoadPicUtils = new ShareLoadPicUtils(mContext);
        shareLoadPicUtils.shareQrPic(shareType, fl_QR);
    }

}
