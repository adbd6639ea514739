package com.mivivio.mark.common.file;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileType {
    /**
     * The extension after the last '.', lower-cased; "" when the name has none.
     */
    public static String getFileSub(String fileName) {
        if (fileName == null) return "";
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < fileName.lastIndexOf('/')) return "";
        return fileName.substring(dot + 1).toLowerCase();
    }

    /**
     * The real type read from the file's first bytes: "jpg", "png", "gif", "bmp", "webp", or ""
     * when unknown or unreadable.
     */
    public static String getFileType(String path) {
        byte[] b = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(b);
        } catch (IOException e) {
            return "";
        }
        if (n >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) return "jpg";
        if (n >= 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (n >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') return "gif";
        if (n >= 2 && b[0] == 'B' && b[1] == 'M') return "bmp";
        if (n >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F'
                && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "webp";
        return "";
    }
}
