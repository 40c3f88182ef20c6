/*
 * Builds the practice settings dialog. Each control is set from SharedUtil first and then gets a
 * listener that writes any change straight back, so nothing waits for the dialog to close.
 * Listeners are attached only after setChecked or check, so showing the stored state never
 * triggers a save or a callback. Every callback to the page goes through call, which tolerates a
 * null Action1. Close only dismisses.
 */
package com.dalsato.vip.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.dalsato.mylibrary.file.SharedUtil;
import com.dalsato.vip.R;
import com.dalsato.vip.common.RxConstant;
import com.dalsato.vip.common.SharedKey;
import com.dalsato.vip.type.ThemeType;
import com.dalsato.vip.utils.GarmeTroUtils;

import rx.functions.Action1;

/**
 * 做题设置。改动立即保存，并通过 action 通知页面：1 开启了自动下一题，6 字体大小变了（重绘题目），
 * 7 夜间模式变了（页面 updateNightMode 读 night_mode 并应用）；护眼模式保存 theme_mode 后发 RxBus UPDATE_THEME_MODE。
 * isTest 为模拟考试：自动下一题用 mock_auto_next，且没有错题集选项。
 */
public class QuestionSetupDialog extends Dialog {
    public static final int ACTION_AUTO_NEXT = 1;
    public static final int ACTION_FONT_SIZE = 6;
    public static final int ACTION_NIGHT_MODE = 7;

    /**
     * Sizes written to FONT_SIZE; they also serve as the limits when a stored size is mapped back
     * to a radio button.
     */
    public static final int FONT_SMALL = 15;
    public static final int FONT_MIDDLE = 18;
    public static final int FONT_LARGE = 21;

    private final Activity mActivity;
    private final boolean mIsTest;
    private final Action1<Integer> mAction;

    public QuestionSetupDialog(Activity activity, boolean isTest, Action1<Integer> action) {
        super(activity, R.style.CommonDialog);
        mActivity = activity;
        mIsTest = isTest;
        mAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_question_setup);

        // Mock exams and normal practice keep separate auto-next flags, and the label changes to
        // match.
        final String autoNextKey = mIsTest ? SharedKey.MOCK_AUTO_NEXT : SharedKey.AUTO_NEXT;
        CheckBox autoNextCb = (CheckBox) findViewById(R.id.cb_auto_next);
        autoNextCb.setText(mIsTest ? "答题后自动跳到下一题" : "答对后自动跳到下一题");
        autoNextCb.setChecked(SharedUtil.getBoolean(mActivity, autoNextKey, false));
        autoNextCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedUtil.putBoolean(mActivity, autoNextKey, isChecked);
                // Only switching auto-next on notifies the page; switching it off just saves
                // false.
                if (isChecked) {
                    call(ACTION_AUTO_NEXT);
                }
            }
        });

        CheckBox rightRemoveCb = (CheckBox) findViewById(R.id.cb_right_remove);
        // In exam mode the box is hidden, but it is still initialised and its listener attached.
        rightRemoveCb.setVisibility(mIsTest ? View.GONE : View.VISIBLE);
        rightRemoveCb.setChecked(SharedUtil.getBoolean(mActivity, SharedKey.RIGHT_REMOVE, false));
        rightRemoveCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedUtil.putBoolean(mActivity, SharedKey.RIGHT_REMOVE, isChecked);
            }
        });

        CheckBox nightModeCb = (CheckBox) findViewById(R.id.cb_night_mode);
        nightModeCb.setChecked(SharedUtil.getBoolean(mActivity, SharedKey.NIGHT_MODE, false));
        nightModeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved before the callback, so the page reads the new night_mode when it handles
                // action 7.
                SharedUtil.putBoolean(mActivity, SharedKey.NIGHT_MODE, isChecked);
                call(ACTION_NIGHT_MODE);
            }
        });

        CheckBox eyeModeCb = (CheckBox) findViewById(R.id.cb_eye_mode);
        // Checked only when theme_mode holds exactly the EYE index; any other stored value shows
        // as unchecked.
        eyeModeCb.setChecked(SharedUtil.getInt(mActivity, SharedKey.THEME_MODE) == ThemeType.EYE.index);
        eyeModeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking always writes the DAY index, whatever theme was stored before eye
                // mode.
                SharedUtil.putInt(mActivity, SharedKey.THEME_MODE, isChecked ? ThemeType.EYE.index : ThemeType.DAY.index);
                GarmeTroUtils.postRxBus(RxConstant.UPDATE_THEME_MODE, null);
            }
        });

        RadioGroup fontSizeRg = (RadioGroup) findViewById(R.id.rg_font_size);
        int fontSize = SharedUtil.getInt(mActivity, SharedKey.FONT_SIZE, FONT_MIDDLE);
        // Any stored size picks one of three buttons: 15 or less is small, 21 or more is large,
        // anything between (the default 18, or e.g. 17) is middle.
        fontSizeRg.check(fontSize <= FONT_SMALL ? R.id.rb_font_small : fontSize >= FONT_LARGE ? R.id.rb_font_large : R.id.rb_font_middle);
        fontSizeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than the small or large button falls back to FONT_MIDDLE, so only
                // 15, 18 or 21 is ever saved.
                int size = checkedId == R.id.rb_font_small ? FONT_SMALL : checkedId == R.id.rb_font_large ? FONT_LARGE : FONT_MIDDLE;
                SharedUtil.putInt(mActivity, SharedKey.FONT_SIZE, size);
                call(ACTION_FONT_SIZE);
            }
        });

        findViewById(R.id.tv_setup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * With a null action the settings are still saved, but the page gets no notice.
     */
    private void call(int code) {
        if (mAction != null) {
            mAction.call(code);
        }
    }
}
