package com.dalsato.vip.widget;

import android.app.Activity;
import android.app.Dialog;

import com.dalsato.vip.R;

import rx.functions.Action1;

/**
 * 做题设置
 */
public class QuestionSetupDialog extends Dialog {
    private final Action1<Integer> mAction;

    public QuestionSetupDialog(Activity activity, boolean isTest, Action1<Integer> action) {
        super(activity, R.style.CommonDialog);
        mAction = action;
    }
}
