/*
 * Captures a View as a bitmap and either saves it to storage or hands the saved file to a share
 * target. shareQrPic checks connectivity. An AsyncTask then shows a progress dialog and allocates
 * an RGB_565 bitmap sized to the view's measured width and height on a background thread. Its
 * onPostExecute draws the view into that bitmap on the UI thread, and AsyncTaskUtils then writes
 * the JPEG off the UI thread. The save step posts back to the UI thread to close the dialog and
 * act on the ShareType, where null means save only.
 */
package com.mivivio.app.unit.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.common.utils.ToastUtil;

import java.io.File;

public class ShareLoadPicUtils {

    private Activity mActivity;
    /**
     * Created by showLoadPicBitmapDialog and set to null only when it is dismissed while showing;
     * a new call replaces the reference.
     */
    private ProgressDialog mTaskDialog;

    private void showLoadPicBitmapDialog() {
        mTaskDialog = new ProgressDialog(mActivity);
        mTaskDialog.setCancelable(true);
        mTaskDialog.setCanceledOnTouchOutside(false);
        mTaskDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        mTaskDialog.show();
    }

    private void dismissLoadPicBitmapDialog() {
        if (mTaskDialog != null && mTaskDialog.isShowing()) {
            mTaskDialog.dismiss();
            mTaskDialog = null;
        }
    }

    public ShareLoadPicUtils(Activity reactContext) {
        mActivity = reactContext;

    }

    /**
     * Offline calls only show a toast, and no dialog or bitmap is made; otherwise the capture runs
     * asynchronously and this method returns at once.
     */
    public void shareQrPic(final ShareType shareType, final View view) {
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            getDataInfoSharePic(shareType, view);
        }
    }

    private void getDataInfoSharePic(final ShareType shareType, final View view) {
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                showLoadPicBitmapDialog();
            }

            @Override
            protected Object doInBackground(Object... params) {
                // Only the empty bitmap is allocated here; drawing the view into it happens in
                // onPostExecute, which runs on the UI thread.
                Bitmap localBitmap = null;
                if (view != null) {
                    int width = CommUtils.getMeasureWidth(view);
                    int height = CommUtils.getMeasureHeight(view);
                    // A measured size of 0 in either dimension leaves the result null, which
                    // onPostExecute treats as nothing to save.
                    if (width > 0 && height > 0) {
                        // RGB_565 uses two bytes per pixel and has no alpha channel, so a 300 by
                        // 400 view takes 240,000 bytes.
                        localBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    }
                }
                return localBitmap;
            }

            @Override
            protected void onPostExecute(final Object o) {
                // No bitmap when the view is missing or has no size
                if (o == null) {
                    dismissLoadPicBitmapDialog();
                    return;
                }
                Canvas localCanvas = new Canvas((Bitmap) o);
                view.draw(localCanvas);
                // The file write is moved off the UI thread, and the dialog stays up until
                // saveBitmap posts back.
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap((Bitmap) o, shareType);
                    }
                });
            }
        }.execute(0);
    }

    private void saveBitmap(final Bitmap bitmap, final ShareType shareType) {
        // When hasSDCard is false nothing is written and no UI callback is posted.
        if (CommUtils.hasSDCard()) {
            String dirString = Const.fileDirectory;
            // A null shareType, the plain save case, uses fileSaveDirectory; every non-null type
            // uses fileDirectory.
            if (shareType == null) {
                dirString = Const.fileSaveDirectory;
            }
            File dirFile = new File(dirString);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The name is the directory string joined directly to the current millisecond count,
            // so a directory "d/" at 12345 ms gives "d/12345.jpg"; the directory string must
            // supply its own trailing separator.
            File file = FileUtils.saveBitmapToFile(bitmap, dirString + System.currentTimeMillis() + ".jpg");
            final String path = file.getAbsolutePath();
            // Toasts, the dialog and the share calls all touch the UI, so they run back on the
            // main thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadPicBitmapDialog();
                    if (shareType == null) {
                        ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.saved_path, path));
                        fileScan(path);
                    } else if (shareType == ShareType.OPENWEIX) {
                        Toast.makeText(mActivity, "右上角打开相册,并选择二维码识别", Toast.LENGTH_LONG).show();
                        fileScan(path);
                    } else {
                        shareQrPicPlatFrom(shareType, bitmap, path);
                    }
                }
            });
        }
    }

    private void fileScan(String path) {
        // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI asks the media scanner to
        // index the saved image, so gallery apps can list it.
        Uri data = Uri.parse("file://" + path);
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    private void shareQrPicPlatFrom(ShareType shareType, Bitmap bitmap, String path) {
        // WEIX passes false and FRIEND passes true to sharePictureToWX, and both also hand over
        // the bitmap; the other targets get only the file path. COPY, PREVIEW, QR, FACEBOOK,
        // TWITTER and MESSENGER fall to default and do nothing.
        switch (shareType) {
            case WEIX:
                ShareContentUtils.sharePictureToWX(mActivity, false, path, bitmap);
                break;
            case FRIEND:
                ShareContentUtils.sharePictureToWX(mActivity, true, path, bitmap);
                break;
            case SINA:
                ShareContentUtils.shareQRCodeToSina(mActivity, path);
                break;
            case QQ:
                ShareContentUtils.shareQRCodeToTencent(mActivity, path);
                break;
            case QZONE:
                ShareContentUtils.shareQRCodeToTencentQZone(mActivity, path);
                break;
            default:
                break;
        }
    }

    /**
     * This type is separate from ShareLoadUrlUtils.ShareType; passing null instead of a constant
     * selects save-only.
     */
    public enum ShareType {
        FRIEND, WEIX, SINA, QQ, QZONE, COPY, OPENWEIX,PREVIEW,QR,FACEBOOK,TWITTER,MESSENGER;
    }

}
