/*
 * Shows a general dialog whose parts are driven by one CustomDialogBean. onCreate inflates the
 * layout, looks up every view and then calls init, which shows or hides the cover, title, content
 * and two buttons from the bean's values. When both members of a group are empty, the whole
 * title/content block or button bar is hidden too. Back-key dismissal can be turned off with
 * setIgnoreBackKey.
 */
package com.dalsato.vip.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsato.mylibrary.utils.StringUtils;
import com.dalsato.vip.R;
import com.dalsato.vip.bean.CustomDialogBean;

/**
 * 通用dialog
 */

public class NewCustomDialog extends BaseDialog {

    /**
     * Must be non-null, since init reads it without a check.
     */
    private CustomDialogBean mCustomDialogBean;
    /**
     * Defaults to false, so back dismisses the dialog until changed.
     */
    private boolean mIgnoreBackKey;

    ImageView ivCover;
    TextView tvTitle;
    TextView tvContent;
    TextView tvLeftButton;
    TextView tvRightButton;
    View bottomButtonView;
    View mTitleContentView;

    /**
     * Views are looked up only in onCreate, so the bean's values are applied when the dialog is
     * first created.
     */
    public NewCustomDialog(@NonNull Context context, CustomDialogBean customDialogBean) {
        super(context, R.style.CommonDialog);
        mCustomDialogBean = customDialogBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_new);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvLeftButton = (TextView) findViewById(R.id.tv_left_button);
        tvRightButton = (TextView) findViewById(R.id.tv_right_button);
        bottomButtonView = findViewById(R.id.btn_bottom);
        mTitleContentView = findViewById(R.id.ll_title_content);
        // Runs after every findViewById above, since it uses all those fields.
        init();
    }

    @Override
    protected void init() {
        // A resource id of 0 means no cover; a shown cover reuses the right button's listener for
        // its click.
        int cover = mCustomDialogBean.getCoverId();
        if (cover != 0) {
            ivCover.setVisibility(View.VISIBLE);
            ivCover.setImageResource(cover);
            ivCover.setOnClickListener(mCustomDialogBean.getRightClickListener());
        } else {
            ivCover.setVisibility(View.GONE);
        }

        String title = mCustomDialogBean.getTitle();
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        String content = mCustomDialogBean.getContent();
        if (!StringUtils.isEmpty(content)) {
            tvContent.setText(content);
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());//设置可滚动
            // The line count is known only after layout, so the check is posted; content over two
            // lines is aligned left, while one or two lines keep the layout's own gravity.
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() > 2) {
                        tvContent.setGravity(Gravity.LEFT);
                    }
                }
            });
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // With neither title nor content the whole block is hidden, not just its two views.
        if (StringUtils.isEmpty(title) && StringUtils.isEmpty(content)) {
            mTitleContentView.setVisibility(View.GONE);
        }

        String leftButton = mCustomDialogBean.getLeftButton();
        if (!StringUtils.isEmpty(leftButton)) {
            tvLeftButton.setVisibility(View.VISIBLE);
            tvLeftButton.setText(leftButton);
            View.OnClickListener leftClickListener = mCustomDialogBean.getLeftClickListener();
            if(leftClickListener != null) {
                tvLeftButton.setOnClickListener(leftClickListener);
            }
            tvLeftButton.setOnClickListener(mCustomDialogBean.getLeftClickListener());
        } else {
            tvLeftButton.setVisibility(View.GONE);
        }

        String rightButton = mCustomDialogBean.getRightButton();
        if (!StringUtils.isEmpty(rightButton)) {
            tvRightButton.setVisibility(View.VISIBLE);
            tvRightButton.setText(rightButton);
            // A null listener leaves the button with no click action set here.
            View.OnClickListener rightClickListener = mCustomDialogBean.getRightClickListener();
            if(rightClickListener != null) {
                tvRightButton.setOnClickListener(rightClickListener);
            }
        } else {
            tvRightButton.setVisibility(View.GONE);
        }

        // With neither button text the bottom bar is hidden entirely.
        if (StringUtils.isEmpty(leftButton) && StringUtils.isEmpty(rightButton)) {
            bottomButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, back presses are dropped and the dialog stays open.
        if(!mIgnoreBackKey) {
            super.onBackPressed();
        }
    }

    /**
     * Read on each back press, so it may be changed at any time while the dialog is showing.
     */
    public void setIgnoreBackKey(boolean ignoreBackKey) {
        mIgnoreBackKey = ignoreBackKey;
    }
}
