/*
 * Downloads a remote image through Glide and then either saves it as a JPEG under
 * Const.fileDirectory and returns the absolute path, or returns the decoded bitmap itself. Each
 * method first creates that directory if it is missing. Each returns null for an empty URL or for
 * any exception. Each blocks on Glide's get(), so callers must run off the main thread.
 */
package com.mivivio.app.unit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.FileUtils;

import java.io.File;

/**
 * description：存储文件工具类
 */

public class SDFileHelper {


    /**
     * 获取网络图片地址
     *
     * @param context
     * @param shareImageUrl
     * @return
     */
    public static String getImagePaths(final Context context, String shareImageUrl) {
        File f = new File(Const.fileDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
        String finalVideoPath = null;
        try {
            if (!TextUtils.isEmpty(shareImageUrl)) {
                // SIZE_ORIGINAL keeps the source dimensions, unlike the fixed 200 and 180 pixel
                // targets of the other two methods. The file name is the current time in
                // milliseconds, for example 12345.jpg.
                Bitmap bitmap = Glide.with(context).load(shareImageUrl).asBitmap().centerCrop().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                File file = FileUtils.saveBitmapToFile(bitmap, Const.fileDirectory + System.currentTimeMillis() + ".jpg");
                finalVideoPath = file.getAbsolutePath();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalVideoPath;
    }
    /**
     *
     * 获取网络图片地址
     * @param context
     * @param shareImageUrl
     * @return
     */
    public static String getImagePath(final Context context, String shareImageUrl) {
        File f = new File(Const.fileDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
        String finalVideoPath = null;
        try {
            if (!TextUtils.isEmpty(shareImageUrl)) {
                // Same as getImagePaths, except that the image is center-cropped to 200 by 200
                // pixels before saving.
                Bitmap bitmap = Glide.with(context).load(shareImageUrl).asBitmap().centerCrop().into(200, 200).get();
                File file = FileUtils.saveBitmapToFile(bitmap, Const.fileDirectory + System.currentTimeMillis() + ".jpg");
                finalVideoPath = file.getAbsolutePath();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalVideoPath;
    }

    /**
     * 获取网路图片的bitmap
     *
     * @param context
     * @param shareImageUrl
     * @return
     */
    public static Bitmap getImageBitmap(final Context context, final String shareImageUrl) {
        Bitmap bitmap = null;
        // The directory is created even though this method saves nothing; it only returns the 180
        // by 180 center-cropped bitmap.
        File f = new File(Const.fileDirectory);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            if (!TextUtils.isEmpty(shareImageUrl)) {
                bitmap = Glide.with(context).load(shareImageUrl).asBitmap().centerCrop().into(180, 180).get();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

}
