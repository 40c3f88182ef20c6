/*
 * Applies the saved theme in onPostCreate, once the activity's views exist; subclasses can call
 * updateThemeMode again after the preference changes.
 */
package com.dalsato.vip.base;

import android.os.Bundle;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.common.SharedKey;
import com.dalsato.vip.common.Variable;
import com.dalsato.vip.type.ThemeType;
import com.dalsato.vip.utils.GarmeTroUtils;

/**
 * 做题页面基类：在 BaseActivity 上增加主题模式切换
 */
public abstract class BaseExerciseActivity extends BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 打开页面时按保存的主题显示
        updateThemeMode();
    }

    /**
     * 按保存的主题（theme_mode 存 ThemeType.index）更新当前页面
     */
    protected void updateThemeMode() {
        // A missing preference reads as 0; if no ThemeType has that index, THEME_MODE keeps its
        // previous value.
        int index = SharedUtil.getInt(mContext, SharedKey.THEME_MODE);
        // Saves the old mode before overwriting it, so code reading LAST_THEME_MODE can tell what
        // changed.
        Variable.LAST_THEME_MODE = Variable.THEME_MODE;
        for (ThemeType type : ThemeType.values()) {
            if (type.index == index) {
                Variable.THEME_MODE = type;
            }
        }
        GarmeTroUtils.updateViewWithThemeMode(getWindow().getDecorView());
    }
}
