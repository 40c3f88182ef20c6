/*
 * Builds a themed dialog from a title, content text and parallel arrays of button texts and click
 * listeners. onCreate sets the layout first, then init looks up the views and adds one button per
 * text into ly_buttons. While setIgnoreBackKey is on, the back key does nothing.
 */
package com.dalsato.vip.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsato.vip.R;

/**
 * 通用提示框：标题、内容和一到多个按钮，第i个按钮的文字和点击事件取数组的第i项
 */
public class CustomDialog extends BaseDialog {

    private final View.OnClickListener[] mListeners;
    private final String[] mButtonTexts;
    private final String mTitle;
    private final String mContent;
    private boolean mIgnoreBackKey;

    public CustomDialog(Context context, View.OnClickListener[] listeners, String[] buttonTexts, String title, String content) {
        super(context, R.style.CommonDialog);
        mListeners = listeners;
        mButtonTexts = buttonTexts;
        mTitle = title;
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        init();
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        LinearLayout buttons = (LinearLayout) findViewById(R.id.ly_buttons);
        // listeners needs at least as many entries as buttonTexts, because both are read at the
        // same index. A click only runs that button's listener, so dismissing the dialog is up to
        // the listener.
        for (int i = 0; i < mButtonTexts.length; i++) {
            // Inflating with the parent but not attaching gives the button the layout params of
            // ly_buttons, and addView then attaches it.
            TextView button = (TextView) getLayoutInflater().inflate(R.layout.dialog_custom_button, buttons, false);
            button.setText(mButtonTexts[i]);
            button.setOnClickListener(mListeners[i]);
            buttons.addView(button);
        }
    }

    @Override
    public void onBackPressed() {
        if (!mIgnoreBackKey) {
            super.onBackPressed();
        }
    }

    public void setIgnoreBackKey(boolean ignoreBackKey) {
        mIgnoreBackKey = ignoreBackKey;
    }
}
