package com.dalsato.vip.module.exercise;

import com.dalsato.vip.base.BaseExerciseActivity;

public class ChapterSelectActivity extends BaseExerciseActivity {
    @Override
    protected void initViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
