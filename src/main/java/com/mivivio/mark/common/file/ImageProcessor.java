/*
 * Tests image files against byte and pixel limits and copies them, re-encoding as JPEG when the
 * source is over the byte limit. The copy methods run isBigFileImg on the source, then either call
 * compressImgToFile at falling quality and recheck the output, or do a plain channel copy through
 * FileUtils. Type checks compare FileType's extension and detected type, and isImg accepts only
 * the extensions placed in typeMap by the static block.
 */
package com.mivivio.mark.common.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivivio.mark.common.utils.BitmapUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ImageProcessor {

    /**
     * 200 KB per file; the two-argument isBigFileImg can lower the effective threshold using the
     * 2000 KB total below.
     */
    private static final long PHOTO_EDIT_MAX_SIZE = 200 * 1024L;
    private static final long PHOTO_TOTAL_EDIT_MAX_SIZE = 2000 * 1024L;
    private static final int PHOTO_EDIT_MAX_WIDTH = 1024;
    private static final int PHOTO_EDIT_MAX_HEIGTH = 800;
    /**
     * Only the keys are read; the values are left empty.
     */
    public final static HashMap<String, String> typeMap = new HashMap<String, String>();

    public static Boolean isImg(String fname) {
        String sub = FileType.getFileSub(fname);
        return typeMap.containsKey(sub);
    }

    static {
        typeMap.put("jpg", "");
        typeMap.put("jpeg", "");
        typeMap.put("png", "");
    }

    /**
     * 判断图片是否是超尺寸大图
     *
     * @param fname 图片的路径
     */
    public static Boolean isBigSizeImg(String fname) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fname, options);
        int h = options.outHeight;
        int w = options.outWidth;

        // Either side over its limit is enough: 1200x700 passes on height (700 ≤ 800) but fails on
        // width (1200 > 1024). A file that cannot be decoded leaves both sizes at -1 and gives
        // false.
        if (h > PHOTO_EDIT_MAX_HEIGTH) {
            return true;
        }

        if (w > PHOTO_EDIT_MAX_WIDTH) {
            return true;
        }

        return false;
    }

    /**
     * 判断图片文件是否超过大小上限
     *
     * @param fname 图片的路径
     */
    public static Boolean isBigFileImg(String fname) {
        File file = new File(fname);
        if (!file.exists()) {
            return false;
        }

        try {
            long length = file.length();
            // Strictly greater, so a file of exactly 204800 bytes is not big; a missing file also
            // gives false.
            if (length > PHOTO_EDIT_MAX_SIZE)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断图片文件是否超过大小上限；scale 大于 0 时，小于总上限 / scale 的文件不算大图
     */
    public static Boolean isBigFileImg(String fname, int scale) {
        File file = new File(fname);
        if (!file.exists()) {
            return false;
        }

        FileInputStream fileis = null;
        try {
            fileis = new FileInputStream(file);
            long length = fileis.available();
            // The scale check runs first, so scale 0 or below never divides and only the 200 KB
            // limit applies. With scale 4 the cut is 2048000 / 4 = 512000 bytes, so a 307200-byte
            // file returns false here despite exceeding 200 KB.
            if (scale > 0 && length < PHOTO_TOTAL_EDIT_MAX_SIZE / scale)
                return false;
            if (length > PHOTO_EDIT_MAX_SIZE)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileis != null) {
                try {
                    fileis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static Boolean isGIF(String fname) {
        try {
            return "gif".equals(FileType.getFileType(fname));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文件的名字是否与类型相同
     *
     * @param fname 图片的路径
     */
    public static Boolean isTrueType(String fname) {
        String sub = FileType.getFileSub(fname);
        String type = FileType.getFileType(fname);

        if (sub.equals(type))
            return true;

        return false;
    }

    /**
     * 对图片进行拷贝
     */
    public static Boolean copyFileToFileNew(File fromfile, File tofile) {
        if (isBigFileImg(fromfile.getAbsolutePath())) {
            // Qualities 90, 80, down to 10; each try re-encodes from the original and the loop
            // stops at the first output of at most 200 KB. If quality 10 is still too big, that
            // last output is what remains.
            for (int i = 1; i < 10; i++) {
                int percent = 100 - i * 10;

                compressImgToFile(fromfile, tofile, percent);
                if (!isBigFileImg(tofile.getAbsolutePath())) {
                    break;
                }
            }
        } else {
            FileUtils.fileChannelCopy(fromfile, tofile);
        }
        return true;
    }

    /**
     * 对图片进行拷贝
     */
    public static Boolean copyFileToFile(File fromfile, File tofile) {
        if (isBigFileImg(fromfile.getAbsolutePath())) {
            // Quality 70 first; if the output is still over the limit, it is redone from the
            // source at 50 with no further check.
            compressImgToFile(fromfile, tofile, 70);
            if (isBigFileImg(tofile.getAbsolutePath())) {
                compressImgToFile(fromfile, tofile, 50);
            }
        } else {
            FileUtils.fileChannelCopy(fromfile, tofile);
        }
        return true;
    }


    public static Boolean copyFileToFile(File fromfile, File tofile, int scale) {
        // The scale is passed to both size tests, so the source and the compressed output are
        // judged against the same scaled threshold.
        if (isBigFileImg(fromfile.getAbsolutePath(), scale)) {
            compressImgToFile(fromfile, tofile, 70);
            if (isBigFileImg(tofile.getAbsolutePath(), scale)) {
                compressImgToFile(fromfile, tofile, 50);
            }
        } else {
            FileUtils.fileChannelCopy(fromfile, tofile);
        }
        return true;
    }

    /**
     * 对超尺寸大图进行压缩
     *
     * @param percent  压缩比是0~100
     */
    public static Boolean compressImgToFile(File fromfile, File tofile, int percent) {
        Bitmap bitmap = null;
        FileOutputStream outfile = null;
        try {
            if (!tofile.exists()) {
                tofile.createNewFile();
            }
            // Opening the stream truncates any earlier content, which lets repeated calls with
            // falling quality overwrite the previous try.
            outfile = new FileOutputStream(tofile);

            // Decoded through BitmapUtils.getSampledBitmap with 720 and 1280 as size arguments,
            // and always written as JPEG whatever the source format.
            bitmap = BitmapUtils.getSampledBitmap(fromfile.getAbsolutePath(), 720, 1280);
            bitmap.compress(Bitmap.CompressFormat.JPEG, percent, outfile);
            outfile.flush();
            outfile.close();

            return true;
        } catch (Exception e) {
        } finally {
            // Recycling in finally frees the pixel memory on success and on failure; closing the
            // stream a second time is harmless.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (outfile != null) {
                try {
                    outfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 对超尺寸大图进行压缩
     *
     * @param percent   压缩比是0~100
     */
    public static Boolean compressImgToFile(String fromfname, String tofname, int percent) {
        FileOutputStream outfile = null;
        try {
            File outputfile = new File(tofname);

            if (!outputfile.exists()) {
                outputfile.createNewFile();
            }
            // Unlike the File overload, no sampling is applied, so the output keeps the source's
            // pixel dimensions and only quality changes.
            outfile = new FileOutputStream(outputfile);

            // The image is decoded at full size without sampling; if decoding fails, bmp is null
            // and false is returned.
            Bitmap bmp = BitmapFactory.decodeFile(fromfname);
            if (bmp == null) {
                return false;
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, percent, outfile);
            outfile.flush();
            outfile.close();
            return true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (outfile != null)
                try {
                    outfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return false;
    }

    /**
     * Writes mBitmap as JPEG at quality level into dir/fname, replacing any content; on an
     * exception the error is logged and the File is still returned, or null if building it failed.
     */
    public static File saveBitmapToFile(Bitmap mBitmap, File dir, String fname, int level) {
        File file = null;
        try {
            file = new File(dir, fname);
            file.createNewFile();
            FileOutputStream outStream = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, level, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            CommLog.d(e.toString());
        }
        return file;
    }
}
