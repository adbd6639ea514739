/*
 * Lazily builds one shared holder of the app's storage locations, resolved from the context
 * supplied by CommUtils on the first getInstance call. When external storage is present, the cache
 * and file directories point at the app's external directories and the root sits under the storage
 * path; otherwise the internal directories and the app context path are used. Construction also
 * creates the root, a resource subdirectory and an empty .nomedia file inside it, so resourcePath
 * is usable as soon as getInstance returns.
 */
package com.mivivio.mark.common.file;

import android.content.Context;

import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class GlobalFileAccessor {
	private static GlobalFileAccessor instance = null;

    private String appRootPath;
    private String appPath;

    public String resourcePath;

    public File cacheDir;
    public File dataCacheDir;
    public File fileDir;
    public File internalCacheDir;
    public File internalFileDir;

    /**
     * Empty when there is no external storage, otherwise the storage path with a trailing slash.
     */
    private String sdPath = ""; // /mnt/storage/emulated/0/

	private GlobalFileAccessor() {
		initFileAccess(CommUtils.getContext());
	}

	public static GlobalFileAccessor getInstance() {
		if (instance == null) {
			synchronized (GlobalFileAccessor.class) {
				// Checked again inside the lock so threads that passed the first check together
				// create only one instance.
				if (instance == null) {
                    instance = new GlobalFileAccessor();
				}
			}
		}
		return instance;
	}

	private void initFileAccess(Context context) {
        appPath = "com.anybeen.app.shop";

        internalFileDir = context.getFilesDir();
		internalCacheDir = context.getCacheDir();

		if (FileUtils.isExistExternalStore()) {  // SD存在
            cacheDir = context.getExternalCacheDir(); // /storage/emulated/0/Android/data/{package name}/cache
			fileDir = context.getExternalFilesDir(null);  // /storage/emulated/0/Android/data/{package name}/files
            sdPath = FileUtils.getExternalStorePath().concat("/"); // /storage/emulated/0/
            appRootPath = sdPath + appPath;
		} else {
			// 无SD卡时使用应用内部目录
            cacheDir = internalCacheDir;
            fileDir = internalFileDir;
            // The root becomes the app context path, a slash, then appPath, so both branches yield
            // the same layout under different bases.
            appRootPath = FileUtils.getAppContextPath(context).concat("/") +appPath;
            sdPath = "";
		}

        File rootFilePath = new File(appRootPath);
		if (!rootFilePath.exists()) {
            // mkdir makes only the last level, so the parent must already exist; the resource
            // directory below uses mkdirs instead.
            rootFilePath.mkdir();
		}

        // 资源目录，带 .nomedia 以免被媒体库扫描
        resourcePath = appRootPath.concat("/") + "resource";
		try {
            File resourceFilePath = new File(resourcePath);
			if (!resourceFilePath.exists()) {
                resourceFilePath.mkdirs();
			}
            File nomedia = new File(resourcePath, ".nomedia");
			if (!nomedia.exists()) {
                nomedia.createNewFile();
			}
		} catch (IOException e) {
		}
	}
}
