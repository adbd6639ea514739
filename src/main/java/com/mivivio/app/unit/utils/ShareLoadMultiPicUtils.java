/*
 * Builds a multi-image WeChat timeline share. Two on-screen views are rendered to bitmaps and
 * saved as JPEG files, then sent with the ShareInfo image list straight to WeChat's timeline share
 * screen. The threads change in a fixed order: bitmaps are allocated in an AsyncTask background
 * step and drawn on the main thread. They are then saved on an AsyncTaskUtils worker, and the
 * share is started back on the UI thread. A loading dialog appears at the start and is dismissed
 * when drawing is skipped, when WeChat is missing, or once the image list loads.
 */
package com.mivivio.app.unit.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.compoment.AsyncTaskShareMultipleImageLoad;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.ShareInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * description： 分享多图
 */

public class ShareLoadMultiPicUtils {
    /**
     * Both are set once in the constructor. The activity supplies the loading dialog and UI
     * thread, and shareInfo.imageList supplies the extra images.
     */
    private BaseActivity mActivity;
    private ShareInfo shareInfo;

    public ShareLoadMultiPicUtils(BaseActivity activity, ShareInfo shareInfo) {
        this.mActivity = activity;
        this.shareInfo = shareInfo;
    }

    //分享二维码图片+背景图和图文框封装
    public void shareQrPic(View view, View fl_QR_bg) {
        // With no network nothing starts and no dialog is shown, only a toast.
        if (!CommUtils.hasInternet()) {
            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.not_intent_net));
        } else {
            getDataInfoSharePic(view, fl_QR_bg);
        }


    }

    private void getDataInfoSharePic(final View view, final View fl_QR_bg) {
        new AsyncTask<Object, Object, Object[]>() {
            @Override
            protected void onPreExecute() {
                mActivity.showLoadDialog(R.string.loading);
            }

            @Override
            protected Object[] doInBackground(Object... params) {
                Bitmap picBitmap = null;
                Bitmap picBitmapBg = null;
                if (view != null) {
                    int width = CommUtils.getMeasureWidth(view);
                    int height = CommUtils.getMeasureHeight(view);
                    // A view that has not been measured gives a zero size and no bitmap. RGB_565
                    // uses two bytes per pixel, so a 1080 by 1920 view needs about 4 MB.
                    if (width > 0 && height > 0) {
                        picBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    }
                }
                if (fl_QR_bg != null) {
                    int width = CommUtils.getMeasureWidth(fl_QR_bg);
                    int height = CommUtils.getMeasureHeight(fl_QR_bg);
                    if (width > 0 && height > 0) {
                        picBitmapBg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    }
                }
                Object[] o = {picBitmap, picBitmapBg};
                return o;
            }

            @Override
            protected void onPostExecute(final Object[] o) {
                // If either view is missing or has no measured size, nothing is shared. Drawing
                // happens here because views may only be drawn on the main thread.
                if (o[0] == null || o[1] == null) {
                    mActivity.dismissLoadDialog();
                    return;
                }
                Canvas canvas = new Canvas((Bitmap) o[0]);
                Canvas canvas2 = new Canvas((Bitmap) o[1]);
                view.draw(canvas);
                fl_QR_bg.draw(canvas2);

                // Saving both files is disk work, so it runs on a worker. The share step is then
                // posted back to the UI thread because it touches the dialog and shows toasts.
                AsyncTaskUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String path = saveBitmap((Bitmap) o[0]);
                        final String pathBg = saveBitmap((Bitmap) o[1]);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareMultiPicToFriend(mActivity, path, pathBg);
                            }
                        });
                    }
                });


            }
        }.execute(0);
    }

    private String saveBitmap(Bitmap bitmap) {
        if (!CommUtils.hasSDCard()) {
            return "";
        }
        String dir = Const.fileDirectory;
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = FileUtils.saveBitmapToFile(bitmap, dir + System.currentTimeMillis() + ".jpg");
        return "file://" + file.getAbsolutePath();
    }

    /**
     * 多张图片分享到朋友圈
     *
     * @param mActivity
     * @param path
     * @param pathBg
     */
    private void shareMultiPicToFriend(final BaseActivity mActivity, final String path, final String pathBg) {
        // The loading dialog shown in onPreExecute is dismissed before returning if WeChat is not
        // installed.
        if (!BaseApplication.getWXapi().isWXAppInstalled()) {
            mActivity.dismissLoadDialog();
            Toast.makeText(mActivity, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
            return;
        }
        // The extra images are loaded from shareInfo.imageList by an async task, which hands back
        // local file paths.
        AsyncTaskShareMultipleImageLoad shareImageLoad = new AsyncTaskShareMultipleImageLoad(mActivity);
        shareImageLoad.execute(shareInfo.imageList);
        shareImageLoad.setLoadImageListener(new AsyncTaskShareMultipleImageLoad.LoadImageListener() {

            @Override
            public void loadImgSuccess(ArrayList<String> filePaths) {
                mActivity.dismissLoadDialog();



                Intent intent = new Intent();
                // The explicit component sends the images straight to WeChat's timeline share
                // screen instead of showing a chooser.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");


                ArrayList<Uri> imageUris = new ArrayList<Uri>();

                // The URIs go in this order: the first view's image, then filePaths from index 1
                // on, then the background image; index 0 is skipped. With three loaded paths the
                // intent carries four URIs: path, filePaths[1], filePaths[2] and pathBg.
                imageUris.add(Uri.parse(path));
                for (int i = 0; i < filePaths.size(); i++) {
                    if (i == 0) {
                        continue;
                    }
                    try {
                        String f = filePaths.get(i);
                        imageUris.add(Uri.parse(f));
                    } catch (Exception e) {

                    }
                }

                imageUris.add(Uri.parse(pathBg));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                mActivity.startActivity(intent);
            }
        });


    }
}
