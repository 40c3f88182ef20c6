/*
 * Gives dialogs a constructor that takes a theme, and an abstract init hook that subclasses call
 * to fill their views.
 */
package com.dalsato.vip.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * dialog基类：子类在 onCreate 绑定界面后调用 init 填充内容
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract void init();
}
