/*
 * Shows a share dialog for one discount using a pooled background task rather than a thread of its
 * own. setData shows a loading dialog and runs getShareUrl in the background, which asks
 * WidgetManager for the discount's share URL and renders it as a QR bitmap. The result returns
 * through mHanlder to the thread that built the component, where a fresh CommonDialog shows the
 * discount name, rate and QR code. The share and save buttons close the dialog and hand ll_content
 * to ShareLoadPicUtils.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.utils.ShareLoadPicUtils;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.app.unit.zxing.activity.CodeUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UrlInfo;
import com.mivivio.mark.model.entity.WidgetDiscountListInfo;
import com.mivivio.mark.model.manager.WidgetManager;

public class DiscountComponent implements View.OnClickListener {

    /**
     * The only message code mHanlder acts on.
     */
    private static final int GET_QR_BITMAP_SUCCESS = 275;
    private String mShareLink = "";
    private BaseActivity mActivity;
    private CommonDialog mDialog;
    private Bitmap mQrBitmap;
    private LinearLayout ll_content;
    private WidgetDiscountListInfo.item item;


    public DiscountComponent(BaseActivity ctx) {
        mActivity = ctx;
        mDialog = new CommonDialog(ctx);
    }

    public void setData(WidgetDiscountListInfo.item item) {
        // Assigned before the task is queued because getShareUrl reads it on the background
        // thread.
        this.item = item;
        mActivity.showLoadDialog(R.string.shop_please_wait_a_moment);

        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                getShareUrl();
            }
        });
    }

    private void getShareUrl() {
        // Runs on the background thread; only the first tier id is sent, and an empty tier_id list
        // throws here.
        UrlInfo urlInfo = WidgetManager.discountUrl(item.shop_id, item.discount_id, item.tier_id.get(0));
        // A failed request (null urlInfo) counts as an empty link.
        mShareLink = urlInfo != null ? urlInfo.url : null;

        // When the link is empty a null bitmap is sent, so only the loading dialog is dismissed.
        if (!TextUtils.isEmpty(mShareLink)) {
            //二维码颜色
            int[] colors = new int[]{ContextCompat.getColor(mActivity, R.color.black), 0, ContextCompat.getColor(mActivity, R.color.black), 0};
            // One third of the screen width, e.g. 360 px square on a 1080 px wide screen.
            float qrWH = mActivity.getResources().getDisplayMetrics().widthPixels * 1.0f / 3;
            Bitmap bitmap = CodeUtils.createCodeWithColors(mShareLink, (int) qrWH, (int) qrWH, null, colors);
            sendMainMessage(GET_QR_BITMAP_SUCCESS, bitmap);
        } else {
            sendMainMessage(GET_QR_BITMAP_SUCCESS, null);
        }
    }


    private void sendMainMessage(int what, Object object) {
        // The field is read once into a local so that onDestroy nulling it between the check and
        // the send cannot cause a NullPointerException.
        Handler handler = mHanlder;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * Built during field initialization with the constructing thread's looper, so results from the
     * background task are handled on that thread.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mHanlder == null) {
                return;
            }
            switch (msg.what) {
                case GET_QR_BITMAP_SUCCESS:
                    mActivity.dismissLoadDialog();
                    if (msg.obj == null) {
                        break;
                    }
                    if (mQrBitmap != null && mQrBitmap.isRecycled()) {
                        mQrBitmap.recycle();
                    }
                    // Stored before showCouponDialog because initDialogView reads mQrBitmap.
                    mQrBitmap = (Bitmap) msg.obj;
                    showCouponDialog();

                    break;
            }
        }
    };

    private void showCouponDialog() {
        // A dialog from an earlier call is dismissed and replaced, so at most one of these dialogs
        // is on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new CommonDialog(mActivity);
        // Must come before showDialog, since Android only accepts window features before the
        // content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.showDialog(R.layout.layout_dialog_discount);
        initDialogView(mDialog);
    }

    private void initDialogView(CommonDialog view) {
        // This layout is what goToLoadPic later hands to ShareLoadPicUtils as the picture to save
        // or share.
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        view.findViewById(R.id.qr_code_close).setOnClickListener(this);
        view.findViewById(R.id.qr_code_save_to_local).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_we_chat).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_friend).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_weibo).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_qq).setOnClickListener(this);
        view.findViewById(R.id.qr_code_share_qzone).setOnClickListener(this);
        TextView tv_discount_name = (TextView) view.findViewById(R.id.tv_discount_name);
        TextView tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        ImageView iv_qr_code = (ImageView) view.findViewById(R.id.iv_qr_code);
        tv_discount_name.setText(item.name);
        tv_discount.setText(CommUtils.subZeroAndDot(item.discount) + "折");
        if (mQrBitmap != null) {
            iv_qr_code.setImageBitmap(mQrBitmap);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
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
        // Dismissing nulls mDialog, but ll_content still refers to the dismissed dialog's view,
        // which is then shared.
        dismissDialog();
        ShareLoadPicUtils shareLoadPicUtils = new ShareLoadPicUtils(mActivity);
        shareLoadPicUtils.shareQrPic(shareType, ll_content);
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        // Only a showing dialog is dismissed and nulled; a hidden one is kept, and the next
        // showCouponDialog dismisses it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * After this, a pending getShareUrl that finishes sends nothing, since mHanlder is null.
     */
    public void onDestroy() {
        dismissDialog();
        if (mHanlder != null) {
            // Queued results are removed before the field is cleared, so none reaches
            // handleMessage after destruction.
            mHanlder.removeCallbacksAndMessages(null);
            mHanlder = null;
        }
    }


}
