/*
 * Uploads the local pictures of memo details, a product and a box so that each stored path becomes
 * a link. Every method follows the same steps. It skips values that are empty, already stored or
 * missing on disk, compresses a big picture into the image cache by lowering quality step by step,
 * and uploads through OssWorker. It then writes the returned link back into the object passed in.
 * Each returns false at the first failed upload and true otherwise, leaving earlier changes in
 * place.
 */
package com.mivivio.mark.model.worker;

import com.mivivio.mark.common.file.ImageProcessor;
import com.mivivio.mark.model.entity.BoxInfo;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.SboxMemoListInfo;
import com.mivivio.mark.model.entity.SboxProductInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.ResourceManager;

import java.io.File;
import java.util.ArrayList;

public class SboxWorker {


    /**
     * A null list counts as success; each detail needs a non-null type, as it is compared with
     * equals.
     */
    public static boolean processImage(UserInfo user, ArrayList<SboxMemoListInfo.memoItem.memoDetail> details) {
        // 确保详情内的图片不太大，过大的图片先压缩再上传
        if (details != null) {
            for (SboxMemoListInfo.memoItem.memoDetail favorite : details) {
                if (favorite.type.equals("img")) {
                    FileInfo fileInfo = new FileInfo(favorite.value);
                    if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                        if (ImageProcessor.isBigFileImg(fileInfo.getPathFilename())) {
                            File cache_img = new File(ResourceManager.getInstance().IMAGE_CACHE_PATH, fileInfo.filename);
                            // Quality falls 90, 80 ... 10, each pass compressing the untouched
                            // source into the same cache file. The loop stops at the first result
                            // that is small enough; otherwise the quality-10 output is kept.
                            for (int c = 1; c < 10; c++) {
                                int quality = 100 - c * 10;
                                ImageProcessor.compressImgToFile(new File(fileInfo.getPathFilename()), cache_img, quality);
                                if (!ImageProcessor.isBigFileImg(cache_img.getAbsolutePath())) {
                                    break;
                                }
                            }
                            // The upload now reads the compressed cache copy instead of the
                            // source.
                            fileInfo.setFile(cache_img.getAbsolutePath());
                        }
                        String result = OssWorker.uploadFile(user, fileInfo);

                        if (result == null) {
                            return false;
                        }
                        // The link replaces the detail's local path in place.
                        favorite.value = result;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A null or empty product_img returns true with nothing done.
     */
    public static boolean processProductImage(UserInfo user, SboxProductInfo product) {

        if (product.product_img != null && !product.product_img.isEmpty()) {
            FileInfo fileInfo = new FileInfo(product.product_img);
            if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                if (ImageProcessor.isBigFileImg(fileInfo.getPathFilename())) {
                    // The cached copy keeps the source's filename, so the key built from it below
                    // is the same with or without compression.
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

                // Product pictures go under this fixed prefix instead of the per-user path from
                // getOssPrefix, so the key depends only on filename. A key that already exists is
                // not uploaded again.
                String prefix = "goods/";

                String result = OssWorker.uploadFile(user, fileInfo, null, prefix);
                if (result == null) {
                    return false;
                }
                product.product_img = result;
            }
        }
        return true;
    }

    public static boolean processBoxImage(UserInfo user, BoxInfo boxInfo) {
        // 确保图片不会太大，过大的图片先压缩再上传
        if (boxInfo.background != null && !boxInfo.background.isEmpty()) {
            FileInfo fileInfo = new FileInfo(boxInfo.background);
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
                // From here the field holds the link rather than the local path.
                boxInfo.background = result;
            }
        }
        if (boxInfo.boxpic != null && !boxInfo.boxpic.isEmpty()) {
            FileInfo fileInfo = new FileInfo(boxInfo.boxpic);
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
                boxInfo.boxpic = result;
            }
        }
        return true;
    }

}
