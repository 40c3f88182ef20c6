/*
 * Fills Variable with the package name, version name and code, and the file, log and cache paths
 * taken from the given Context.
 */
package com.dalsato.vip.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalsato.vip.common.Variable;

import java.io.File;

/**
 * 初始化系统参数：包名、版本、文件和缓存目录
 */
public class SystemPropertyUtil {

    public static void initSystemProperties(Context context) {
        Variable.PACKAGE_NAME = context.getPackageName();
        try {
            // Uses the PACKAGE_NAME set just above. If the lookup fails, the version fields keep
            // whatever values they already had.
            PackageInfo info = context.getPackageManager().getPackageInfo(Variable.PACKAGE_NAME, 0);
            Variable.APP_VERSION_NAME = info.versionName;
            Variable.APP_VERSION_CODE = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        File files = context.getExternalFilesDir(null);
        if (files == null) {
            files = context.getFilesDir();
        }
        // FILE_PATH ends with a separator so LOG_PATH can be appended to it directly. External app
        // storage is used when present, and internal files otherwise.
        Variable.FILE_PATH = files.getPath() + File.separator;
        Variable.LOG_PATH = Variable.FILE_PATH + "log" + File.separator;
        // Variable.CACHE_PATH hides BaseVariable.CACHE_PATH; the http loaders read this one.
        Variable.CACHE_PATH = context.getCacheDir().getPath() + File.separator + "http";
    }
}
