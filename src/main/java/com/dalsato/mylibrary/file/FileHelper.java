/*
 * Static helpers over java.io and Android storage for existence checks, deletion, storage sizing,
 * saving bitmaps and raw resources, folder sizing and whole-file reads. The stream-based methods
 * share the private copy loop, which reads until end of stream and leaves closing to the caller.
 */
package com.dalsato.mylibrary.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * 文件读写工具
 */
public class FileHelper {

    public static boolean fileExist(String dir, String name) {
        return new File(dir, name).exists();
    }

    public static boolean deleteFile(String dir, String name) {
        return new File(dir, name).delete();
    }

    public static boolean isAssetsFileExists(Context context, String assetPath) {
        try {
            // Opening the asset is the existence test; it is closed at once, and any IOException
            // means the asset is absent.
            context.getAssets().open(assetPath).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static long getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Bytes are block count times block size, computed in long; for example, 1000 free blocks
        // of 4096 bytes give 4096000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * 保存图片，isPng 为 false 时存为 jpg
     */
    public static boolean writeBitmapToSD(String path, Bitmap bitmap, boolean isPng) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality of 90; that value only affects JPEG output.
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把raw资源里的数据库复制到 destPath，覆盖已有文件
     */
    public static void copyDbFile(Context context, String destPath, int rawResId) throws IOException {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        InputStream in = context.getResources().openRawResource(rawResId);
        // FileOutputStream truncates dest, so an existing file is replaced, not appended to.
        OutputStream out = new FileOutputStream(dest);
        copy(in, out);
        out.close();
        in.close();
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for a plain file or an unreadable directory, so that entry counts
        // as its own length; directories recurse.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    public static String getFileContents(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An empty string comes back both for an unreadable file and for an empty one.
            return "";
        }
    }

    public static String getMimeTypeByFileName(String name, byte[] content) {
        // The guess uses only the file name's extension; unknown names fall back to the generic
        // binary type.
        String mime = URLConnection.guessContentTypeFromName(name);
        return mime == null ? "application/octet-stream" : mime;
    }

    /**
     * Copies in 8 KB chunks until read returns -1; neither stream is closed here.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
