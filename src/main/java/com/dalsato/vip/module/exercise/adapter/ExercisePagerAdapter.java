package com.dalsato.vip.module.exercise.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsato.vip.bean.AppExam;
import com.dalsato.vip.type.ExerciseType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题页：每页一道题
 */
public class ExercisePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mBaseIds;
    private final ExerciseType mExerciseType;
    private final Map<Integer, AppExam> mExerciseData = new HashMap<>();
    private Map<String, AppExam> mExamsData;
    private boolean mWrongMode;
    private int mTestMode;

    public ExercisePagerAdapter(Context context, List<String> baseIds, ExerciseType exerciseType) {
        mContext = context;
        mBaseIds = baseIds;
        mExerciseType = exerciseType;
    }

    @Override
    public int getCount() {
        return mBaseIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView view = new TextView(mContext);
        view.setText(mBaseIds.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setWrongMode(boolean wrongMode) {
        mWrongMode = wrongMode;
    }

    public Map<Integer, AppExam> getExerciseData() {
        return mExerciseData;
    }

    public int getRightCount() {
        return 0;
    }

    public int getErrorCount() {
        return 0;
    }

    public int getTestMode() {
        return mTestMode;
    }

    public void setTestMode(int testMode) {
        mTestMode = testMode;
    }

    public void updateView() {
    }

    public void wrongCollectionUpdateView() {
    }

    public AppExam getAppExam(int position) {
        return mExerciseData.get(position);
    }

    public void removeWrongCollection(int position) {
        mBaseIds.remove(position);
        notifyDataSetChanged();
    }

    public void setExamsData(Map<String, AppExam> examsData) {
        mExamsData = examsData;
    }
}
