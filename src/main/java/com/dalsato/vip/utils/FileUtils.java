/*
 * Builds the download folders under external app storage, falling back to the internal files
 * folder when getExternalFilesDir returns null. It also writes an HTTP response body to a file.
 * The folder getters create the folder on every call and return its path without a trailing
 * separator.
 */
package com.dalsato.vip.utils;

import android.content.Context;

import com.dalsato.vip.common.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 下载目录与文件保存
 */
public class FileUtils {

    private static String getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        // The path is returned whether or not mkdirs created anything, and a folder that already
        // exists is left as it is.
        dir.mkdirs();
        return dir.getPath();
    }

    /** 视频下载目录 */
    public static String getFileDownloadDir(Context context) {
        return getDir(context, "video");
    }

    /** 一个章节的视频下载目录：科目一(kmy)在 km1，其余在 km4 */
    public static String getVideoDir(Context context, int sortId) {
        // sortId must be a key of SORT_MAP. A sort whose km is kmy goes to video/km1, and any
        // other goes to video/km4.
        return getFileDownloadDir(context) + File.separator + ("kmy".equals(Variable.SORT_MAP.get(sortId).km) ? "km1" : "km4");
    }

    /** 视频封面目录 */
    public static String getImageDownloadDir(Context context) {
        return getDir(context, "image");
    }

    public static boolean writeResponseBodyToDisk(ResponseBody body, String path) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1. Any exception while creating, writing
            // or reading makes the method return false.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
