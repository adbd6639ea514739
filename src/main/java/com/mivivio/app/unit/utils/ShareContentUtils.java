/*
 * Sends ShareInfo content or images to WeChat (chat, timeline or mini program), QQ, QZone and
 * Weibo. WeChat and QQ calls go through the static mWXAPI and mTencent handles, taken from
 * BaseApplication when the class loads. Every QQ result is reported through the shared
 * QQShareListener toasts. Web page and QQ content shares first load the share image with an async
 * task and build the request in its success callback; for WeChat they fall back to a bundled logo
 * thumbnail when no bitmap arrives. Weibo shares only start WBShareActivity with a type code and
 * payload extras.
 */
package com.mivivio.app.unit.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.compoment.AsyncTaskShareBitmapLoad;
import com.mivivio.app.unit.compoment.AsyncTaskShareImageLoad;
import com.mivivio.app.unit.wbapi.WBShareActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.ShareInfo;
import com.lzy.imagepicker.compresshelper.BitmapUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareContentUtils {


    /**
     * Edge length in pixels passed to BitmapUtil.resizeImage for WeChat thumbnails.
     */
    private static final int THUMB_SIZE = 100;
    /**
     * Both handles are read once during static initialization, so BaseApplication must have
     * created them before this class is first used. mTencent may be null and every QQ call checks
     * for that, while mWXAPI is used without a check.
     */
    public static final IWXAPI mWXAPI = BaseApplication.getWXapi();
    private static final Tencent mTencent = BaseApplication.getTencentAPI();
    /**
     * Minimum value of getWXAppSupportAPI needed for timeline sharing; ShareContentToTimeLine
     * compares against it.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;


    /**
     * Shared by every QQ and QZone call here. It only shows a short toast for cancel, success or
     * error, using the application context from CommUtils so that it does not depend on the
     * sharing activity.
     */
    public static IUiListener QQShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(CommUtils.getContext(),R.string.share_utils_cancel,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(CommUtils.getContext(),R.string.share_utils_success,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(CommUtils.getContext(),R.string.share_utils_error,Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shares the web page to the WeChat timeline only when WeChat is installed and reports an API
     * level of at least TIMELINE_SUPPORTED_VERSION; otherwise it shows a toast and sends nothing.
     */
    public static void ShareContentToTimeLine(final BaseActivity context, final ShareInfo shareInfo) {


        if (!mWXAPI.isWXAppInstalled()) {

            Toast.makeText(context, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        int wxSupportedAPI = mWXAPI.getWXAppSupportAPI();


        if (wxSupportedAPI < TIMELINE_SUPPORTED_VERSION) {
            Toast.makeText(context,R.string.timeline_not_supported,Toast.LENGTH_SHORT).show();
        } else {

            shareContentToWX(context, shareInfo, SendMessageToWX.Req.WXSceneTimeline);

        }


    }

    /**
     * Shares to a WeChat chat. When the app's main action is the shop action and miniurl is
     * non-empty, the content goes as a mini program card; otherwise it goes as a web page. Both
     * use the session scene.
     */
    public static void ShareContentToWX(final BaseActivity context, final ShareInfo shareInfo) {


        if (!mWXAPI.isWXAppInstalled()) {

            Toast.makeText(context, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
            return;
        }

        if (BaseApplication.getMainAction().equals("android.intent.action.shop.MAIN") && !TextUtils.isEmpty(shareInfo.miniurl)) {
            shareContentToXiaoChengXu(context, shareInfo);
        } else {
            shareContentToWX(context, shareInfo, SendMessageToWX.Req.WXSceneSession);
        }


    }

    /**
     * QQ 分享
     *
     * @param shareInfo
     */
    public static void shareContentToQQ(final Activity activity, final ShareInfo shareInfo) {


        // Nothing is shared unless the load callback fires. It hands back a local image path,
        // which becomes the default-type QQ share's local image, alongside the title, summary and
        // target URL.
        AsyncTaskShareImageLoad shareImageLoad = new AsyncTaskShareImageLoad(activity);
        shareImageLoad.execute(shareInfo.imgUrl);
        shareImageLoad.setLoadImageListener(new AsyncTaskShareImageLoad.LoadImageListener() {
            @Override
            public void loadImgSuccess(String imgPath) {

                Bundle params = new Bundle();
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                params.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.content);
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath);
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.shareUrl);
                if (mTencent != null) {
                    mTencent.shareToQQ(activity, params, QQShareListener);
                }

            }
        });

    }


    /**
     * 分享到QQ空间
     *
     * @param activity
     * @param shareInfo
     */
    public static void shareContentToQZone(final Activity activity, final ShareInfo shareInfo) {


        // Same flow as shareContentToQQ, but as an image-and-text QZone share whose image goes in
        // a one-element list holding the loaded local path.
        AsyncTaskShareImageLoad shareImageLoad = new AsyncTaskShareImageLoad(activity);
        shareImageLoad.execute(shareInfo.imgUrl);
        shareImageLoad.setLoadImageListener(new AsyncTaskShareImageLoad.LoadImageListener() {
            @Override
            public void loadImgSuccess(String imgPath) {
                final Bundle params = new Bundle();
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                params.putString(QzoneShare.SHARE_TO_QQ_TITLE, shareInfo.title);
                params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareInfo.shareUrl);
                params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareInfo.content);
                final ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(imgPath);
                params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
                if (mTencent != null) {
                    mTencent.shareToQzone(activity, params, QQShareListener);
                }
            }
        });
    }


    /**
     * 分享内容到小程序
     *
     * @param activity
     * @param shareInfo
     */
    private static void shareContentToXiaoChengXu(final BaseActivity activity, final ShareInfo shareInfo) {
        // Loads the share image as a bitmap and, in the callback, sends a mini program card to a
        // WeChat chat, always using the session scene regardless of caller.
        AsyncTaskShareBitmapLoad shareImageLoad = new AsyncTaskShareBitmapLoad(activity);
        shareImageLoad.execute(shareInfo.imgUrl);
        shareImageLoad.setLoadImageListener(new AsyncTaskShareBitmapLoad.LoadImageListener() {
            @Override
            public void loadImgSuccess(Bitmap shareBitmap) {
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

                miniProgramObj.webpageUrl = shareInfo.shareUrl; // 兼容低版本的网页链接
                miniProgramObj.userName = "gh_xxxxxxxxxxxx";     // 小程序原始id
                miniProgramObj.path = shareInfo.miniurl;            //小程序页面路径
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = shareInfo.title;                    // 小程序消息title
                msg.description = "小程序消息Desc";               // 小程序消息desc
                // As in the web page path, a null bitmap falls back to the bundled logo, and the
                // thumbnail goes through the same size-limited conversion.
                byte[] bitmapByte;
                if (shareBitmap == null) {
                    Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_sale);
                    bitmapByte = BitmapUtil.bmpToByteArray(BitmapUtil.resizeImage(thumb, THUMB_SIZE), true, 100);
                } else {
                    bitmapByte = BitmapUtil.bmpToByteArray(shareBitmap, false, 100);
                }
                msg.thumbData = bitmapByte; // 小程序消息缩略图的内容

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                mWXAPI.sendReq(req);
            }
        });


    }


    /**
     * 分享网页到微信
     */

    private static void shareContentToWX(final BaseActivity activity, final ShareInfo shareInfo, final int scene) {


        // Loads the share image as a bitmap, then sends a web page message in the caller's scene:
        // WXSceneSession from ShareContentToWX or WXSceneTimeline from ShareContentToTimeLine.
        AsyncTaskShareBitmapLoad shareImageLoad = new AsyncTaskShareBitmapLoad(activity);
        shareImageLoad.execute(shareInfo.imgUrl);
        shareImageLoad.setLoadImageListener(new AsyncTaskShareBitmapLoad.LoadImageListener() {
            @Override
            public void loadImgSuccess(Bitmap shareBitmap) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareInfo.shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareInfo.title;
                msg.description = shareInfo.content;

                // With no bitmap, the bundled logo is decoded and resized to THUMB_SIZE before
                // conversion. A loaded bitmap is converted without resizing.
                if (shareBitmap == null) {
                    Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_sale);
                    msg.thumbData = BitmapUtil.bmpToByteArray(BitmapUtil.resizeImage(thumb, THUMB_SIZE), true, 100);
                } else {
                    msg.thumbData = BitmapUtil.bmpToByteArray(shareBitmap, false,100);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                mWXAPI.sendReq(req);

            }
        });


    }


    /**
     * 分享图片到微信
     *
     * @param activity
     * @param imagePath 图片的路径
     * @param qrBitmap  缩略图的位图
     */
    public static void sharePictureToWX(final Activity activity, boolean isFriend, String imagePath, Bitmap qrBitmap) {
        // The image object refers to the file at imagePath; qrBitmap only supplies the thumbnail.
        WXImageObject imgObj = null;
        try {
            imgObj = new WXImageObject();

            imgObj.imagePath = imagePath;

        } catch (Exception e) {
            e.printStackTrace();
        }

        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = imgObj;

        Bitmap bitmap1=null;
        try {
            // If resizing or setting the thumbnail throws, the method returns without sending
            // anything or showing a message.
            bitmap1 = BitmapUtil.resizeImage(qrBitmap, THUMB_SIZE);
            msg.setThumbImage(bitmap1);
        }catch (Exception e){
            return;
        }

        msg.title = "from";

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("img");

        req.message = msg;

        // isFriend true targets the timeline and false a chat, which is the opposite sense of the
        // isWeChat flag in shareQRCodeToWeChat.
        if (!isFriend) {

            req.scene = SendMessageToWX.Req.WXSceneSession;

        } else {

            req.scene = SendMessageToWX.Req.WXSceneTimeline;

        }

        // A false result from sendReq is reported here with an error toast; the other WeChat
        // senders in this class ignore the result.
        if (!mWXAPI.sendReq(req)) {
            Toast.makeText(activity, R.string.share_utils_error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Appends the current milliseconds to the type. For example, "img" at time 12345 gives
     * "img12345", and a null type gives just "12345".
     */
    private static String buildTransaction(final String type) {

        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 微博分享
     *
     * @param shareInfo
     */
    public static void shareContentToWeibo(final Activity activity, final ShareInfo shareInfo) {

        // Weibo sharing is handed to WBShareActivity. Type 1 carries the whole ShareInfo, while
        // shareQRCodeToSina uses type 3 with a file path.
        Intent i = new Intent(activity, WBShareActivity.class);
        i.putExtra("key_share_type", 1);
        i.putExtra("key_share_info", shareInfo);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

    }


    //分享二维码
    public static void shareQRCodeToWeChat(final Bitmap bp, final boolean isWeChat) {

        // The full bitmap becomes the image payload, and a 120 by 120 scaled copy is made before
        // bp is recycled, so the caller must not use bp after this call.
        WXImageObject wxImageObject = new WXImageObject(bp);

        WXMediaMessage msg = new WXMediaMessage();

        msg.mediaObject = wxImageObject;

        Bitmap mBp = Bitmap.createScaledBitmap(bp, 120, 120, true);

        bp.recycle();

        msg.title = "qrCode";

        // needRecycle true frees the scaled copy once its PNG bytes have been written.
        msg.thumbData = bmpToByteArray(mBp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("img");
        req.message = msg;

        if (isWeChat) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {

            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        mWXAPI.sendReq(req);


    }

    /**
     * Encodes bmp as PNG, where the quality value is ignored because PNG is lossless, and recycles
     * it afterwards if asked. The bytes are copied out before the stream is closed, and a close
     * failure is only logged.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();


        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (needRecycle) {
            bmp.recycle();
        }



        byte[] result = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 分享图片到qq
     *
     * @param activity
     * @param imgUrl
     */
    public static void shareQRCodeToTencent(final Activity activity, final String imgUrl) {


        // Image-only QQ share: imgUrl is used as a local image path, with no title, summary or
        // target URL.
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgUrl);
        if (mTencent != null) {
            mTencent.shareToQQ(activity, params, QQShareListener);
        }


    }


    /**
     * 分享二维码到qq 空间
     *
     * @param activity
     * @param imgUrls
     */
    public static void shareQRCodeToTencentQZone(final Activity activity, final String imgUrls) {

        final Bundle params = new Bundle();
        // Uses publishToQzone rather than shareToQzone, with the single image passed as a
        // one-element list.
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, 3);


        final ArrayList<String> imgurls = new ArrayList<>();
        imgurls.add(imgUrls);

        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imgurls);
        if (mTencent != null) {
            mTencent.publishToQzone(activity, params, QQShareListener);
        }


    }

    /**
     * 分享二维码到微博
     *
     * @param activity
     * @param filePath
     */
    public static void shareQRCodeToSina(final Activity activity, final String filePath) {

        // Same launch as shareContentToWeibo, but with type 3 and only a filePath extra.
        Intent i = new Intent(activity, WBShareActivity.class);
        i.putExtra("key_share_type", 3);
        i.putExtra("filePath", filePath);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

    }




}
