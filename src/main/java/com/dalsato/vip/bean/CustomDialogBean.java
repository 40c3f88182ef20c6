/*
 * Plain data object describing a dialog: a cover resource id, title and body text, two button
 * labels and their click listeners. Values are stored as given; coverId is 0 and the other fields
 * are null until set.
 */
package com.dalsato.vip.bean;

import android.view.View;

/**
 * NewCustomDialog 的内容：封面、标题、正文、左右按钮
 */
public class CustomDialogBean {
    private int coverId;
    private String title;
    private String content;
    private String leftButton;
    private String rightButton;
    /**
     * Held by reference; a listener that was never set is returned as null to whoever builds the
     * dialog.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public int getCoverId() {
        return coverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }
}
