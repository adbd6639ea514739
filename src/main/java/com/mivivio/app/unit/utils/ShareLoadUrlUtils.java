/*
 * Resolves share links for goods, stores, coupons, show time entries and discounts, then sends the
 * result to a target chosen by ShareType. Each public share method checks connectivity first. It
 * then runs an AsyncTask whose background step calls a manager for URL or shop data and writes
 * that data into the caller's ShareInfo in place. On the UI thread, onPostExecute closes the
 * progress dialog and either shows a failure toast or dispatches the result. Dispatch goes through
 * shareLinkPlatFrom or one of the shareStoreLinkPlatform overloads to ShareContentUtils, the
 * clipboard, a WebViewActivity preview or QRCodeShareHelper. All flows share the one
 * mLoadShareUrlDialog field.
 */
package com.mivivio.app.unit.utils;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.compoment.QRCodeShareHelper;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.UrlInfo;
import com.mivivio.mark.model.manager.GoodsManager;
import com.mivivio.mark.model.manager.ShopManager;
import com.mivivio.mark.model.manager.WidgetManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShareLoadUrlUtils {

    private BaseActivity mActivity;
    /**
     * Package-visible and shared by every flow; showSahreUrlDialog replaces it with a new dialog,
     * while dismissShareUrlDialog leaves the reference in place.
     */
    ProgressDialog mLoadShareUrlDialog;

    public ShareLoadUrlUtils(BaseActivity reactContext) {
        mActivity = reactContext;
    }

    /**
     * Offline calls only show a toast; otherwise the fetch runs asynchronously and fills shareInfo
     * before dispatch.
     */
    public void shareLink(final ShareType shareType, final ShareInfo shareInfo) {
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            getDataInfoShareUrl(shareType, shareInfo);
        }
    }

    private void getDataInfoShareUrl(final ShareType shareType, final ShareInfo shareInfo) {
        new AsyncTask<Object, Object, Object>() {
            protected void onPreExecute() {
                showSahreUrlDialog();
            }

            protected Object doInBackground(Object[] param) {
                // Requires the caller to have set shareInfo.shopId and goodsId; a null result
                // skips the shop lookup and is reported as a failure.
                UrlInfo urlInfo = GoodsManager.getShareUrl(shareInfo.shopId, shareInfo.goodsId);
                if (urlInfo == null) {
                    return null;
                } else {
                    // A null shopDetail result is reported as a failed link, like a null
                    // UrlInfo.
                    ShopInfo shopInfo = ShopManager.shopDetail();
                    if (shopInfo == null) {
                        return null;
                    }
                    // The link and shop fields always take the fetched values, while shopUrl keeps
                    // any value the caller already set and takes the shop's URL only when empty.
                    shareInfo.shareUrl = urlInfo.url;
                    shareInfo.downUrl = urlInfo.downurl;
                    shareInfo.miniurl = urlInfo.miniurl;
                    shareInfo.shopLogo = shopInfo.shoppic;
                    shareInfo.shopDes = shopInfo.info;
                    shareInfo.shopName = shopInfo.name;
                    shareInfo.shopBgImage = shopInfo.background;
                    if (TextUtils.isEmpty(shareInfo.shopUrl)) {
                        shareInfo.shopUrl = shopInfo.shopurl;//备用
                    }
                }
                return shareInfo;
            }

            protected void onPostExecute(Object result) {
                dismissShareUrlDialog();
                // doInBackground returns either null or the passed ShareInfo, so null here means
                // one of the lookups returned nothing.
                if (result == null || !(result instanceof ShareInfo)) {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.share_utils_url_fail));
                } else {
                    shareLinkPlatFrom(shareType, (ShareInfo) result);
                }

            }
        }.execute(0);
    }

    private void showSahreUrlDialog() {
        mLoadShareUrlDialog = new ProgressDialog(mActivity);
        mLoadShareUrlDialog.setCancelable(true);
        mLoadShareUrlDialog.setCanceledOnTouchOutside(false);
        // Every flow in this class shows this same message string.
        mLoadShareUrlDialog.setMessage(mActivity.getString(R.string.share_utils_upload_success));
        mLoadShareUrlDialog.show();
    }

    private void dismissShareUrlDialog() {
        if (mLoadShareUrlDialog != null && mLoadShareUrlDialog.isShowing()) {
            mLoadShareUrlDialog.dismiss();
        }
    }

    /**
     * Public so callers holding a filled ShareInfo can dispatch without a fetch. COPY copies only
     * shareUrl, PREVIEW opens a web view, and QR and QR_GONE build a QR share; FACEBOOK, TWITTER
     * and MESSENGER reach default and do nothing.
     */
    public void shareLinkPlatFrom(ShareType shareType, ShareInfo shareInfo) {
        switch (shareType) {
            case WEIX:
                ShareContentUtils.ShareContentToWX(mActivity, shareInfo);
                break;
            case FRIEND:
                ShareContentUtils.ShareContentToTimeLine(mActivity, shareInfo);
                break;
            case SINA:
                ShareContentUtils.shareContentToWeibo(mActivity, shareInfo);
                break;
            case QQ:
                ShareContentUtils.shareContentToQQ(mActivity, shareInfo);
                break;
            case QZONE:
                ShareContentUtils.shareContentToQZone(mActivity, shareInfo);
                break;
            case COPY:
                copyLink(shareInfo.shareUrl);
                break;
            case PREVIEW:
                goToPreView(shareInfo);
                break;
            case QR:
                goToShareQr(shareInfo, false);
                break;
            // QR_GONE differs from QR only in passing true, which goToShareQr forwards as
            // hiddenPrice.
            case QR_GONE:
                goToShareQr(shareInfo, true);
                break;
            default:
                break;
        }
    }

    /**
     * A new helper is built on each call and does its own loading from the given ShareInfo.
     */
    private void goToShareQr(ShareInfo info, boolean hiddenPrice) {
        QRCodeShareHelper helper = new QRCodeShareHelper(mActivity,info);
        helper.loadingGoodsInfo(hiddenPrice);
    }

    private void goToPreView(ShareInfo info) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("dataUrl", info.shareUrl);
        // An empty webTitle is replaced with the preview string and written back into info, so
        // later uses of the same object see that title.
        if(TextUtils.isEmpty(info.webTitle)) {
            info.webTitle = mActivity.getResources().getString(R.string.goods_preview);
        }
        intent.putExtra("dataTitle", info.webTitle);
        mActivity.startActivity(intent);
    }

    private void copyLink(String shareUrl) {
        // The service is taken from the application context; if it is null, neither the copy nor
        // the toast happens.
        ClipboardManager mClipManager = (ClipboardManager) mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipManager != null) {
            mClipManager.getPrimaryClip();
            CharSequence charSequence;
            String str = shareUrl;
            charSequence = str;
            // Only shareUrl goes onto the clipboard, as plain text with the label "text".
            ClipData clipData = ClipData.newPlainText("text", charSequence);
            mClipManager.setPrimaryClip(clipData);
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.share_utils_link_copy));
        }
    }

    /**
     * No ShareInfo is needed here: the store link comes from shopDetail alone, and a shop whose
     * shopurl is null counts as a failure.
     */
    public void shareStoreLink(final ShareType shareType) {
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
            return;
        }

        new AsyncTask<Object, Object, Object>() {
            protected void onPreExecute() {
                showSahreUrlDialog();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                ShopInfo shopInfo = ShopManager.shopDetail();
                return shopInfo;
            }
            protected void onPostExecute(Object result) {
                dismissShareUrlDialog();
                // instanceof is already false for null, so only a non-null ShopInfo that carries a
                // shop URL is accepted.
                if (result instanceof ShopInfo && result != null && ((ShopInfo) result).shopurl != null) {
                    shareStoreLinkPlatform(shareType, (ShopInfo) result);
                } else {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.store_share_load_link_failed));
                }
            }
        }.execute(0);

    }

    private void shareStoreLinkPlatform(ShareType shareType, ShopInfo shopInfo) {
        // A fresh ShareInfo maps the shop's name to title, info to content, shoppic to imgUrl and
        // shopurl to shareUrl.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = shopInfo.name;
        shareInfo.content = shopInfo.info;
        shareInfo.imgUrl = shopInfo.shoppic;
        shareInfo.shareUrl = shopInfo.shopurl;
        switch (shareType) {
            case WEIX:
                ShareContentUtils.ShareContentToWX(mActivity, shareInfo);
                break;
            case FRIEND:
                ShareContentUtils.ShareContentToTimeLine(mActivity, shareInfo);
                break;
            case SINA:
                ShareContentUtils.shareContentToWeibo(mActivity, shareInfo);
                break;
            case QQ:
                ShareContentUtils.shareContentToQQ(mActivity, shareInfo);
                break;
            case QZONE:
                ShareContentUtils.shareContentToQZone(mActivity, shareInfo);
                break;
            // These three types are accepted and do nothing; COPY, PREVIEW, QR and QR_GONE match
            // no case and also do nothing.
            case FACEBOOK:
                break;
            case TWITTER:
                break;
            case MESSENGER:
                break;
        }
    }

    /**
     * filePath names an image already on disk; the connectivity check gates this flow even though
     * the background step only reads that file.
     */
    public void shareStoreQRCode(final ShareType shareType, final String filePath) {
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            new AsyncTask<Object,Object,Object>(){
                protected void onPreExecute() {
                    showSahreUrlDialog();
                }
                @Override
                protected Object doInBackground(Object[] objects) {
                    Bitmap bitmap = null;
                    InputStream in = null;
                    try {
                        in = new FileInputStream(filePath);
                        // If the file is missing, the exception is printed and bitmap stays null;
                        // decodeStream also returns null for data it cannot decode.
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally on both paths, and any failure to close
                        // is ignored.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Object o) {
                    dismissShareUrlDialog();
                    // No failure toast is shown on this path: the bitmap goes to dispatch together
                    // with the path, whether it is null or not.
                    shareStoreLinkPlatform(shareType, (Bitmap) o,filePath);
                }
            }.execute(0);
        }
    }

    /**
     * WEIX passes true and FRIEND passes false to shareQRCodeToWeChat, which receives only the
     * bitmap; SINA, QQ and QZONE receive only the file path. Every other type does nothing.
     */
    public void shareStoreLinkPlatform(ShareType shareType, Bitmap bitmap,String filePath) {
        switch (shareType) {
            case WEIX:
                ShareContentUtils.shareQRCodeToWeChat(bitmap, true);
                break;
            case FRIEND:
                ShareContentUtils.shareQRCodeToWeChat(bitmap, false);
                break;
            case SINA:
                ShareContentUtils.shareQRCodeToSina(mActivity, filePath);
                break;
            case QQ:
                ShareContentUtils.shareQRCodeToTencent(mActivity, filePath);
                break;
            case QZONE:
                ShareContentUtils.shareQRCodeToTencentQZone(mActivity, filePath);
                break;
        }
    }

    public void shareCouponLink(final ShareType shareType, final ShareInfo shareInfo) {
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            getShareCouponUrl(shareType, shareInfo);
        }
    }

    private void getShareCouponUrl(final ShareType shareType, final ShareInfo shareInfo) {
        new AsyncTask<Object, Object, Object>() {
            protected void onPreExecute() {
                showSahreUrlDialog();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // Both calls run in sequence on the background thread. shareUrl is assigned
                // whatever the link call returns, and content keeps its earlier value when
                // shopDetail returns null.
                String shareUrl = WidgetManager.widgetCouponShareLink(shareInfo.shopId, shareInfo.couponId);
                ShopInfo shopInfo = ShopManager.shopDetail();
                shareInfo.shareUrl = shareUrl;
                if (shopInfo != null) {
                    shareInfo.content = shopInfo.name;
                }
                return shareInfo;
            }

            protected void onPostExecute(Object result) {
                dismissShareUrlDialog();
                if (result == null || !(result instanceof ShareInfo)) {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.share_utils_url_fail));
                } else {
                    shareLinkPlatFrom(shareType, (ShareInfo) result);
                }
            }
        }.execute(0);
    }

    public void shareShowTimeLink(final ShareType shareType, final ShareInfo shareInfo) {
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            getShareShowTimeUrl(shareType, shareInfo);
        }
    }

    private void getShareShowTimeUrl(final ShareType shareType, final ShareInfo shareInfo) {
        new AsyncTask<Object, Object, Object>() {
            protected void onPreExecute() {
                showSahreUrlDialog();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // A null UrlInfo makes the task return null, as in the goods flow.
                UrlInfo shareUrl = WidgetManager.showTimeUrl(shareInfo.show_id);
                if (shareUrl == null) {
                    return null;
                }
                // Only shareUrl and miniurl are set here; the caller supplies the rest of
                // shareInfo, including show_id.
                shareInfo.shareUrl = shareUrl.url;
                shareInfo.miniurl = shareUrl.miniurl;
                return shareInfo;
            }

            protected void onPostExecute(Object result) {
                dismissShareUrlDialog();
                if (result == null || !(result instanceof ShareInfo)) {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.share_utils_url_fail));
                } else {
                    shareLinkPlatFrom(shareType, (ShareInfo) result);
                }
            }
        }.execute(0);
    }


    public void shareDiscountLink(final ShareType shareType, final ShareInfo shareInfo) {
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            getShareDiscountUrl(shareType, shareInfo);
        }
    }

    private void getShareDiscountUrl(final ShareType shareType, final ShareInfo shareInfo) {
        new AsyncTask<Object, Object, Object>() {
            protected void onPreExecute() {
                showSahreUrlDialog();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // The discount is identified by shopId, discount_id and tier_id, all taken from
                // the caller's ShareInfo.
                UrlInfo discountUrl = WidgetManager.discountUrl(shareInfo.shopId, shareInfo.discount_id, shareInfo.tier_id);
                if (discountUrl == null) {
                    return null;
                }
                shareInfo.shareUrl = discountUrl.url;
                shareInfo.miniurl = discountUrl.miniurl;
                return shareInfo;
            }

            protected void onPostExecute(Object result) {
                dismissShareUrlDialog();
                if (result == null || !(result instanceof ShareInfo)) {
                    ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.share_utils_url_fail));
                } else {
                    shareLinkPlatFrom(shareType, (ShareInfo) result);
                }
            }
        }.execute(0);
    }


    /**
     * This type is separate from ShareLoadPicUtils.ShareType: it has QR_GONE and lacks OPENWEIX,
     * so values of one cannot be passed to the other class.
     */
    public enum ShareType {
        FRIEND, WEIX, SINA, QQ, QZONE, COPY,PREVIEW,QR,QR_GONE,FACEBOOK,TWITTER,MESSENGER;
    }

}
