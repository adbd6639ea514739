package com.lzy.imagepicker.compresshelper;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Stand-in for the image picker fork's compresshelper.ImageUtil: copying picked image files, as
 * they are (fileChannelCopy) or re-encoded at a size fit for upload (copyFileToFile). Failures are
 * printed, not thrown.
 */
public class ImageUtil {

    private static final int MAX_SIDE = 1280;

    public static void fileChannelCopy(File from, File to) {
        try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            FileChannel src = in.getChannel();
            src.transferTo(0, src.size(), out.getChannel());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes from, sampled down towards MAX_SIDE pixels a side, and writes it to to, as PNG when
     * to ends in .png, else JPEG at quality 80. A file that does not decode is copied as it is.
     */
    public static void copyFileToFile(File from, File to) {
        Bitmap bitmap = BitmapUtil.getSampledBitmap(from.getAbsolutePath(), MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            fileChannelCopy(from, to);
            return;
        }
        boolean png = to.getName().toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(to)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }
}
