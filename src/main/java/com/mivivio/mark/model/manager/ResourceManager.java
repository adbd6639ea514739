/*
 * A lazily created singleton for app static files. The constructor ensures the image cache
 * directory exists. The other methods read the first-start preference, delete .wav and .jpg files
 * from the files directory, and copy a chosen start image into the image directory.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.common.file.GlobalFileAccessor;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.model.entity.FileInfo;

import java.io.File;
import java.util.List;

/**
 * app静态资源管理类
 *
 */
public class ResourceManager {
	/**
	 * IMAGE_PATH is static under the files directory. IMAGE_CACHE_PATH is per instance under the
	 * cache directory and is created when the instance is built.
	 */
	public static String IMAGE_PATH = GlobalFileAccessor.getInstance().fileDir + File.separator + "img";
	public String IMAGE_CACHE_PATH = GlobalFileAccessor.getInstance().cacheDir + File.separator + "img";

	private static ResourceManager instance = null;

	private static int counter = 0;

	private ResourceManager() {
		// 初始化图片缓存目录
		File path = new File(IMAGE_CACHE_PATH);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	/**
	 * 取得实例
	 */
	public static ResourceManager getInstance() {
		// Double-checked locking without volatile on instance.
		if (instance == null) {
			synchronized (ResourceManager.class) {
				if (instance == null)
					instance = new ResourceManager();
			}
		}
		return instance;
	}

	/** 第一次启动 **/
	public Boolean firstStart() {
		// Defaults to true when the preference has never been written.
		boolean res = CommUtils.getPreferenceBoolean("firststart", true);
		return res ? true : false;
	}


	/**
	 * 清除资源文件
	 * *.jpg
	 * *.wav
	 */
	public Boolean clearResourceFile()
	{
		//声音文件
		List<String> flist = FileUtils.GetFiles(GlobalFileAccessor.getInstance().fileDir+File.separator, "wav", false);
		// Each matching file is deleted, and the method returns true whatever the delete results
		// were.
		for(String str : flist)
		{
			File file = new File(str);
			FileUtils.deleteFile(file);
		}

		//剪贴图片文件
		flist = FileUtils.GetFiles(GlobalFileAccessor.getInstance().fileDir+File.separator, "jpg", false);
		for(String str : flist)
		{
			File file = new File(str);
			FileUtils.deleteFile(file);
		}
		return true;
	}

	/**保存新的登录界面背景图**/
	public Boolean saveStartImg(FileInfo finfo)
	{
		//如果目录不存在
		File imgpath = new File(IMAGE_PATH);
		// mkdir creates only the last level, so this relies on the files directory already
		// existing.
		if(!imgpath.exists())
			imgpath.mkdir();

		//读取路径中的图片，并复制到新的目录中
		File inImag = new File(finfo.filepath , finfo.filename);
		// A missing source file is skipped silently, and true is still returned.
		if(inImag.exists())
		{
			File pathImg = new File(IMAGE_PATH , finfo.filename);
			FileUtils.fileChannelCopy(inImag, pathImg);
		}
		return true;
	}
}
