package com.mivivio.mark.model.entity;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo implements Serializable
{
    public String filename = "";
    public String filepath = "";
    public String filetype = "";

    public FileInfo()
    {}

    /**
     * Copies the three strings from finfo, which must be non-null.
     */
    public FileInfo(FileInfo finfo)
    {
        this.filename = finfo.filename;
        this.filepath = finfo.filepath;
        this.filetype = finfo.filetype;
    }

    public FileInfo(String fname)
    {
        filename = getFileName(fname);
        filepath = getFilePath(fname);
        filetype = getFileType(fname);
    }

    /**
     * Same split as the String constructor; the result is always true.
     */
    public Boolean setFile(String fname)
    {
        filename = getFileName(fname);
        filepath = getFilePath(fname);
        filetype = getFileType(fname);
        return true;
    }

    /**
     * Takes the text after the last slash: "/sdcard/a.png" gives "a.png", a string with no slash
     * is returned whole, and one ending in a slash gives an empty string.
     */
    public static String getFileName(String fullfilename)
    {
        String filename = "";
        if (fullfilename == null || fullfilename.length() <= 0) {return filename;}

        int dot = fullfilename.lastIndexOf('/');
        if (dot < 0) {
            filename = fullfilename;
        } else if (dot < (fullfilename.length()-1)) {
            filename = fullfilename.substring(fullfilename.lastIndexOf('/')+1);
        }

        return filename;
    }

    public static String getFileType(String fname)
    {
        String type = "";

        if (fname == null || fname.length() <= 0) {return type;}

        // The dot must exist and not be the last character, so "a.png" gives "png" while "a." and
        // "a" give an empty string.
        int dot = fname.lastIndexOf('.');
        if ((dot >-1) && (dot < (fname.length() - 1)))
        {
            type = fname.substring(fname.lastIndexOf('.') + 1);
        }

        return type;
    }

    /**
     * Swaps in ftype as the extension, so "a.png" with "jpg" becomes "a.jpg"; with no current
     * extension, ftype is appended to filename as given.
     */
    public Boolean setFileType(String ftype) {
        String oldftype = getFileType(filename);
        if (oldftype.isEmpty()) {
            filename += ftype;
        } else {
            filename = filename.replace(oldftype, ftype);
        }
        filetype = ftype;
        return true;
    }

    public static String getFilePath(String fname)
    {
        String path = "";

        String s=trim(fname);

        if (s == null || s.length() <= 0) {return path;}
        int dot = s.lastIndexOf('/');
        if ((dot >-1) && (dot < (s.length()-1)))
        {
            path = s.substring( 0, s.lastIndexOf('/'));
        }

        return path;
    }

    public String getPathFilename() {
        if (!filepath.endsWith("/")) {
            return trim(filepath)+"/"+filename;
        } else {
            return trim(filepath)+filename;
        }
    }

    public String getOssBucket() {
        Uri uri = Uri.parse(filepath);
        String scheme = uri.getScheme();
        if ("oss".equals(scheme)) {
            return uri.getHost();
        }
        return null;
    }

    public boolean isOssFile() {
        return filepath.startsWith("oss://");
    }

    /**
     * Gson writes the three fields under their field names, the same shape parseJsonString reads
     * back.
     */
    public String buildJSONString() {

        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public JSONObject buildJSONObject()
    {
        JSONObject fileNode = new JSONObject();
        try {
            fileNode.put("filename", filename);
            fileNode.put("filepath", trim(filepath));
            fileNode.put("filetype", filetype);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileNode;
    }

    /**
     * Returns false when filename or filepath is missing, after any field read before it has
     * already been overwritten; filetype is optional and keeps its old value when absent. A
     * JSONException is printed and the method still returns true.
     */
    public Boolean parseJSONObject(JSONObject fileNode) {
        try {
            if (fileNode.has("filename")) {
                filename = fileNode.getString("filename");
            } else {
                return false;
            }
            if (fileNode.has("filepath")) {
                filepath = fileNode.getString("filepath");
            } else {
                return false;
            }
            if (fileNode.has("filetype")) {
                filetype = fileNode.getString("filetype");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns null on malformed JSON, and Gson also yields null for null or empty input; fields
     * absent from the JSON keep their empty-string initial values because the no-argument
     * constructor runs.
     */
    public static FileInfo parseJsonString(String jsonString) {
        Gson gson = new Gson();
        FileInfo info = null;
        try {
            info = gson.fromJson(jsonString, FileInfo.class);
        } catch (JsonSyntaxException e) {
            info = null;
        }
        return info;
    }

    public static String trim(String url) {
        String str = url.replace("file://", "");
        return str;
    }

    public Boolean isExist() {
        File file = getFile();
        return file.exists();
    }

    /**
     * Builds the File from filepath as stored, without trim, and isExist checks this same File.
     */
    public File getFile() {
        File file = new File(filepath, filename);
        return file;
    }
}
