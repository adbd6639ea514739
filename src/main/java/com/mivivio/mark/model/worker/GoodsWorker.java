/*
 * Moves a goods record's pictures between local files and stored objects. processImage walks the
 * image list first and then the "img" detail entries. Each local picture found on disk is shrunk
 * when ImageProcessor calls it big, uploaded through OssWorker, and replaced in place by the
 * returned link. processOssImage goes the other way for display, swapping each stored reference
 * for a presigned link from OssWorker.getObjectUrl. Both change the GoodsInfo passed in and its
 * entries rather than returning new data.
 */
package com.mivivio.mark.model.worker;

import com.mivivio.mark.common.file.ImageProcessor;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.ResourceManager;

import java.io.File;
import java.util.ArrayList;

public class GoodsWorker {

    /**
     * Returns false at the first upload that yields null and true otherwise. Entries handled
     * before a failure keep their new links, so the record can be left half converted.
     */
    public static boolean processImage(UserInfo user, GoodsInfo goodsInfo) {
        // 确保图片不会太大，过大的图片先压缩再上传
        ArrayList<FileInfo> imageList = goodsInfo.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            for (FileInfo fileInfo : imageList) {
                if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                    if (ImageProcessor.isBigFileImg(fileInfo.getPathFilename())) {
                        // The compressed copy goes into the image cache under the source's own
                        // filename.
                        File cache_img = new File(ResourceManager.getInstance().IMAGE_CACHE_PATH, fileInfo.filename);
                        // Each pass recompresses the untouched source at quality 90, 80 ... 10 and
                        // stops at the first output that is no longer big. After the quality-10
                        // pass, that output is used even if it is still big.
                        for (int c = 1; c < 10; c++) {
                            int quality = 100 - c * 10;
                            ImageProcessor.compressImgToFile(new File(fileInfo.getPathFilename()), cache_img, quality);
                            if (!ImageProcessor.isBigFileImg(cache_img.getAbsolutePath())) {
                                break;
                            }
                        }
                        // The entry now points at the cached copy, which is what gets uploaded.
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
            goodsInfo.setImageList(imageList);
        }
        // 确保详情内的图片不太大，过大的图片先压缩再上传
        ArrayList<GoodsInfo.goodsDetail> goodsDetails = goodsInfo.getDetailList();
        if (goodsDetails != null) {
            for (GoodsInfo.goodsDetail favorite : goodsDetails) {
                // Each detail needs a non-null type, since it is compared with equals.
                if (favorite.type.equals("img")) {
                    FileInfo fileInfo = new FileInfo(favorite.value);
                    if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                        if (ImageProcessor.isBigFileImg(fileInfo.getPathFilename())) {
                            File cache_img = new File(ResourceManager.getInstance().IMAGE_CACHE_PATH, fileInfo.filename);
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
                        // The link replaces the local path held in the detail's value.
                        favorite.value = result;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uploads nothing: only entries that isOssFile accepts are rewritten, and a null goodsInfo is
     * ignored.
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

            // The detail list must be non-null here, unlike the image list, which is null-checked.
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
