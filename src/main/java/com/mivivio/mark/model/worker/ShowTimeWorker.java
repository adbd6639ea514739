/*
 * Handles pictures for ShowTimeInfo uploads and, through a method that takes a GoodsInfo, turns
 * stored object references back into presigned links. processImage uploads each local image-list
 * entry, compressing big files into the image cache first, and rewrites the entry with the
 * returned link. processOssImage only reads links and uploads nothing. Both change the entries of
 * the object passed in rather than returning new data.
 */
package com.mivivio.mark.model.worker;

import com.mivivio.mark.common.file.ImageProcessor;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.ShowTimeInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.ResourceManager;

import java.io.File;
import java.util.ArrayList;

public class ShowTimeWorker {


    /**
     * Returns false at the first failed upload, leaving entries before it already converted; a
     * null or empty list returns true.
     */
    public static boolean processImage(UserInfo user, ShowTimeInfo showTimeInfo) {
        ArrayList<FileInfo> imageList = showTimeInfo.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            for (FileInfo fileInfo : imageList) {

                if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                    if (ImageProcessor.isBigFileImg(fileInfo.getPathFilename())) {
                        File cache_img = new File(ResourceManager.getInstance().IMAGE_CACHE_PATH, fileInfo.filename);
                        // Each pass recompresses the source at quality 90, 80 ... 10 into one
                        // cache file and stops once it is small enough; otherwise the quality-10
                        // result is uploaded.
                        for (int c = 1; c < 10; c++) {
                            int quality = 100 - c * 10;
                            ImageProcessor.compressImgToFile(new File(fileInfo.getPathFilename()), cache_img, quality);
                            if (!ImageProcessor.isBigFileImg(cache_img.getAbsolutePath())) {
                                break;
                            }
                        }
                        fileInfo.setFile(cache_img.getAbsolutePath());
                    }
                    String result = OssWorker.uploadFile(user, fileInfo);

                    if (result == null) {
                        return false;
                    }
                    fileInfo.setFile(result);
                }
            }
            // 确保图片地址是格式化好的云端链接
            showTimeInfo.setImageList(imageList);
        }
        return true;
    }

    /**
     * Takes a GoodsInfo, not a ShowTimeInfo. A null detail list throws at isEmpty, while a null
     * image list is skipped.
     */
    public static void processOssImage(UserInfo user, GoodsInfo goodsInfo) {
        if (goodsInfo != null) {
            ArrayList<FileInfo> imageList = goodsInfo.getImageList();

            if (imageList != null && !imageList.isEmpty()) {
                for (FileInfo fileInfo : imageList) {
                    if (fileInfo.isOssFile()) {
                        fileInfo.setFile(OssWorker.getObjectUrl(user, fileInfo));
                    }
                }
                // 确保图片地址是格式化好的云端链接
                goodsInfo.setImageList(imageList);
            }

            if (!goodsInfo.getDetailList().isEmpty()) {
                ArrayList<GoodsInfo.goodsDetail> detailArrayList = goodsInfo.getDetailList();

                for (GoodsInfo.goodsDetail detail : detailArrayList) {
                    if (detail.type.equals("img")) {
                        FileInfo imgFile = new FileInfo(detail.value);
                        if (imgFile.isOssFile()) {
                            detail.value = OssWorker.getObjectUrl(user, imgFile);
                        }
                    }
                }
                goodsInfo.setDetailList(detailArrayList);
            }

        }
    }
}
