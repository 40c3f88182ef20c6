/*
 * Wraps RxPermissions for runtime permission requests, and opens the system app-settings screen
 * when storage access is denied without a rationale. requestPermissions records each permission it
 * is given in the static PERMISSIONS list for the life of the process. With check set, recorded
 * permissions are not asked again, and when none are new the callback gets a fresh grant check.
 * requestEachPermissions reports per-permission results, which openSystemAlbum and openFile use to
 * launch a picker for a result or fall back to openSystemSetting. The static mPermissionDialog
 * keeps only one settings prompt on screen at a time.
 */
package com.dalsato.vip.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.dalsato.vip.MyApplication;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PermissionUtils {
    /**
     * Entries are added and never removed, so with check set a permission is requested at most
     * once per process.
     */
    private static List<String> PERMISSIONS = new ArrayList<>();
    private static List<String> mPermissionList = new ArrayList<>();
    /**
     * Shared so that a second openSystemSetting call while the prompt is showing does nothing.
     */
    private static CustomDialog mPermissionDialog;

    /**
     * 判断是否拥有该权限
     * @param permissions
     * @return
     */
    public static boolean checkSelfPermission(String... permissions) {
        for (String permission : permissions) {
            // One denied permission makes the whole check false, and no arguments gives true.
            if (ContextCompat.checkSelfPermission(MyApplication.getApplication(), permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, final Action1<Boolean> action, String... permissions) {
        // Defaults check to true, so repeated calls skip permissions already asked in this
        // process.
        PermissionUtils.requestPermissions(activity, action, true, permissions);
    }

    /**
     * 申请权限
     * @param activity 界面
     * @param action 回调
     * @param check 是否需要缓存 (缓存后,一次会话中只会询问一次)
     * @param permissions 权限集合
     */
    public static void requestPermissions(final Activity activity, final Action1<Boolean> action,boolean check,String... permissions) {
        List<String> permissionList = new ArrayList<>();;
        int size = permissions.length;
        for (int i = 0; i < size; i++) {
            String permission = permissions[i];
            if (check) {
                // With check, a permission that is already recorded is skipped, including a
                // duplicate earlier in the same argument list.
                if (!PERMISSIONS.contains(permission)) {
                    permissionList.add(permission);
                    PERMISSIONS.add(permission);
                }
            } else {
                if (!PERMISSIONS.contains(permission)) {
                    PERMISSIONS.add(permission);
                }
                // Without check every permission is requested again, but it is still recorded so
                // that later checked calls skip it.
                permissionList.add(permission);
            }
        }
        size = permissionList.size();
        try {
            RxPermissions rxPermissions = new RxPermissions(activity);
            String[] permissionArray = new String[size];
            // When every permission was filtered out, no system dialog appears and action receives
            // whether they are all granted.
            if (size == 0) {
                action.call(checkSelfPermission(permissions));
            } else {
                // When only some permissions are new, action receives RxPermissions' combined
                // result for those alone; the ones asked before are not rechecked.
                rxPermissions.request(permissionList.toArray(permissionArray)).subscribe(action);
            }
        } catch (Exception e) {
            // Any exception here ends with action receiving false, including one thrown by action
            // itself in the size-0 branch.
            action.call(false);
        }
    }

    /**
     * 单条申请权限(无缓存)
     * @param activity
     * @param action
     * @param permissions
     */
    public static void requestEachPermissions(final Activity activity, final Action1<Permission> action, String... permissions) {
        try {
            RxPermissions rxPermissions = new RxPermissions(activity);
            // Exceptions are dropped, so action may never be called; no PERMISSIONS caching
            // applies here.
            rxPermissions.requestEach(permissions).subscribe(action);
        } catch (Exception e) {
        }
    }

    /**
     * 打开系统App设置界面（修改权限）
     */
    public static void openSystemSetting(final Context context,String permissionName) {
        // A new dialog is built only when none exists or the previous one is no longer showing.
        if (mPermissionDialog == null || !mPermissionDialog.isShowing()) {
            mPermissionDialog = new CustomDialog(context, new View.OnClickListener[]{new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + Variable.PACKAGE_NAME));
                    // FLAG_ACTIVITY_NEW_TASK lets context be a non-Activity. NO_HISTORY and
                    // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the
                    // recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                    mPermissionDialog.dismiss();
                }
            }}, new String[]{"确定"}, "温馨提示","当前应用缺少【"+permissionName+"】权限。\n请在系统设置中打开");
            mPermissionDialog.show();
        }
    }

    public static void openCamera(final Activity activity,final Uri photoUri,final int requestCode) {
    }

    /**
     * 打开相册（管理存储权限）
     * @param activity
     * @param requestCode
     */
    public static void openSystemAlbum(final Activity activity,final int requestCode) {
        Action1<Permission> action = new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                if (permission.granted) {
                    Intent intent = new Intent();
                    intent.setType("image/*");//选择图片
                    intent.setAction(Intent.ACTION_PICK);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    // A denial with no rationale to show means the system will not prompt again,
                    // so the user is sent to settings. A denial that still allows a rationale does
                    // nothing.
                    if (!permission.shouldShowRequestPermissionRationale) {
                        PermissionUtils.openSystemSetting(activity, "存储");
                    }
                }
            }
        };
        // Goes through the uncached per-permission path, so the prompt can reappear on every call
        // until storage access is granted or permanently denied.
        requestEachPermissions(activity, action, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 打开文件夹（管理存储权限）
     * @param activity
     * @param requestCode
     */
    public static void openFile(final Activity activity,final int requestCode) {
        Action1<Permission> action = new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                if (permission.granted) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");//设置类型
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    if (!permission.shouldShowRequestPermissionRationale) {
                        PermissionUtils.openSystemSetting(activity, "存储");
                    }
                }
            }
        };
        requestEachPermissions(activity, action, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
