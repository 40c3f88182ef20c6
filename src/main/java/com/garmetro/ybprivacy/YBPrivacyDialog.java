/*
 * Shows a consent dialog whose text comes from the yb_privacy string resource, with {appName}
 * substituted. onCreate builds a styled body in which each 《隐私政策》 occurrence gets theme-colored
 * brackets and a clickable, underlined title, then wires the agree and disagree buttons. Each
 * button notifies the optional PrivacyCallback first and then stores is_user_agree_privacy in the
 * "yb_privacy" preferences, the same file and key that YBPrivacy reads. Neither button dismisses
 * the dialog; closing it is left to the caller, for example through YBPrivacy.dismiss().
 */
package com.garmetro.ybprivacy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YBPrivacyDialog extends Dialog {

    private Context mContext;

    private String mAppName;
    private int mThemeColor;

    private PrivacyCallback mSelectedCallback;

    private SharedPreferences mSp;

    /**
     * Package-private, so the dialog can be created only from within this package, such as by
     * YBPrivacy, which also makes it non-cancelable.
     */
    YBPrivacyDialog(Context context, String appName, int themeColor) {
        super(context, R.style.YBPrivacyCommonDialog);
        this.mContext = context;
        this.mAppName = appName;
        this.mThemeColor = themeColor;

        mSp = mContext.getSharedPreferences("yb_privacy", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yb_privacy_dialog);

        String content = mContext.getResources().getString(R.string.yb_privacy);
        // Substitution is skipped when either the template or the app name is empty; with an empty
        // name, the literal {appName} stays in the text.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(mAppName)) {
            content = content.replace("{appName}", mAppName);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        String privacyTitle;
        Pattern pattern;
        Matcher matcher;
        privacyTitle = "《隐私政策》";
        // The title contains no regex metacharacters, so it matches literally, and find() loops
        // over every occurrence, not just the first.
        pattern = Pattern.compile(privacyTitle);
        matcher = pattern.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // For a match starting at 10, end is 16 because the title is six characters long;
            // these two spans color 《 at 10..11 and 》 at 15..16, and the clickable span below
            // covers the four title characters 11..15.
            builder.setSpan(new ForegroundColorSpan(mThemeColor), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(mThemeColor), end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (mSelectedCallback != null) {
                        mSelectedCallback.onPrivacyClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);

                    // Replaces the default link color with the theme color so the clickable title
                    // matches its brackets.
                    ds.setColor(mThemeColor);
                    ds.setUnderlineText(true);
                }
            }, start + 1, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(builder);
        // Without LinkMovementMethod, the ClickableSpan would render but would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tvAgree = findViewById(R.id.tv_agree);
        tvAgree.setBackgroundColor(mThemeColor);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the flag is written, so calling
                // YBPrivacy.isUserAgreePrivacy() inside onAgree still sees the old value.
                if (mSelectedCallback != null) {
                    mSelectedCallback.onAgree();
                }

                SharedPreferences.Editor editor = mSp.edit();
                editor.putBoolean("is_user_agree_privacy", true);
                editor.apply();
            }
        });

        TextView tvDisagree = findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedCallback != null) {
                    mSelectedCallback.onDisagree();
                }

                SharedPreferences.Editor editor = mSp.edit();
                // Disagreeing stores false explicitly, which isUserAgreePrivacy treats the same as
                // no stored answer.
                editor.putBoolean("is_user_agree_privacy", false);
                editor.apply();
            }
        });
    }

    /**
     * 设置选择监听
     *
     * @param selectedCallback 选择监听
     */
    public void setSelectedCallback(PrivacyCallback selectedCallback) {
        this.mSelectedCallback = selectedCallback;
    }


    /**
     * 隐私监听
     */
    public interface PrivacyCallback {

        /**
         * 同意
         */
        void onAgree();

        /**
         * 不同意
         */
        void onDisagree();

        /**
         * 点击隐私条款
         */
        void onPrivacyClick();
    }
}
