/*
 * Gates app use on a stored privacy consent flag, wrapping YBPrivacyDialog. The dialog is built
 * non-cancelable up front, and isUserAgreePrivacy() reads the flag from the "yb_privacy"
 * preferences, showing the dialog when the flag is missing or false. The dialog writes the same
 * key on agree or disagree, so a later call sees the user's choice. The callback is read at click
 * time, so it can be set any time before the user presses a button.
 */
package com.garmetro.ybprivacy;

import android.content.Context;
import android.content.SharedPreferences;

public class YBPrivacy {
    private YBPrivacyDialog mYbPrivacyDialog;
    private SharedPreferences mSp;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param appName  app名称，用于替换字符串({appName})
     * @param themeColor 主题色
     */
    public YBPrivacy(Context context, String appName, int themeColor) {
        mYbPrivacyDialog = new YBPrivacyDialog(context, appName, themeColor);
        mYbPrivacyDialog.setCancelable(false);
        mYbPrivacyDialog.setCanceledOnTouchOutside(false);

        mSp = context.getSharedPreferences("yb_privacy", Context.MODE_PRIVATE);
    }

    /**
     * 是否同意隐私政策
     *
     * @return 是否同意
     */
    public boolean isUserAgreePrivacy() {
        boolean agree = false;
        if (mSp.getBoolean("is_user_agree_privacy", false)) {
            agree = true;
        } else {
            // Returns false right after showing; the user's answer arrives later through the
            // callback, not through this return value.
            mYbPrivacyDialog.show();
        }
        return agree;
    }

    /**
     * 关闭隐私政策弹窗
     */
    public void dismiss() {
        if (mYbPrivacyDialog != null && mYbPrivacyDialog.isShowing()) {
            mYbPrivacyDialog.dismiss();
        }
    }

    /**
     * 设置选择监听
     *
     * @param selectedCallback 选择监听
     */
    public void setSelectedCallback(YBPrivacyDialog.PrivacyCallback selectedCallback) {
        if (mYbPrivacyDialog != null) {
            mYbPrivacyDialog.setSelectedCallback(selectedCallback);
        }
    }

    public boolean isShowing() {
        if (mYbPrivacyDialog != null) {
            return mYbPrivacyDialog.isShowing();
        } else {
            return false;
        }
    }

}
