/*
 * Builds object keys and links for stored pictures. The uploadFile overloads fill in a null bucket
 * and a per-user key prefix before handing the file to OSSManager. getObjectUrl reads a bucket and
 * key back out of a stored reference to get a presigned link.
 */
package com.mivivio.mark.model.worker;

import android.net.Uri;
import android.text.TextUtils;

import com.mivivio.mark.common.base.BaseWorker;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.OSSManager;

public class OssWorker extends BaseWorker {

    /**
     * 根据uid传回自定义路径，用于存储的自定义
     * 形如 ab/cd/ef/uid/，uid过短时为 uid/
     */
    public static String getOssPrefix(UserInfo user) {
        String path;
        try {
            // For uid "abcdef12" this gives "ab/cd/ef/abcdef12/". A uid shorter than six
            // characters makes substring throw, so "abcd" falls back to "abcd/".
            path = user.uid.substring(0, 2).concat("/") + user.uid.substring(2, 4).concat("/")
                    + user.uid.substring(4, 6).concat("/") + user.uid.concat("/");
        } catch (StringIndexOutOfBoundsException e) {
            path = user.uid.concat("/");
        }
        return path;
    }

    public static String getObjectUrl(UserInfo user, FileInfo file) {
        // 从uri中取出bucket和ObjectKey
        Uri uri = Uri.parse(file.getPathFilename());
        String bucketName = uri.getHost();
        String objectKey = uri.getPath();
        if (objectKey.startsWith("/"))
            objectKey = objectKey.replaceFirst("/", "");

        OSSManager ossManager = OSSManager.getInstance(user, bucketName);
        return ossManager.presignPublicObjectURL(objectKey);

    }

    public static String getSelfAdaptationUrl(FileInfo file) {
        String url = file.getPathFilename();
        if (!TextUtils.isEmpty(url)) {
            // Asks for a copy resized to width 450; an empty or null path is returned unchanged.
            url = url + "?x-oss-process=image/resize,w_450";
        }
        return url;
    }

    public static String uploadFile(UserInfo user, FileInfo file) {
        return uploadFile(user, file, null);
    }

    public static String uploadFile(UserInfo user, FileInfo file, String bucket) {
        String prefix = getOssPrefix(user);
        return uploadFile(user, file, bucket, prefix);
    }

    public static String uploadFile(UserInfo user, FileInfo file, String bucket, String prefix) {
        if (file.isExist() && !file.isOssFile()) {
            OSSManager ossManager = OSSManager.getInstance(user, bucket);
            String objectKey = prefix + file.filename;
            // When doesObjectExist reports the key as taken, no upload happens and that object's
            // link is returned whatever its content. Null comes back for skipped files and failed
            // uploads.
            if (ossManager.doesObjectExist(objectKey) || ossManager.uploadImage(objectKey, file.getPathFilename(), null)) {
                return ossManager.presignPublicObjectURL(objectKey);
            }
        }
        return null;
    }
}
