/*
 * Uploads the local pictures in an ImageData's image list and replaces each entry's path with the
 * returned link, compressing big pictures into the image cache first. The same FileInfo objects
 * are changed in place, and the list is then set back on imageData.
 */
package com.mivivio.mark.model.worker;

import com.mivivio.mark.common.file.ImageProcessor;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.ImageData;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.ResourceManager;

import java.io.File;
import java.util.ArrayList;

public class ShopEnvironmentPicWorker {

    /**
     * Returns true for a null or empty list and when every entry succeeds. The first null upload
     * result returns false, with earlier entries already changed.
     */
    public static boolean processImage(UserInfo user, ImageData imageData) {

        // 确保图片不会太大，过大的图片先压缩再上传
        ArrayList<FileInfo> imageList = imageData.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            for (FileInfo fileInfo : imageList) {

                if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                    if (ImageProcessor.isBigFileImg(fileInfo.getPathFilename())) {
                        File cache_img = new File(ResourceManager.getInstance().IMAGE_CACHE_PATH, fileInfo.filename);
                        // Qualities 90 down to 10 are tried on the source until the output is no
                        // longer big.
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
            imageData.setImageList(imageList);
        }

        return true;
    }

}
